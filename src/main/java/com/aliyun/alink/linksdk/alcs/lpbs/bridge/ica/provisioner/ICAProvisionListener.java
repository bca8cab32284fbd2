/*
 * Reports a provisioning outcome, handing back the caller's tag with either a result map or an
 * error.
 */
package com.aliyun.alink.linksdk.alcs.lpbs.bridge.ica.provisioner;

import com.aliyun.alink.linksdk.tools.AError;

import java.util.Map;

public interface ICAProvisionListener {
    void onSuccess(Object usrTag, Map<String, Object> map);

    void onFail(Object usrTag, AError aError);
}
