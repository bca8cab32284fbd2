// Stand-in for the linksdk tools' log Request: an Alink JSON-RPC request (id, version, method,
// params) built with a Builder; toString gives its JSON.
package com.aliyun.alink.linksdk.tools.log;

import com.alibaba.fastjson.JSON;

import java.util.concurrent.atomic.AtomicLong;

public class Request<T> {
    private static final AtomicLong IDS = new AtomicLong(1);

    public String id;
    public String version;
    public String method;
    public T params;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    public static class Builder<T> {
        private final Request<T> request = new Request<>();

        public Builder<T> method(String method) {
            request.method = method;
            return this;
        }

        public Builder<T> version(String version) {
            request.version = version;
            return this;
        }

        public Builder<T> params(T params) {
            request.params = params;
            return this;
        }

        public Request<T> build() {
            request.id = String.valueOf(IDS.getAndIncrement());
            return request;
        }
    }
}
