// Stand-in for the PHA SDK's INetworkHandler (how the container fetches manifests).
package com.taobao.pha.core.network;

import java.util.Map;

public interface INetworkHandler {
    String getStringSync(String url, Map<String, String> requestHeaders);

    INetworkResponse requestSync(String url, String method, Map<String, String> requestHeaders);
}
