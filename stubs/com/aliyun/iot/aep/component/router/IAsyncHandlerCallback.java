// Stand-in for the aep SDK page router (com.aliyun.iot.aep.component.router): told whether an async handler opened a page.
package com.aliyun.iot.aep.component.router;

public interface IAsyncHandlerCallback {
    void asyncHandle(boolean isHandle);
}
