// Stand-in for the ANet network SDK's RequestImpl.
package anetwork.channel.entity;

import anetwork.channel.Header;
import anetwork.channel.Request;

import java.util.ArrayList;
import java.util.List;

public class RequestImpl implements Request {
    private final String url;
    private String method = "GET";
    private List<Header> headers = new ArrayList<>();

    public RequestImpl(String url) {
        this.url = url;
    }

    @Override
    public String getUrlString() {
        return url;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public List<Header> getHeaders() {
        return headers;
    }

    @Override
    public void setHeaders(List<Header> headers) {
        this.headers = headers == null ? new ArrayList<Header>() : new ArrayList<>(headers);
    }

    @Override
    public void setHeader(Header header) {
        for (int i = 0; i < headers.size(); i++) {
            if (headers.get(i).getName().equalsIgnoreCase(header.getName())) {
                headers.set(i, header);
                return;
            }
        }
        headers.add(header);
    }
}
