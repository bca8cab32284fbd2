// Stand-in for the ANet network SDK's DegradableNetwork: runs a request through java.net.URLConnection
// (http, https and file URLs). A request that fails gets status -1 and the error.
package anetwork.channel.degrade;

import android.content.Context;

import anetwork.channel.Header;
import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.aidl.Connection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DegradableNetwork implements Network {
    public DegradableNetwork(Context context) {
    }

    @Override
    public Response syncSend(Request request, Object ctx) {
        int status = -1;
        Map<String, List<String>> headers = new HashMap<>();
        byte[] body = null;
        Throwable error = null;
        try {
            URLConnection conn = new URL(request.getUrlString()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            for (Header header : request.getHeaders()) {
                conn.setRequestProperty(header.getName(), header.getValue());
            }
            InputStream in;
            if (conn instanceof HttpURLConnection) {
                HttpURLConnection http = (HttpURLConnection) conn;
                http.setRequestMethod(request.getMethod());
                status = http.getResponseCode();
                in = status >= 400 ? http.getErrorStream() : http.getInputStream();
            } else {
                in = conn.getInputStream();
                status = 200;
            }
            headers.putAll(conn.getHeaderFields());
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                body = out.toByteArray();
            }
        } catch (Throwable e) {
            status = -1;
            error = e;
        }
        return new ResponseImpl(status, headers, body, error);
    }

    @Override
    public Connection getConnection(Request request, Object ctx) {
        Response response = syncSend(request, ctx);
        return new Connection(response.getStatusCode(), response.getBytedata());
    }

    static class ResponseImpl implements Response {
        private final int status;
        private final Map<String, List<String>> headers;
        private final byte[] body;
        private final Throwable error;

        ResponseImpl(int status, Map<String, List<String>> headers, byte[] body, Throwable error) {
            this.status = status;
            this.headers = headers;
            this.body = body;
            this.error = error;
        }

        public int getStatusCode() {
            return status;
        }

        public byte[] getBytedata() {
            return body;
        }

        public Map<String, List<String>> getConnHeadFields() {
            return headers;
        }

        public Throwable getError() {
            return error;
        }
    }
}
