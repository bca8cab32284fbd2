// Stand-in for the linksdk thing model's connect answer: wraps the connection manager's response,
// whose data is the answer's JSON text.
package com.aliyun.alink.linksdk.tmp.connect.entity;

import com.aliyun.alink.linksdk.cmp.core.base.AResponse;

public class a_2 {
    private final AResponse response;

    public a_2(AResponse response) {
        this.response = response;
    }

    /** Sets the answer's JSON text. */
    public void a(String data) {
        response.setData(data);
    }

    public AResponse getResponse() {
        return response;
    }
}
