// Stand-in for the OSS SDK's OSSCredentialProvider: supplies the access credential.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}
