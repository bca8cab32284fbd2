// Stand-in for ANet's interceptor Callback: response code, data and the end of one request.
package anetwork.channel.interceptor;

import anet.channel.bytes.ByteArray;
import anetwork.channel.aidl.DefaultFinishEvent;

import java.util.List;
import java.util.Map;

public interface Callback {
    void onResponseCode(int code, Map<String, List<String>> headers);

    void onDataReceiveSize(int count, int size, ByteArray data);

    void onFinish(DefaultFinishEvent finishEvent);
}
