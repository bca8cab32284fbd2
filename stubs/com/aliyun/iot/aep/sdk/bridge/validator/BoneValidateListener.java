// Stand-in for the BoneKit SDK's BoneValidateListener (outcome of a call's permission check).
package com.aliyun.iot.aep.sdk.bridge.validator;

public interface BoneValidateListener {
    void onAuthorized();

    void onPermissionDie(String code, String message, String localizedMsg);
}
