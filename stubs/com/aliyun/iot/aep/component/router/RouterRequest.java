// Stand-in for the aep SDK page router (com.aliyun.iot.aep.component.router): one navigation request seen by interceptors.
package com.aliyun.iot.aep.component.router;

import android.os.Bundle;

public class RouterRequest {
    private final String url;
    private final Bundle extras;

    public RouterRequest(String url, Bundle extras) {
        this.url = url;
        this.extras = extras;
    }

    public String getUrl() {
        return url;
    }

    public Bundle getExtras() {
        return extras;
    }
}
