/*
 * Serves files over plain HTTP/1.1 on the fixed port 8081, with one accepting thread and a new
 * thread for each connection. Each request line is read, its headers are skipped, and the
 * URL-decoded path is taken as an absolute file path. The file is answered with 200 and its bytes
 * only if it lies inside the folder given to start; anything else gets an empty 404. Open sockets
 * are kept in a concurrent set so that closeAllConnections can cut off downloads, while stop only
 * closes the listening socket.
 */
package com.aliyun.iot.link.ota.offline.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A small static file server on the phone's port 8081 for the device to fetch its firmware:
 * GET /<absolute path of the file> answers that file if it lies in the folder given to start.
 */
public class FileServer {
    public static final int PORT = 8081;

    private ServerSocket serverSocket;
    private File folder;
    private Thread acceptThread;
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();

    public void start(File folder) throws IOException {
        // The folder is updated even when the server is already running, so a second start changes
        // what later requests may read without rebinding.
        this.folder = folder;
        if (isAlive()) {
            return;
        }
        ServerSocket socket = new ServerSocket();
        // Lets a restarted server bind port 8081 while sockets from the previous run are still
        // closing.
        socket.setReuseAddress(true);
        socket.bind(new java.net.InetSocketAddress(PORT));
        serverSocket = socket;
        acceptThread = new Thread(() -> {
            // Closing the server socket makes accept throw, which returns from this loop and ends
            // the thread.
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    // Registered before its thread starts, so closeAllConnections can see it.
                    connections.add(client);
                    new Thread(() -> serve(client), "ota-file-server-conn").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "ota-file-server");
        // A daemon thread does not keep the JVM alive.
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public boolean isAlive() {
        return serverSocket != null && !serverSocket.isClosed() && acceptThread != null && acceptThread.isAlive();
    }

    public void closeAllConnections() {
        for (Socket s : connections) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
        // Serving threads also remove their own socket in finally, so clearing here only drops
        // entries early.
        connections.clear();
    }

    public void stop() {
        try {
            if (serverSocket != null) {
                // Connections already accepted stay open; closeAllConnections ends those.
                serverSocket.close();
            }
        } catch (IOException e) {
            // already closed
        }
        if (acceptThread != null) {
            try {
                // Waits at most one second for the accept loop to finish.
                acceptThread.join(1000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that the catch cleared.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            // ISO-8859-1 maps each byte to one char, so any request bytes read without decoding
            // errors.
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String line = reader.readLine();
            // Headers are read and dropped up to the blank line or the end of the stream.
            while (true) {
                String header = reader.readLine();
                if (header == null || header.isEmpty()) {
                    break;
                }
            }
            OutputStream out = s.getOutputStream();
            String[] parts = line == null ? new String[0] : line.split(" ");
            // For example, "GET /data/ota/fw%20a.bin HTTP/1.1" names the file /data/ota/fw a.bin.
            File file = parts.length >= 2 ? new File(URLDecoder.decode(parts[1], "UTF-8")) : null;
            // The parts.length check comes first, so file is never null when it is used. Adding
            // the separator means that with the folder /data/ota, /data/ota/fw.bin passes while
            // /data/ota2/x and the folder itself fail, and canonical paths resolve "..".
            if (parts.length < 2 || !"GET".equals(parts[0]) || !file.isFile()
                    || !file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + file.length()
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            try (InputStream in = new FileInputStream(file)) {
                byte[] buf = new byte[8192];
                // read returns -1 at the end of the file; the loop copies in 8 KB chunks.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            out.flush();
        } catch (IOException e) {
            // the device went away
        } finally {
            connections.remove(client);
        }
    }
}
