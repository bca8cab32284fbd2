// Stand-in for ANet's DefaultFinishEvent: how a request ended (HTTP code, description), as the app's
// interceptor callbacks read it. The stand-in network runs no interceptors, so it makes none.
package anetwork.channel.aidl;

import anet.channel.request.Request;

public class DefaultFinishEvent {
    public Request request;
    private int httpCode;
    private String desc;

    public int getHttpCode() {
        return httpCode;
    }

    public String getDesc() {
        return desc;
    }
}
