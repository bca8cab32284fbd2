// Stand-in for the PHA SDK's INetworkResponse.
package com.taobao.pha.core.network;

import java.util.List;
import java.util.Map;

public interface INetworkResponse {
    int getStatusCode();

    String getReasonPhrase();

    byte[] getByteData();

    Map<String, List<String>> getHeaders();
}
