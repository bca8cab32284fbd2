/*
 * Holds the OSS endpoint, bucket and region along with temporary STS credentials. The getters read
 * from the nested token object, which each instance creates at construction, so a fresh instance's
 * getters return null instead of throwing.
 */
package com.aliyun.alink.linksdk.logextra.upload;

public class OSSInfoData {

    public String endPoint; /* oss 域名地址*/
    public String bucketName; /* bucket 名称*/
    public String regionId; /* region id*/
    public STSTokenInfo securityToken = new STSTokenInfo();

    public String getAccessKeyId() {
        return securityToken.accessKeyId;
    }

    public String getAccessKeySecret() {
        return securityToken.accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken.securityToken;
    }

    public static class STSTokenInfo{
        public String accessKeyId;
        public String accessKeySecret;
        public String securityToken;
    }
}
