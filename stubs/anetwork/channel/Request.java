// Stand-in for the ANet network SDK's Request.
package anetwork.channel;

import java.util.List;

public interface Request {
    String getUrlString();

    String getMethod();

    void setMethod(String method);

    List<Header> getHeaders();

    void setHeaders(List<Header> headers);

    void setHeader(Header header);
}
