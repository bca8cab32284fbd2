// Stand-in for ANet's request (the network SDK): url, host and headers of one HTTP request, as the
// app's interceptor reads them. The stand-in network runs no interceptors, so it makes none.
package anet.channel.request;

import java.util.HashMap;
import java.util.Map;

public class Request {
    private String url;
    private final Map<String, String> headers = new HashMap<>();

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
