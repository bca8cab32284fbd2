/*
 * Keeps one process-wide cache of a device's local timer slots and its property definitions, and
 * turns timer data into cron strings and display text. init loads the property definitions and the
 * timer list from the device through a PanelDevice. The create, edit, trigger and delete calls
 * expect that cache to be filled first, because each of them copies the cached list. Each write
 * changes one slot in the copy and sends the whole list, either to the device or to a control
 * group. The cache is overwritten only when that send reports success. Slots are addressed by
 * their index in the cached list, which init pads with empty slots and sorts so valid slots come
 * first.
 */
package com.aliyun.iot.ilop.page.device.timing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelGroup;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.device.DeviceDataCenter;
import com.jakewharton.threetenabp.AndroidThreeTen;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;

public class LocalTimingApi {

    /**
     * Millisecond timestamp that init compares with the current time and its minute to decide
     * between a full reload and a definitions-only refresh.
     */
    public long times;
    /**
     * True only when init built the PanelDevice itself rather than taking it from
     * DeviceDataCenter; unInit releases the device only in that case.
     */
    public boolean isNew = false;
    /**
     * Device whose data is cached; init resets every cache when a different id arrives.
     */
    public String iotId;
    public static final String TAG = "LocalTimingApi";

    /**
     * Outcomes of the last definitions fetch and timer-list fetch; a null parse result forces
     * false even when the fetch succeeded.
     */
    public boolean tslResult;
    public boolean localTimerResult;

    /**
     * Lookup from property identifier to its definition, filled only after a successful full init
     * and cleared only when the device changes.
     */
    public Map<String, PropertiesData.Property> identifierProperty = new HashMap<>();
    /**
     * Cached slot list; the index order set by handleLocalTimer is the index that edit, trigger
     * and delete take, and saveTimer overwrites it in place on success.
     */
    public LocalTimerData localTimerData;
    public PropertiesData propertiesData;
    public PanelDevice panelDevice;

    public PanelGroup panelGroup = null;

    /**
     * Holder idiom: the instance, and with it the ThreeTen time-zone data that timezoneOffset
     * needs, is created on the first getInstance call.
     */
    public static class SingletonHolder {
        public static final LocalTimingApi INSTANCE = new LocalTimingApi();
    }

    public static LocalTimingApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private LocalTimingApi() {
        AndroidThreeTen.init(AApplication.getInstance());
    }

    /**
     * Builds a five-field cron string, e.g. ("30", "8", "1,2,3,4,5") gives "30 8 * * 1,2,3,4,5".
     */
    public String convert2Cron(String minute, String hour, String repeat) {
        return TextUtils.join(" ", new String[]{minute, hour, "*", "*", repeat});
    }

