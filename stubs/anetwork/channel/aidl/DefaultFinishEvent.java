// Stand-in for ANet's DefaultFinishEvent: how a request ended (HTTP code, description).
package anetwork.channel.aidl;

import anet.channel.request.Request;

public class DefaultFinishEvent {
    public Request request;
    private final int httpCode;
    private final String desc;

    public DefaultFinishEvent(int httpCode, String desc, Request request) {
        this.httpCode = httpCode;
        this.desc = desc;
        this.request = request;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getDesc() {
        return desc;
    }
}
