/*
 * Builds a device's countdown settings, sends them and keeps the local view of the list in step.
 * The constructor starts a PanelDevice for the iotId. updateCountDownList rebuilds the
 * comma-separated contents around one new entry. setProperties wraps the result in a request
 * addressed by iotId or controlGroupId, and setPropertiesInternally sends it through the device or
 * a PanelGroup. On success the sent list goes to a disk cache keyed by the iotId hash, and the
 * Callback gets the new contents and target; on failure it gets the server's localizedMsg.
 */
package com.aliyun.iot.ilop.page.device.countdown.view;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelGroup;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.countdown.CountDown;
import com.aliyun.iot.ilop.page.device.countdown.CountDownList;
import com.aliyun.iot.ilop.page.device.countdown.CountdownDiskCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CountdownViewModel {

    public static final String TAG = "CountdownViewModel";

    public final PanelDevice panelDevice;
    public final String iotId;
    @Nullable
    public final String controlGroupId;
    /**
     * This is the base for each update; updateCountDownList reads it but never reassigns it, so it
     * keeps the old contents after a send unless a caller replaces it.
     */
    public CountDownList countDownList;

    /**
     * Created on the first group send and reused afterwards; it stays null while controlGroupId is
     * empty.
     */
    public PanelGroup panelGroup;
    /**
     * Stays null if the cache could not be opened, and setProperties then skips caching.
     */
    public CountdownDiskCache diskCache = null;

    public CountdownViewModel(Context context, String iotId, @Nullable String controlGroupId,
                              CountDownList countDownList, IPanelCallback initCallback) {
        ILog.i(TAG, "iotId: " + iotId + ", controlGroupId: " + controlGroupId);
        this.iotId = iotId;
        this.panelDevice = new PanelDevice(iotId);
        // The text "null", in any letter case, counts as no group, so sends go to the single
        // device.
        if ("null".equalsIgnoreCase(controlGroupId)) {
            this.controlGroupId = null;
        }
        else {
            this.controlGroupId = controlGroupId;
        }
        this.countDownList = countDownList;
        try {
            diskCache = new CountdownDiskCache(context.getApplicationContext());
        }
        catch (IOException ignored) {
        }
        // Initialization starts only after every field is assigned, and its outcome is reported
        // only through initCallback.
        panelDevice.init(context, initCallback);
    }

    /**
     * contents中既包含单个倒计时的内容信息，也包含设备所有子设备的target信息，单倒计时模块只希望获取到自已相应的target项。
     * 所以逗号","分隔之后，"-"分隔的数组应该为5项。
     *
     * @param str "0-0-1-0-1623048414,5-0-1-0-1623048414"
     */
    private boolean isContentDeprecated(String str) {
        // Counts the parts after splitting on "-": "0-0-1-0-1623048414" gives 5 and is kept, while
        // "a-b" gives 2 and is dropped; a null argument throws inside the try and also counts as
        // deprecated.
        try {
            String[] unitList = str.split("-");
            return unitList.length != 5;
        }
        catch (Exception e) {
            return true;
        }
    }

    /**
     * 合并两个CountDownList
     *
     * @param from 当前设备已有倒计时
     * @param to   下发的倒计时
     * @return 下发的倒计时中, 保留识别符(identifier)相同的项, 其它项使用原始的
     */
    public static ArrayList<CountDown> merge(CountDownList from, CountDownList to) {
        if (from == null) {
            return new ArrayList<>();
        }
        else if (to == null) {
            return from.list;
        }

        // The result follows the order of from; entries of to whose identifier has no match in
        // from are left out.
        ArrayList<CountDown> merged = new ArrayList<>();

        for (int i = 0; i < from.list.size(); i++) {
            CountDown originFrom = from.list.get(i);
            boolean exist = false;
            for (int j = 0; j < to.list.size(); j++) {
                CountDown newTo = to.list.get(j);
                // The matching entry of to is changed in place, taking name, type and specs from
                // from. Example: from [A, B] and to [B'] gives [A, B'], where B' now carries B's
                // name, type and specs.
                if (newTo.identifier.equals(originFrom.identifier)) {
                    newTo.name = originFrom.name;
                    newTo.type = originFrom.type;
                    newTo.specs = originFrom.specs;
                    merged.add(newTo);
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                merged.add(originFrom);
            }
        }
        return merged;
    }

    /**
     * 更新模块级别的倒计时列表并下发
     */
    public void updateCountDownList(String target, String thisContent, Callback callback) {
        // All changes go to the object that copy() returns, and the countDownList field is not
        // reassigned here.
        CountDownList newCountDownList = countDownList.copy();
        String oldContents = newCountDownList.contents;
        String oldContentArray[] = oldContents != null ? oldContents.split(",") : new String[0];
        ILog.d(TAG, "oldContents: " + Arrays.toString(oldContentArray));

        List<String> newItems = new ArrayList<>();
        newItems.add(thisContent);

        for (String oldItem : oldContentArray) {
            // Example: with target "0" and old contents "0-0-1-0-1623048414,5-0-1-0-1623048414",
            // the first item starts with "0" and is replaced, and the second has 5 parts and is
            // kept. The result is thisContent followed by the "5-..." item.
            if (!isContentDeprecated(oldItem) &&  // 不能是过时的
                    !oldItem.startsWith(target)) {  // 不能与thisContent是同一个定时器
                newItems.add(oldItem);
            }
        }

        newCountDownList.contents = TextUtils.join(",", newItems.toArray());
        newCountDownList.target = target;

        setProperties(newCountDownList.contents, newCountDownList.target,
                newCountDownList.toJson(), callback);
    }

    private void setProperties(String newContents,
                               String newTarget, JSONObject newCountDownList, Callback callback) {
        ILog.d(TAG, "newContents: " + newCountDownList);
        Map<String, Object> countDownListMap = new HashMap<>(1);

        countDownListMap.put("CountDownList", newCountDownList);

        Map<String, Object> itemsMap = new HashMap<>(2);

        // Only one addressing key is sent next to items, and the group id is used whenever it is
        // non-empty.
        if (TextUtils.isEmpty(controlGroupId)) {
            itemsMap.put("iotId", iotId);
        }
        else {
            itemsMap.put("controlGroupId", controlGroupId);
        }

        itemsMap.put("items", countDownListMap);
        // If serialization throws, an empty params string is still sent.
        String params = "";
        try {
            params = JSON.toJSONString(itemsMap);
        }
        catch (Exception ignored) {
        }

        setPropertiesInternally(params, (isSuccess, data) -> {
                    // With no callback the result is dropped, and the disk-cache write is skipped
                    // too.
                    if (callback == null) return;
                    if (isSuccess) {
                        if (diskCache != null) {
                            // The key is the decimal text of iotId.hashCode(), the same key that
                            // LoadingActivity reads back in its debug check.
                            diskCache.put(String.valueOf(iotId.hashCode()), newCountDownList);
                        }
                        callback.onCompleted(newContents, newTarget);
                    }
                    else {
                        String errorMessage = "";
                        try {
                            // Falls back to an empty message when data is null, is not JSON, or
                            // has no localizedMsg.
                            errorMessage = JSON.parseObject(Objects.requireNonNull(data).toString())
                                    .getString("localizedMsg");
                        }
                        catch (Exception e) {
                        }
                        callback.onFailed(errorMessage);
                    }
                }
        );
    }

    private void setPropertiesInternally(String params, IPanelCallback callback) {
        ILog.w(TAG, "setPropertiesInternally: " + "controlGroupId: " + controlGroupId
                + ", iotId:" + iotId);
        if (TextUtils.isEmpty(controlGroupId)) {
            panelDevice.setProperties(params, callback);
        }
        else {
            // The group object is kept across sends, and its id is set again before each use.
            if (panelGroup == null) {
                panelGroup = new PanelGroup(controlGroupId);
            }
            else {
                panelGroup.setGroupId(controlGroupId);
            }
            panelGroup.setGroupProperties(params, callback, null);
        }
    }

    public interface Callback {
        void onCompleted(String newContents, String newTarget);

        void onFailed(String localizedMsg);
    }
}
