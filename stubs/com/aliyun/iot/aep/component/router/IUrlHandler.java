// Stand-in for the aep SDK page router (com.aliyun.iot.aep.component.router): a handler for the URLs it is registered for.
package com.aliyun.iot.aep.component.router;

import android.content.Context;
import android.os.Bundle;

public interface IUrlHandler {
    void onUrlHandle(Context context, String url, Bundle bundle, boolean forResult, int requestCode);
}
