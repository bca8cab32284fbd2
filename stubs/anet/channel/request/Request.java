// Stand-in for ANet's request (the network SDK): url, host and headers of one HTTP request.
package anet.channel.request;

import java.util.HashMap;
import java.util.Map;

public class Request {
    private final String url;
    private final Map<String, String> headers = new HashMap<>();

    public Request(String url, Map<String, String> headers) {
        this.url = url;
        if (headers != null) this.headers.putAll(headers);
    }

    public String getUrlString() {
        return url;
    }

    public String getHost() {
        try {
            return new java.net.URL(url).getHost();
        } catch (Exception e) {
            return "";
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
