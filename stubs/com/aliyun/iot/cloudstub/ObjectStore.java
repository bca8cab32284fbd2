// Stand-in for the cloud's object storage (OSS), part of Cloud: an HTTP server on 127.0.0.1 (a free
// port, started on first use) that keeps in memory what is uploaded to it: PUT /<bucket>/<key> stores
// the body under that key; POST /<bucket> takes a form upload (multipart; its "key" field names the
// object, its "file" part is the content); GET /<bucket>/<key> answers the stored bytes.
package com.aliyun.iot.cloudstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class ObjectStore {
    private static ObjectStore instance;

    private final HttpServer server;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    private ObjectStore() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static synchronized ObjectStore get() {
        if (instance == null) {
            try {
                instance = new ObjectStore();
            } catch (IOException e) {
                throw new IllegalStateException("object store cannot start: " + e);
            }
        }
        return instance;
    }

    /** The endpoint that clients upload to, e.g. http://127.0.0.1:40123 */
    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Stores an object (as the cloud itself does for the files it hands out). */
    public void put(String bucket, String key, byte[] data) {
        objects.put(bucket + "/" + key, data);
    }

    /** The stored object of a bucket, or null. */
    public byte[] object(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    /**
     * No Authorization header or upload policy is checked here, so every request is accepted. OSS
     * rejects unsigned requests to a private bucket. Only PUT, form POST and GET are served, so a
     * HEAD or DELETE that OSS would serve gets 404 here.
     */
    private void handle(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
        path = path.startsWith("/") ? path.substring(1) : path;
        byte[] body = read(ex.getRequestBody());
        String method = ex.getRequestMethod();
        if ("PUT".equals(method) && path.indexOf('/') > 0) {
            objects.put(path, body);
            // The ETag here is the hex of Arrays.hashCode of the body. In OSS, the ETag of a
            // simple upload is the MD5 of the content, so this value cannot be checked against an
            // MD5 of the data.
            ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
            answer(ex, 200, new byte[0]);
        } else if ("POST".equals(method) && !path.isEmpty()) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> form = multipart(type, body);
            byte[] key = form.get("key");
            byte[] file = form.get("file");
            if (key == null || file == null) {
                answer(ex, 400, "InvalidArgument: key and file are required".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String bucket = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            objects.put(bucket + "/" + new String(key, StandardCharsets.UTF_8), file);
            byte[] status = form.get("success_action_status");
            answer(ex, status == null ? 204 : Integer.parseInt(new String(status, StandardCharsets.UTF_8).trim()), new byte[0]);
        } else if ("GET".equals(method) && objects.containsKey(path)) {
            answer(ex, 200, objects.get(path));
        } else {
            // OSS returns its errors as an XML document with a Code element. This stub sends bare
            // text instead.
            answer(ex, 404, "NoSuchKey".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The fields of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> form = new ConcurrentHashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return form;
        }
        byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int headStart = pos + boundary.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) {
                break;
            }
            int next = indexOf(body, boundary, headEnd);
            if (next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                int from = headEnd + 4;
                int to = next - 2;
                byte[] value = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, value, 0, value.length);
                form.put(name, value);
            }
            pos = next;
        }
        return form;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
        ex.close();
    }
}
