// Stand-in for the aep SDK page router (com.aliyun.iot.aep.component.router): base of synchronous URL handlers.
package com.aliyun.iot.aep.component.router;

public abstract class BaseUrlHandler implements IUrlHandler {
}