    @SuppressLint("DefaultLocale")
    public String convertTime(String runTime) {
        if (null == runTime) {
            return "";
        }
        // The cron string carries the minute in field 0 and the hour in field 1, so the output
        // prints field 1 then field 0, e.g. "30 8 * * 1" gives "08:30".
        String[] split = runTime.split(" ");

        if (split.length < 2) {
            return "";
        }

        try {
            int minute = Integer.parseInt(split[1]);
            int hour = Integer.parseInt(split[0]);

            return String.format("%02d:%02d", minute, hour);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Non-numeric fields fall back to midnight, while null or single-field input gives an
        // empty string.
        return "00:00";
    }

    public String convertRepeatValue2Name(Context context, String repeatValue) {

        String oneTimeStr = context.getString(R.string.scene_execute_once);

        if (TextUtils.isEmpty(repeatValue)) {
            return oneTimeStr;
        }

        String everyday = context.getString(R.string.scene_everyday);
        String workday = context.getString(R.string.scene_workday);
        String weekend = context.getString(R.string.scene_weekend);
        StringBuilder stringBuilder = new StringBuilder();

        // "*" and an empty value both mean run once; the three fixed day sets get a single name,
        // and any other set is spelled out day by day.
        if ("*".equals(repeatValue)) {
            stringBuilder = new StringBuilder(oneTimeStr);
        } else if ("1,2,3,4,5,6,7".equals(repeatValue)) {
            stringBuilder = new StringBuilder(everyday);
        } else if ("1,2,3,4,5".equals(repeatValue)) {
            stringBuilder = new StringBuilder(workday);
        } else if ("6,7".equals(repeatValue)) {
            stringBuilder = new StringBuilder(weekend);
        } else {
            // Each token is followed by a space, so "1,3" gives the Monday name, a space, the
            // Wednesday name and a trailing space; unknown tokens add only a space.
            String[] repeat = repeatValue.split(",");

            for (String s : repeat) {
                switch (s) {
                    case "1":
                        stringBuilder.append(context.getString(R.string.scene_week_monday));
                        break;
                    case "2":
                        stringBuilder.append(context.getString(R.string.scene_week_tuesday));
                        break;
                    case "3":
                        stringBuilder.append(context.getString(R.string.scene_week_wednesday));
                        break;
                    case "4":
                        stringBuilder.append(context.getString(R.string.scene_week_thursday));
                        break;
                    case "5":
                        stringBuilder.append(context.getString(R.string.scene_week_friday));
                        break;
                    case "6":
                        stringBuilder.append(context.getString(R.string.scene_week_saturday));
                        break;
                    case "7":
                        stringBuilder.append(context.getString(R.string.scene_week_sunday));
                        break;
                }
                stringBuilder.append(" ");
            }
        }


        return stringBuilder.toString();
    }

    public TimingCreateMode.NameValueItem convertCron2Repeat(Context context, String timer) {

        String stringBuilder = context.getString(R.string.scene_execute_once);
        TimingCreateMode.NameValueItem nameValueItem = new TimingCreateMode.NameValueItem();

        if (TextUtils.isEmpty(timer)) {
            nameValueItem.name = stringBuilder;
            nameValueItem.value = "*";
            return nameValueItem;
        }

        String[] split = timer.split(" ");


        nameValueItem.value = "*";

        // Only a full five-field cron string yields its repeat field, e.g. "30 8 * * 6,7" gives
        // the weekend name with value "6,7"; anything else stays "once" with value "*".
        if (split.length == 5) {
            stringBuilder = convertRepeatValue2Name(context, split[4]);
            nameValueItem.value = split[4];
        }
        nameValueItem.name = stringBuilder;

        return nameValueItem;
    }

    public boolean createLocalTimer(@Nullable String groupId, Map<String, Object> property, String timer, final IPanelCallback callback) {

        LocalTimerData localTimerData = new LocalTimerData();
        localTimerData.items = copyOfCachedTimers();

        boolean result = false;
        // Takes the first free slot (valid == 0). It returns false without calling the callback
        // when all slots are in use, and true once the save is sent, before the device has
        // answered.
        for (LocalTimerData.LocalTimer item : localTimerData.items) {
            if (item.valid == 0) {
                item.valid = 1;
                item.enable = 1;
                item.timer = timer;
                item.timezoneOffset = timezoneOffset();
                item.property.clear();
                for (String s : property.keySet()) {
                    // A null property value throws NullPointerException here, before anything is
                    // sent.
                    item.property.put(s, Objects.requireNonNull(property.get(s)));
                }
                saveTimer(groupId, localTimerData, callback);
                result = true;
                break;
            }
        }
        return result;
    }

    public void editLocalTimer(@Nullable String groupId, int edit, Map<String, Object> property, String timer, final IPanelCallback callback) {

        LocalTimerData localTimerData = new LocalTimerData();
        localTimerData.items = copyOfCachedTimers();
        // An empty list reports failure at once; otherwise edit must be a valid index into the
        // sorted slot list.
        if (localTimerData.items.size() > 0) {
            LocalTimerData.LocalTimer item = localTimerData.items.get(edit);
            item.valid = 1;
            item.enable = 1;
            item.timer = timer;
            item.timezoneOffset = timezoneOffset();
            item.property.clear();

            for (String s : property.keySet()) {
                item.property.put(s, Objects.requireNonNull(property.get(s)));
            }
            saveTimer(groupId, localTimerData, callback);
        } else {
            callback.onComplete(false, "");
        }
    }

    public void triggerLocalTimer(@Nullable String groupId, int edit, final IPanelCallback callback) {
        // Before any init, this returns without calling the callback, and delLocalTimer does the
        // same.
        if (localTimerData == null)
            return;
        LocalTimerData localTimerData = new LocalTimerData();
        localTimerData.items = copyOfCachedTimers();

        LocalTimerData.LocalTimer item = localTimerData.items.get(edit);
        // Flips only the enable flag, so a disabled timer keeps its slot and settings.
        item.enable = item.enable == 1 ? 0 : 1;
        saveTimer(groupId, localTimerData, callback);
    }

    public void delLocalTimer(@Nullable String groupId, int del, final IPanelCallback callback) {
        if (localTimerData == null)
            return;

        LocalTimerData localTimerData = new LocalTimerData();
        localTimerData.items = copyOfCachedTimers();

        LocalTimerData.LocalTimer item = localTimerData.items.get(del);
        // Deleting frees the slot by clearing valid, so createLocalTimer can reuse it.
        item.enable = 0;
        item.valid = 0;

        saveTimer(groupId, localTimerData, callback);
    }

    /**
     * Copies of the cached LocalTimer objects, so that an edit changes the cache only when the
     * device confirms the save.
     */
    private List<LocalTimerData.LocalTimer> copyOfCachedTimers() {
        return JSON.parseArray(JSON.toJSONString(this.localTimerData.items), LocalTimerData.LocalTimer.class);
    }

    private void saveTimer(String groupId, LocalTimerData localTimerData, final IPanelCallback callback) {

        // A null, empty or literal "null" group id writes to the single device; any other id
        // writes to a control group, reusing one PanelGroup whose id is replaced each time.
        if (groupId == null || groupId.length() == 0 || "null".equals(groupId)) {
            this.panelDevice.setProperties(LocalTimerData.toJSON(iotId, localTimerData), (success, result) -> {
                try {
                    ALog.d(TAG, "copy items 1");
                    if (success) {
                        // Collections.copy replaces the cached elements index by index; a source
                        // longer than the cache throws, which the catch below reports as a
                        // failure.
                        Collections.copy(this.localTimerData.items, localTimerData.items);
                    }
                    if (callback != null) {
                        // Callers are always answered on the main thread, whichever thread the SDK
                        // calls back on.
                        ThreadPool.MainThreadHandler.getInstance().post(() -> {
                            callback.onComplete(success, result);
                        });
                    }
                    ALog.d(TAG, "dest: " + JSON.toJSONString(this.localTimerData.items));
                    ALog.d(TAG, "src: " + JSON.toJSONString(localTimerData.items));
                } catch (Throwable e) {
                    e.printStackTrace();
                    ALog.e(TAG, e.getLocalizedMessage());
                    if (callback != null) {
                        ThreadPool.MainThreadHandler.getInstance().post(() -> callback.onComplete(false, result));
                    }
                }
            });
        } else {
            if (panelGroup == null) {
                panelGroup = new PanelGroup(groupId);
            } else {
                panelGroup.setGroupId(groupId);
            }
            Map<String, Object> map = new HashMap<>();
            map.put("controlGroupId", groupId);
            // The group request carries the group id and the converted item list in one JSON
            // object, unlike the device path, which builds its payload with LocalTimerData.toJSON.
            map.put("items", LocalTimerData.parseLocalTimer(localTimerData));
            this.panelGroup.setGroupProperties(JSON.toJSONString(map), (success, result) -> {
                try {
                    ALog.d(TAG, "copy items 2");
                    if (success) {
                        Collections.copy(this.localTimerData.items, localTimerData.items);
                    }
                    if (callback != null) {
                        ThreadPool.MainThreadHandler.getInstance().post(() -> {
                            callback.onComplete(success, result);
                        });
                    }
                    ALog.d(TAG, "dest: " + JSON.toJSONString(this.localTimerData.items));
                    ALog.d(TAG, "src: " + JSON.toJSONString(localTimerData.items));
                } catch (Throwable e) {
                    e.printStackTrace();
                    ALog.e(TAG, e.getLocalizedMessage());
                    if (callback != null) {
                        ThreadPool.MainThreadHandler.getInstance().post(() -> {
                            callback.onComplete(false, result);
                        });
                    }
                }
            }, null);
        }
    }

    public boolean checkSaveData(LocalTimerData.LocalTimer timer) {
        // When the definitions report hasTarget, any property set is accepted; otherwise every
        // defined property needs a non-null value in the timer.
        if (propertiesData.hasTarget) {
            return true;
        }

        for (PropertiesData.Property p : propertiesData.list) {
            if (timer.property.get(p.identifier) == null) {
                return false;
            }
        }

        return true;
    }

    public int getLocalTimerSize() {
        if (localTimerData == null) {
            return 0;
        }
        // Counts only slots in use, so the padding slots added by handleLocalTimer are not
        // counted.
        int valid = 0;
        for (LocalTimerData.LocalTimer item : localTimerData.items) {
            valid += item.valid == 1 ? 1 : 0;
        }
        return valid;
    }

    public int getLocalTimerMaxSize() {
        if (propertiesData == null) {
            return 0;
        }
        // The slot limit from the property definitions; 0 before any init.
        return propertiesData.size;
    }

    /**
     * Returns the current UTC offset of the default time zone in seconds, daylight saving
     * included, e.g. 28800 for UTC+8. Any failure, such as a zone id ThreeTen does not know, gives
     * 0.
     */
    public static int timezoneOffset() {
        try {
            Instant now = org.threeten.bp.Instant.now();
            Calendar calendar = new GregorianCalendar();
            TimeZone timeZone = calendar.getTimeZone();
            ZoneId zoneId = ZoneId.of(timeZone.getID());

            int totalSeconds = now.atZone(zoneId).getOffset().getTotalSeconds();
            ALog.d(TAG, "timezoneOffset(): ZoneId:" + timeZone.getID() +
                    ", getTotalSeconds: " + totalSeconds);
            return totalSeconds;
        } catch (Exception e) {
            return 0;
        }
    }

    private String convertPropertyValue(PropertiesData.Property p, Object value) {
        // Bool and enum values are shown by their spec label, looked up by the value's string
        // form; this gives null when no label matches.
        if (p.type.equals("bool") || p.type.equals("enum")) {
            return p.specs.get(String.valueOf(value));
        }

        if (p.type.equalsIgnoreCase("int") ||
                p.type.equalsIgnoreCase("float") ||
                p.type.equalsIgnoreCase("double")) {
            String unit = p.specs.get("unit");
            if (unit == null) {
                unit = "";
            }
            // Decimal values are rounded half-up to two places before the unit is appended, e.g.
            // 23.456 with unit "%" gives "23.46%". Integers pass through unchanged, e.g. 5 gives
            // "5%".
            if (value instanceof BigDecimal) {
                //取小数点后两位
                value = ((BigDecimal) value).setScale(2, BigDecimal.ROUND_HALF_UP);
                value = String.valueOf(value);
            } else if (value instanceof Float) {
                // The Float is widened to double first, so 0.1f becomes 0.10000000149011612 and
                // then rounds to "0.10".
                value = BigDecimal.valueOf((Float) value).setScale(2, BigDecimal.ROUND_HALF_UP);
                value = String.valueOf(value);
            } else if (value instanceof Double) {
                value = BigDecimal.valueOf((Double) value).setScale(2, BigDecimal.ROUND_HALF_UP);
                value = String.valueOf(value);
            }
            return value + unit;
        }

        // Types other than bool, enum and the three numeric kinds show no value text.
        return "";

    }


    public String convertProperty(LocalTimerData.LocalTimer localTimer) {


        StringBuilder stringBuilder = new StringBuilder();

        Set<Map.Entry<String, Object>> entries = localTimer.property.entrySet();
        // Builds "name value" pairs joined by ", ", skipping identifiers with no definition in the
        // lookup, which is empty until a full init succeeds.
        for (Map.Entry<String, Object> entry : entries) {
            PropertiesData.Property p = getIdentifierProperty(entry.getKey());
            if (p == null) {
                continue;
            }
            stringBuilder.append(p.name);
            stringBuilder.append(" ");
            stringBuilder.append(convertPropertyValue(p, entry.getValue()));
            stringBuilder.append(", ");
        }

        if (stringBuilder.toString().endsWith(", ")) {
            stringBuilder = new StringBuilder(stringBuilder.substring(0, stringBuilder.length() - 2));
        }

        ALog.d(TAG, String.format("convertProperty: %s", stringBuilder.toString()));

        return stringBuilder.toString();
    }

    public PropertiesData.Property getIdentifierProperty(String identifier) {
        return identifierProperty.get(identifier);
    }

    public LocalTimerData getLocalTimerData() {
        if (localTimerData == null) {
            localTimerData = new LocalTimerData();
        }
        return localTimerData;
    }

    public PropertiesData getPropertiesData() {
        if (propertiesData == null) {
            propertiesData = new PropertiesData();
        }
        return propertiesData;
    }

    public void init(String iotId, InitCallback callback) {
        boolean init = false;
        // A new or changed device id drops all cached data; a missing item list alone also forces
        // a reload.
        if (TextUtils.isEmpty(this.iotId) || !this.iotId.equals(iotId)) {
            propertiesData = new PropertiesData();
            localTimerData = new LocalTimerData();
            tslResult = false;
            localTimerResult = false;
            identifierProperty.clear();
            init = true;
        }

        if (localTimerData == null || localTimerData.items == null) {
            init = true;
        }


        // Reuses the shared PanelDevice when DeviceDataCenter has one; otherwise this class owns
        // the new one and unInit will release it.
        panelDevice = DeviceDataCenter.getDeviceDataCenter().getPanelDeviceForIotID(iotId);
        if (panelDevice == null) {
            isNew = true;
            panelDevice = new PanelDevice(iotId);
        } else {
            isNew = false;
        }
        boolean ok;
        long nowTime = System.currentTimeMillis();
        // A full reload runs when the time check passes; otherwise it runs only if the cache was
        // just reset.
        if (nowTime - times > 60 || getMinute() != getMinute(times)) {
            ok = true;
        } else {
            ok = init;
        }

        if (ok) {
            this.iotId = iotId;
            panelDevice.init(null, new IPanelCallback() {
                @Override
                public void onComplete(boolean isSuccess, Object data) {
                    // The two fetches run concurrently and the worker thread blocks on a two-count
                    // latch until both have answered, so the success check below sees both
                    // results.
                    ThreadPool.DefaultThreadPool.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            CountDownLatch latch = new CountDownLatch(2);
                            panelDevice.getTslByCache(new IPanelCallback() {
                                @Override
                                public void onComplete(boolean isSuccess, Object data) {
                                    propertiesData = PropertiesData.fromJSON(data.toString());
                                    tslResult = isSuccess;
                                    if (propertiesData == null) {
                                        tslResult = false;
                                    }
                                    latch.countDown();
                                }
                            });

                            panelDevice.getProperties(new IPanelCallback() {
                                @Override
                                public void onComplete(boolean isSuccess, Object result) {
                                    if (result != null) {
                                        localTimerData = LocalTimerData.fromJSON(result.toString());
                                    }
                                    localTimerResult = isSuccess;
                                    if (localTimerData == null) {
                                        localTimerResult = false;
                                    }
                                    latch.countDown();
                                }
                            }, null);

                            try {
                                latch.await();
                                // On failure, initStatus is posted to the main thread, and the
                                // lookup table is not rebuilt.
                                if (!tslResult || !localTimerResult) {
                                    ThreadPool.MainThreadHandler.getInstance().post(() -> callback.initStatus(false));
                                    return;
                                }

                                // Runs only after both results succeeded, which also guarantees
                                // that both caches are non-null for the padding and sorting.
                                handleLocalTimer();
                                for (PropertiesData.Property property : propertiesData.list) {
                                    identifierProperty.put(property.identifier, property);
                                }

                                ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.initStatus(tslResult && localTimerResult);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } else {
            // On the short path only the definitions are refreshed; the reported status reuses the
            // timer-list result from the last full init.
            panelDevice.getTslByCache(new IPanelCallback() {
                @Override
                public void onComplete(boolean isSuccess, Object data) {
                    propertiesData = PropertiesData.fromJSON(data.toString());
                    tslResult = isSuccess;
                    if (propertiesData == null) {
                        tslResult = false;
                    }
                    callback.initStatus(tslResult && localTimerResult);
                }
            });
        }
    }

    final void handleLocalTimer() {
        // Pads the list up to the slot limit with free slots so createLocalTimer can find one,
        // e.g. 3 stored timers and a limit of 10 give 7 free slots.
        while (localTimerData.items.size() < propertiesData.size) {
            LocalTimerData.LocalTimer localTimer = new LocalTimerData.LocalTimer();
            localTimer.enable = 0;
            localTimer.valid = 0;
            localTimerData.items.add(localTimer);
        }

        for (int i = 0; i < localTimerData.items.size(); i++) {
            LocalTimerData.LocalTimer item = localTimerData.items.get(i);
            // Keeps only the identifiers listed in the comma-separated targets that have non-null
            // values, dropping any other stored properties.
            if (!TextUtils.isEmpty(item.targets)) {
                String[] split = item.targets.split(",");
                Map<String, Object> clearRepetitionProperty = new HashMap<>();
                for (String s : split) {
                    if (item.property != null && item.property.get(s) != null) {
                        clearRepetitionProperty.put(s, item.property.get(s));
                    }
                }
                item.property = clearRepetitionProperty;
            }
        }

        // Collections.sort is stable, so valid slots move to the front while keeping their stored
        // order; the slot indices callers use refer to this order.
        Collections.sort(localTimerData.items, new Comparator<LocalTimerData.LocalTimer>() {
            @Override
            public int compare(LocalTimerData.LocalTimer o1, LocalTimerData.LocalTimer o2) {

                if (o1.valid > o2.valid) {
                    return -1;
                } else if (o1.valid < o2.valid) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    public void unInit() {
        // Drops the listener so this singleton holds no reference to the caller.
        propertyUpdateListener = null;

        if (isNew && panelDevice != null) {
            panelDevice.uninit();
        }
        isNew = false;
    }

    public interface InitCallback {
        void initStatus(boolean state);
    }

    /**
     * Minute of the hour, 0 to 59, in the default time zone; the overload below reads it from a
     * millisecond timestamp.
     */
    public int getMinute() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        return calendar.get(Calendar.MINUTE);
    }

    public int getMinute(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        return calendar.get(Calendar.MINUTE);
    }


    public interface PropertyUpdateListener {
        void onPropertyUpdate();
    }

    /**
     * Held for callers and cleared by unInit.
     */
    public PropertyUpdateListener propertyUpdateListener;

    public void setPropertyUpdateListener(PropertyUpdateListener propertyUpdateListener) {
        this.propertyUpdateListener = propertyUpdateListener;
    }
}
