// Stand-in for the OSS SDK's ClientConfiguration: timeouts and retries of the client.
package com.alibaba.sdk.android.oss;

public class ClientConfiguration {
    private int connectionTimeout = 60000;
    private int socketTimeout = 60000;
    private int maxErrorRetry = 2;

    public int getConnectionTimeout() { return connectionTimeout; }
    public void setConnectionTimeout(int timeout) { connectionTimeout = timeout; }
    public int getSocketTimeout() { return socketTimeout; }
    public void setSocketTimeout(int timeout) { socketTimeout = timeout; }
    public int getMaxErrorRetry() { return maxErrorRetry; }
    public void setMaxErrorRetry(int retry) { maxErrorRetry = retry; }
}
