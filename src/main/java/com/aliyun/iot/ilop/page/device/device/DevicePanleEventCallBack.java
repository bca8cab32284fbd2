/*
 * Filters panel notifications and passes them, as DevicePanleEventTask jobs, to a one-thread
 * executor. Each notification first runs as a background job through ThreadTools, which logs it
 * and lazily creates the executor. A properties payload goes on only if its items hold an
 * identifier from SwitchManager's switch list whose value differs from the last forwarded value.
 * Other topics go straight on. Forwarded switch values are cached per device and identifier, and
 * removeDevicePropetryCache clears a device's entries so its next value is forwarded again.
 */
package com.aliyun.iot.ilop.page.device.device;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.MemoryLruHelper;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelEventCallback;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.SwitchManager;
import com.aliyun.iot.aep.sdk.log.ALog;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DevicePanleEventCallBack implements IPanelEventCallback {
    /**
     * Created lazily in onNotify with one core thread, one max thread and an unbounded
     * LinkedBlockingQueue, so queued tasks run one at a time in the order they were queued.
     */
    public ThreadPoolExecutor panDevicePool;
    public MemoryLruHelper mMemoryLruHelper = new MemoryLruHelper();
    /**
     * Also used as the log tag by DevicePanleEventTask through a static import.
     */
    public static final String TAG = "DeviceCenterEventCallBack";
    /**
     * Key is iotId joined directly to the switch identifier with no separator; value is the JSON
     * text of that switch item with its "time" field removed, as last forwarded.
     */
    public Map<String ,String> cachTopicData;

    /**
     * 查询数据开关
     */
    private String dataSwtichGet(String data){
        // Returns the first list entry that occurs case-insensitively anywhere in the text, in
        // keys or in values. For example, with "powerstate" in the list and text
        // {"PowerState":{"value":1}}, it returns "powerstate" in the list's spelling. Empty or
        // null text, or no match, gives "".
        if (!TextUtils.isEmpty(data)){
            Iterator<String> iterator = SwitchManager.getSwitchListV1().iterator();
            String swtichString;
            while (iterator.hasNext()) {
                swtichString = iterator.next();
                if (data.toLowerCase().contains(swtichString.toLowerCase())) {
                    //存在
                    return swtichString;
                }
            }
        }
        return "";
    }

    @Override
    public void onNotify(final String iotId, final String topic, final Object data) {
        ThreadTools.submitTask(new Runnable() {
            @Override
            public void run() {
                ALog.d(TAG,"iotId:" + iotId + " topic:" + topic + " data:" + data);
                // This check runs on ThreadTools worker jobs, so the executor exists before any
                // task is queued below.
                if (null == panDevicePool) {
                    panDevicePool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>());
                }

                // Only non-empty properties payloads are filtered; every other topic, and a
                // properties payload with null or empty data, goes to the else branch unfiltered.
                if("/app/down/thing/properties".equalsIgnoreCase(topic) && data != null && !TextUtils.isEmpty(data.toString())){
                    com.alibaba.fastjson.JSONObject jsonObject = null;
                    try {
                        jsonObject = JSON.parseObject(String.valueOf(data));
                    } catch (Exception e) {
                        ALog.e(TAG, "parseObject error: " + e.toString());
                    }
                    // Unparseable payloads or payloads without an "items" object are dropped
                    // without queuing a task.
                    if(jsonObject == null) return;
                    com.alibaba.fastjson.JSONObject items = jsonObject.getJSONObject("items");
                    if(items == null) return;
                    String dataSwtichTemp = dataSwtichGet(items.toJSONString());
                    if (!TextUtils.isEmpty(dataSwtichTemp)){
                        //存在
                        Set<String> jsonKey = items.keySet();
                        // Swaps the list's spelling for the payload's own key spelling, because
                        // getJSONObject matches keys exactly. If the match at dataSwtichGet was
                        // only a substring, no key is equal and the lookup below returns null.
                        for (String str :jsonKey) {
                            if (str.equalsIgnoreCase(dataSwtichTemp)) {
                                dataSwtichTemp = str;
                            }
                        }
                        if (items.getJSONObject(dataSwtichTemp) == null) {
                            ALog.d(TAG, "no swtich topc continue");
                            return;
                        }
                        // Drops the timestamp so two reports of the same state compare equal. Only
                        // this parsed copy changes, because the task reparses the original data.
                        items.getJSONObject(dataSwtichTemp).remove("time");
                        ALog.d(TAG, "data switch=" + items.getJSONObject(dataSwtichTemp).toString());
                        String cachkey =iotId + dataSwtichTemp;
                        if (cachTopicData == null){
                            cachTopicData = new ConcurrentHashMap<String ,String>();
                        }else if (cachTopicData.size()>0 && cachTopicData.containsKey(cachkey)){
                            ALog.d(TAG, "last save = " +cachTopicData.get(cachkey));
                            ALog.d(TAG, "current powerstate=" +items.getJSONObject(dataSwtichTemp).toString());
                            if (cachTopicData.get(cachkey).equalsIgnoreCase(items.getJSONObject(dataSwtichTemp).toString())){
                                ALog.d(TAG, "data repeat");
                                return;
                            }
                        }
                        String use = items.getJSONObject(dataSwtichTemp).toJSONString();
                        ALog.d(TAG, "saveProperty item:" + use+";iotId="+iotId);
                        // The cache is updated before the task is queued, so an identical report
                        // arriving next is dropped even if this task has not run yet.
                        cachTopicData.put(cachkey,use);
                        panDevicePool.execute(new DevicePanleEventTask(iotId, topic, data));
                    }else {
                        ALog.d(TAG, "no swtich topc continue");
                        return;
                    }
                }else {
                    panDevicePool.execute(new DevicePanleEventTask(iotId, topic, data));
                }
            }
        },false);
    }

    /**
     * 移除设备缓存的属性(iotid)
     */
    public void removeDevicePropetryCache(String iotId){
        ALog.i(TAG,"removeDevicePropetryCache");
        if (cachTopicData!= null){
            // ConcurrentHashMap lets keys be removed during this iteration. Matching is by
            // substring, so every key containing iotId anywhere is removed.
            for(String cachkey: cachTopicData.keySet()) {
                if (!TextUtils.isEmpty(cachkey)){
                    if (cachkey.contains(iotId)){
                        cachTopicData.remove(cachkey);
                    }
                }
            }
        }
    }
}
