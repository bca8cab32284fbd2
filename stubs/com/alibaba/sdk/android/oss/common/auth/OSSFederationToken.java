// Stand-in for the OSS SDK's OSSFederationToken: a temporary access key with its expiration
// (seconds since the epoch).
package com.alibaba.sdk.android.oss.common.auth;

public class OSSFederationToken {
    private final String tempAk;
    private final String tempSk;
    private final String securityToken;
    private final long expiration;

    public OSSFederationToken(String tempAk, String tempSk, String securityToken, long expiration) {
        this.tempAk = tempAk;
        this.tempSk = tempSk;
        this.securityToken = securityToken;
        this.expiration = expiration;
    }

    public long getExpiration() { return expiration; }
    public String getTempAK() { return tempAk; }
    public String getSecurityToken() { return securityToken; }
}
