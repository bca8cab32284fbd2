/*
 * Manages one shared instance that loads the devices of a control group and sends service calls to
 * them one at a time in turn, at random, or to the whole group at once. initControlModeSequence
 * builds panelDeviceList, either from the cached device list or from a paged cloud query that also
 * refreshes that cache. initPanels then initializes each device in the list plus a PanelGroup, and
 * reports success once two devices are ready. initDeviceModelSDK separately prepares the single
 * panelDevice used by invokeService. Every invoke method sends its result through one shared
 * callback to the registered ServiceCallBack. stopSequence tears the list and group down and sets
 * a flag that makes pending network callbacks return without acting.
 */
package com.aliyun.alink.linksdk.rhythm.model;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.rhythm.RhythmCache;
import com.aliyun.alink.linksdk.rhythm.bean.DeviceData;
import com.aliyun.alink.linksdk.rhythm.bean.LocalcontrolinfoData;
import com.aliyun.alink.linksdk.rhythm.listener.GroupDeviceInitCallBack;
import com.aliyun.alink.linksdk.rhythm.listener.ServiceCallBack;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelGroup;
import com.aliyun.alink.linksdk.tmp.device.panel.data.PanelMethodExtraData;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelEventCallback;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelGroupEventCallback;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum.ChannelStrategy;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum.QoSLevel;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class DeviceModelBusiness {
    static String TAG = DeviceModelBusiness.class.getSimpleName();
    /**
     * for singlton
     */
    private static DeviceModelBusiness business;
    /**
     * for invoke service
     */
    public PanelDevice panelDevice;
    /**
     * for group contol
     */
    public PanelGroup panelGroup;
    /**
     * Devices used by the sequential and random calls, each created for local-only channel use. It
     * is built by initControlModeSequence or by the first-time network query, and it is null after
     * stopSequence.
     */
    List<PanelDevice> panelDeviceList;

    /**
     * 顺序控制
     */
    boolean sequenceStop = false;

    /**
     * Counts devices whose init succeeded before the success result was sent; initPanels needs two
     * of these to report success.
     */
    private AtomicInteger panelInitSuccessCount = new AtomicInteger(0);
    /**
     * Set once success has been reported, so that later device completions neither count nor
     * report again.
     */
    private AtomicBoolean panelInitOver = new AtomicBoolean(false);
    /**
     * Counts every device init completion, success or not, so the failure result can be sent once
     * all devices have answered.
     */
    private AtomicInteger panelInitCount = new AtomicInteger(0);

    /**
     * 本地查询到的数据
     */
    List<DeviceData> localDeviceData = new ArrayList<DeviceData>();

    /**
     * Lazily creates the single instance on first use, checking again inside the class lock so
     * that two racing first callers build only one.
     */
    public static DeviceModelBusiness getInstance() {
        if (null == business) {
            synchronized (DeviceModelBusiness.class) {
                if (null == business) {
                    business = new DeviceModelBusiness();
                }
            }
        }
        return business;
    }

    /**
     * Position of the next device for invokeGroupSequenceService; the random call overwrites it
     * too, so a later sequential call starts from the randomly chosen device.
     */
    private int sequenceIndex = 0;

    /**
     * Prepares panelDeviceList for a group and reports through back. Any previous list, index,
     * stop flag and paged data are reset first, so a call after stopSequence runs again.
     */
    public void initControlModeSequence(final Context context,
                                        final String groupId,
                                        final GroupDeviceInitCallBack back) {
        ALog.d(TAG, "controlgroupLocalcontrolinfoGet  groupId=" + groupId);
        // Emptied rather than replaced, so the list object is reused when it already exists.
        if (panelDeviceList != null && panelDeviceList.size() > 0) {
            panelDeviceList.clear();
        }
        sequenceIndex = 0;
        sequenceStop = false;
        cleanData();
        // With a cached list the caller is told of success at once, without waiting for the
        // network.
        List<DeviceData> dataList = RhythmCache.getDeviceList(context, groupId);
        if (dataList != null && dataList.size() > 0) {
            ALog.d(TAG, "laod cach");
            if (panelDeviceList == null) {
                panelDeviceList = new ArrayList<PanelDevice>();
            }
            for(DeviceData deviceData : dataList){
                PanelDevice mPanelDevice = new PanelDevice(deviceData.getIotId(),new PanelMethodExtraData(TmpEnum.ChannelStrategy.LOCAL_CHANNEL_ONLY));
                panelDeviceList.add(mPanelDevice);
            }
            // Success is reported before the cloud refresh below has finished, so the caller works
            // with the cached devices.
            if (back != null) {
                back.initSuccess();
            }
            ALog.d(TAG, "do updata cach");
            // The refresh passes a null callback. The query then skips rebuilding panelDeviceList
            // and only stores the fresh list in the cache for the next call.
            controlGroupLocalControlInfoGet(context, groupId, null);
        } else {
            // Without a cache the caller's callback goes along, so success or failure comes from
            // the network query and the list is built from its pages.
            controlGroupLocalControlInfoGet(context, groupId, back);
        }
    }

    /**
     * Empties the device data gathered from earlier query pages so that a new paged load starts
     * from nothing.
     */
    private void cleanData() {
        if (localDeviceData != null && localDeviceData.size() > 0) {
            localDeviceData.clear();
        }
    }

    public List<PanelDevice> getPanelDeviceList(){
        return panelDeviceList;
    }

    /**
     * First network step: fetches the group's local control info, parses it into
     * LocalcontrolinfoData and uses its local group id to start the paged device query at page 1
     * with 100 entries per page. Each failure path reports a message to back when back is not
     * null.
     */
    private void controlGroupLocalControlInfoGet(final Context context, final String groupId,
                                                 final GroupDeviceInitCallBack back) {
        RhythmModel.getInstance().controlgroupLocalcontrolinfoGet(groupId, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                e.printStackTrace();
                // Results are handled on the UI thread, so the shared fields are read and changed
                // there; the stop flag is checked there as well, so a reply that arrives after
                // stopSequence is dropped.
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sequenceStop) {
                            return;
                        }
                        if (back != null) {
                            back.initFailure("controlgroupLocalcontrolinfoGet failure");
                        }
                    }
                });
            }

            @Override
            public void onResponse(IoTRequest request, final IoTResponse ioTResponse) {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sequenceStop) {
                            return;
                        }
                        // Only code 200 counts as success; a null response or any other code ends
                        // the load with a failure message.
                        if (ioTResponse == null || ioTResponse.getCode() != 200) {
                            if (back != null) {
                                // This message reads ioTResponse only when it is not null.
                                back.initFailure("controlgroupLocalcontrolinfoGet code="
                                                         + (ioTResponse == null ? "null" : ioTResponse.getCode() + " message=" + ioTResponse
                                        .getLocalizedMsg()));
                            }
                            return;
                        }

                        if (ioTResponse.getData() != null) {
                            LocalcontrolinfoData localcontrolinfoData = JSON.parseObject(ioTResponse.getData()
                                                                                                 .toString(), LocalcontrolinfoData.class);
                            if (localcontrolinfoData != null) {
                                ALog.d(TAG, "localcontrolinfoData->" + localcontrolinfoData.toString());
                                // The next request is chained only from this reply, so the device
                                // query never runs before the local group id is known.
                                localGroupDeviceQuery(context, groupId, localcontrolinfoData.getLocalGroupId(), 1,
                                                      100, back);
                            } else {
                                if (back != null) {
                                    back.initFailure("controlgroupLocalcontrolinfoGet to LocalcontrolinfoData =null");
                                }
                            }

                        } else {

                            if (back != null) {
                                back.initFailure("controlgroupLocalcontrolinfoGet data=null");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads one page of the group's devices and calls itself for the next page until a short page
     * arrives. Pages are gathered in localDeviceData; the whole set is written to the cache under
     * groupId only at the end.
     */
    final void localGroupDeviceQuery(final Context context, final String groupId,
                                           final String localGroupId,
                                           final int pageIndex,
                                           final int pageSize,
                                           final GroupDeviceInitCallBack back) {
        // Checked before sending as well, so no new page is requested once the sequence is
        // stopped.
        if (sequenceStop) {
            return;
        }
        // Page 1 starts a new load, so data left from an earlier load must not be mixed in.
        if (pageIndex == 1) {
            cleanData();
        }
        // Example: a group of 230 devices gives pages of 100, 100 and 30. The 30-entry page ends
        // the load with 230 entries saved. With exactly 200, a third page with an empty items list
        // ends it.
        RhythmModel.getInstance().localgroupDeviceQuery(localGroupId, pageIndex, pageSize, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                e.printStackTrace();
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sequenceStop) {
                            return;
                        }
                        if (back != null) {
                            back.initFailure("localgroupDeviceQuery onFailure");
                        }
                    }
                });
            }

            @Override
            public void onResponse(IoTRequest request, final IoTResponse ioTResponse) {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sequenceStop) {
                            return;
                        }
                        if (ioTResponse == null || ioTResponse.getCode() != 200) {
                            if (back != null) {
                                back.initFailure("localgroupDeviceQuery code=" + (ioTResponse == null ? "null" : ioTResponse.getCode() + " " +
                                        "message=" + ioTResponse.getLocalizedMsg()));
                            }
                            return;
                        }
                        if (ioTResponse.getData() != null) {
                            // The reply data is expected to hold the device entries under the key
                            // items.
                            JSONObject object = JSON.parseObject(ioTResponse.getData().toString());
                            if (object.containsKey("items")) {
                                List<DeviceData> deviceDatas = JSON.parseArray(object.get("items")
                                                                                       .toString(), DeviceData.class);
                                if (deviceDatas != null) {
                                    // Every page is collected, whether or not a callback was
                                    // given, because the cache write needs the full set.
                                    localDeviceData.addAll(deviceDatas);
                                    // PanelDevice objects are created only when a callback is
                                    // given. The background refresh started from the cache path
                                    // therefore leaves the in-memory list as built from the cache.
                                    if (back != null) {
                                        if (panelDeviceList == null) {
                                            panelDeviceList = new ArrayList<PanelDevice>();
                                        }
                                        for (DeviceData deviceData : deviceDatas) {
                                            PanelDevice mPanelDevice = new PanelDevice(deviceData.getIotId(), new PanelMethodExtraData(TmpEnum.ChannelStrategy.LOCAL_CHANNEL_ONLY));
                                            panelDeviceList.add(mPanelDevice);
                                        }
                                    }

                                    // A page shorter than 100 entries is taken as the last one;
                                    // the literal 100 matches the page size passed by every caller
                                    // shown.
                                    if (deviceDatas.size() < 100) {
                                        RhythmCache.saveDeviceList(context, groupId, localDeviceData);
                                        if (back != null) {
                                            back.initSuccess();
                                        }
                                    } else {
                                        // a full page: fetch the next one
                                        localGroupDeviceQuery(context, groupId, localGroupId, pageIndex + 1, 100, back);
                                    }

                                } else {
                                    // A null parse on the first page means no devices at all; on a
                                    // later page the entries already gathered are kept and saved
                                    // as the full list.
                                    if (pageIndex == 1) {
                                        if (back != null) {
                                            back.initFailure("localgroupDeviceQuery list=null");
                                        }
                                    } else {
                                        RhythmCache.saveDeviceList(context, groupId, localDeviceData);
                                        if (back != null) {
                                            back.initSuccess();
                                        }
                                    }
                                }
                            } else {
                                if (pageIndex == 1) {
                                    if (back != null) {
                                        back.initFailure("localgroupDeviceQuery list=null");
                                    }
                                } else {
                                    if (back != null) {
                                        back.initFailure("list get ok");
                                    }
                                }
                            }
                        } else {
                            if (pageIndex == 1) {
                                if (back != null) {
                                    back.initFailure("localgroupDeviceQuery data=null");
                                }
                            } else {
                                if (back != null) {
                                    back.initFailure("list get ok");
                                }
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * 初始化物模型sdk
     *
     * @param context       上下文
     * @param iotId         当前要初始化的设备iotId
     * @param callback      初始化结果回调：true-成功；false-失败
     * @param eventCallback 设备事件回调
     */
    public void initDeviceModelSDK(Context context, String iotId, final IPanelCallback callback, final IPanelEventCallback eventCallback) {
        // Replaces any earlier single device, so invokeService always targets the device given to
        // the latest call.
        panelDevice = new PanelDevice(iotId);
        // callback is called without a null check, so the caller must supply one.
        panelDevice.init(context, new IPanelCallback() {
            @Override
            public void onComplete(boolean status, @Nullable Object data) {
                callback.onComplete(status, data);
                // The caller hears the init result first; events are subscribed only when init
                // succeeded.
                if (!status) {
                    return;
                }
                panelDevice.subAllEvents(eventCallback, null);
            }
        });
    }

    /**
     * 初始化群组
     *
     * @param context            上下文
     * @param groupId            当前的群组Id
     * @param callback           初始化结果回调：true-成功；false-失败
     * @param groupEventCallback 群组事件回调：目前只对属性、事件进行全部订阅
     */
    public void initPanels(final Context context, String groupId, final IPanelCallback callback, final IPanelGroupEventCallback groupEventCallback) {


        // A new group object is made on each call, replacing any earlier one used by
        // invokeGroupService.
        panelGroup = new PanelGroup(groupId);


        panelGroup.subAllEvents(groupEventCallback, null, null);


        try {
            panelGroup.setGroupId(groupId);


            // Counters are reset before any device init starts, so completions from this round are
            // counted from zero.
            panelInitOver.set(false);
            panelInitCount.set(0);
            panelInitSuccessCount.set(0);

        } catch (Exception e) {
            callback.onComplete(false, "panelGroup init Exception");
        }


        // Depends on panelDeviceList having been built by initControlModeSequence; with no devices
        // the failure is reported at once.
        if (panelDeviceList != null && panelDeviceList.size() > 0) {

            for(PanelDevice deviceI:panelDeviceList){
                // Each device reports separately, so results may come in any order and the
                // counters below decide the single outcome.
                deviceI.init(context, new IPanelCallback() {
                    @Override
                    public void onComplete(boolean status, @Nullable Object data) {

                        panelInitCount.incrementAndGet();

                        // Successes are counted only until the result has been reported.
                        if (status && !panelInitOver.get()) {
                            panelInitSuccessCount.incrementAndGet();
                        }
                        // Two successes are enough for the group to count as ready; the devices
                        // still starting keep running but no longer change the result.
                        if (panelInitSuccessCount.get() >= 2 && !panelInitOver.get()) {

                            panelInitOver.set(true);
                            callback.onComplete(true, null);
                        }

                        if (!panelInitOver.get()) {

                            // Failure is sent only when every device has answered with fewer than
                            // two successes. Example: with three devices answering true, false,
                            // false, the count reaches 3 with one success, so failure is reported.
                            // A list of one device always ends in failure.
                            if (panelDeviceList != null && panelInitCount.get() == panelDeviceList.size() && panelInitSuccessCount.get() < 2) {
                                callback.onComplete(false, "init success count < 2");
                            }
                        }
                    }
                });
            }

        } else {

            callback.onComplete(false, "panelDeviceList =null | size=0 ");
        }


    }

    /**
     * Shared result handler for every invoke method: it logs the outcome and passes status and
     * data on to the registered ServiceCallBack, if any.
     */
    private IPanelCallback invokeServiceCallBack = new IPanelCallback() {
        @Override
        public void onComplete(boolean status, final Object data) {

            ALog.d(TAG, status + "invokeServiceCallBack" + data);
            if (serviceCallBack != null) {
                serviceCallBack.serviceCallBack(status, data);
            }
        }
    };

    /**
     * 点播
     */
    public void invokeService(int channelType, String identifier) {

        // The listener is told once for each call attempt, before the result arrives through
        // serviceCallBack.
        if (serviceCallBack != null) {
            serviceCallBack.serviceTotal();
        }

        // Channel types 1, 2 and 3 select local-first, local-only and cloud-only; any other value
        // leaves the strategy null.
        ChannelStrategy channelStrategy = null;
        if (channelType == 1) {
            channelStrategy = ChannelStrategy.LOCAL_CHANNEL_FIRST;
        } else if (channelType == 2) {
            channelStrategy = ChannelStrategy.LOCAL_CHANNEL_ONLY;
        } else if (channelType == 3) {
            channelStrategy = ChannelStrategy.CLOUD_CHANNEL_ONLY;
        }

        ALog.d(TAG, "--链路选择--" + channelStrategy);

        // Sent at QoS_NON with mNeedRsp false.
        PanelMethodExtraData extraData = new PanelMethodExtraData(channelStrategy, QoSLevel.QoS_NON);
        extraData.mNeedRsp = false;

        // Without a prior initDeviceModelSDK the failure goes through the same shared callback as
        // a real result.
        if (panelDevice != null) {
            panelDevice.invokeService(identifier, invokeServiceCallBack, extraData);
        } else {
            invokeServiceCallBack.onComplete(false, "panelDevice has not initialized.");
        }
    }


    /**
     * 顺序调用
     */
    public void invokeGroupSequenceService(int channelType, String identifier) {

        // The channel mapping and the listener notification are the same as in invokeService.
        if (serviceCallBack != null) {
            serviceCallBack.serviceTotal();
        }

        ChannelStrategy channelStrategy = null;
        if (channelType == 1) {
            channelStrategy = ChannelStrategy.LOCAL_CHANNEL_FIRST;
        } else if (channelType == 2) {
            channelStrategy = ChannelStrategy.LOCAL_CHANNEL_ONLY;
        } else if (channelType == 3) {
            channelStrategy = ChannelStrategy.CLOUD_CHANNEL_ONLY;
        }

        ALog.d(TAG, "--链路选择--" + channelStrategy);

        PanelMethodExtraData extraData = new PanelMethodExtraData(channelStrategy, QoSLevel.QoS_NON);
        extraData.mNeedRsp = false;


        // Devices are used in turn: with three devices, successive calls go to 0, 1, 2, 0 and so
        // on.
        if (panelDeviceList != null && panelDeviceList.size() > 0) {

            // Wraps the index before use, which also covers a list that has become shorter since
            // the last call.
            if (sequenceIndex >= panelDeviceList.size()) {
                sequenceIndex = 0;
            }
            doInvokeService(sequenceIndex, identifier, extraData);
            ALog.d(TAG, "do sequence sequenceIndex->" + sequenceIndex);
            // Advanced after the call, so the next call moves to the following device even when
            // doInvokeService fell back to another one.
            sequenceIndex++;
        } else {
            invokeServiceCallBack.onComplete(false, "panelDevice has not initialized.");
        }
    }

    /**
     * Sends the call to the device at index, or, when that one is not initialized, to the
     * lowest-index initialized device; with none initialized, failure is reported. The caller must
     * pass a valid index into a non-empty panelDeviceList.
     */
    private void doInvokeService(int index, String identifier, PanelMethodExtraData extraData) {
        // Starts true so that an initialized target at index skips the search and goes straight to
        // the call.
        boolean inin = true;
        int i = index;
        // the chosen device is not initialized: fall back to the first initialized one
        if (!panelDeviceList.get(index).isInit()) {

            for(int m = 0;m<panelDeviceList.size();m++){
                if(panelDeviceList.get(m).isInit()){
                    ALog.d(TAG,"sequenceIndex no init to i->"+m);
                    i = m;
                    inin = true;
                    break;
                }else{
                    inin = false;
                }

            }
            if(!inin){
                ALog.d(TAG,"no seach inin over device");
                if (invokeServiceCallBack != null) {
                    invokeServiceCallBack.onComplete(false, "panelDevice has not initialized.");
                }
                return;
            }

        }
        // i is either the requested index or the fallback found by the search above.
        panelDeviceList.get(i).invokeService(identifier, invokeServiceCallBack, extraData);
    }

    /**
     * 随机调用
     */
    public void invokeGroupRandomService(int channelType, String identifier) {


        // Same channel mapping as the other invoke methods; this extra data leaves mNeedRsp at its
        // default.
        if (serviceCallBack != null) {
            serviceCallBack.serviceTotal();
        }

        ChannelStrategy channelStrategy = null;
        if (channelType == 1) {
            channelStrategy = ChannelStrategy.LOCAL_CHANNEL_FIRST;
        } else if (channelType == 2) {
            channelStrategy = ChannelStrategy.LOCAL_CHANNEL_ONLY;
        } else if (channelType == 3) {
            channelStrategy = ChannelStrategy.CLOUD_CHANNEL_ONLY;
        }

        ALog.d(TAG, "--链路选择--" + channelStrategy);

        PanelMethodExtraData extraData = new PanelMethodExtraData(channelStrategy, QoSLevel.QoS_NON);


        if (panelDeviceList != null && panelDeviceList.size() > 0) {
            // Picks any position from 0 to size minus 1, each about equally likely.
            sequenceIndex = randomIndexGet(0, panelDeviceList.size() - 1);

            doInvokeService(sequenceIndex, identifier, extraData);
            ALog.d(TAG, "do Random sequenceIndex->" + sequenceIndex);

        } else {
            ALog.d(TAG, "panelDeviceList =null|size=0");
            if (invokeServiceCallBack != null) {
                invokeServiceCallBack.onComplete(false, "panelDevice has not initialized.");
            }
        }
    }

    /**
     * Returns a random int from m to n inclusive. Example: m=0, n=4 gives Math.random() times 5,
     * in [0, 5), which the cast truncates to 0 through 4.
     */
    private int randomIndexGet(int m, int n) {
        int randomInt = m + (int) (Math.random() * (n - m + 1));
        ALog.d(TAG, "random=" + randomInt);
        return randomInt;
    }

    /**
     * 同时调用
     */
    public void invokeGroupService(int channelType, String identifier) {


        // Calls every device at once through panelGroup, which only initPanels sets.
        if (serviceCallBack != null) {
            serviceCallBack.serviceTotal();
        }

        ChannelStrategy channelStrategy = null;
        if (channelType == 1) {
            channelStrategy = ChannelStrategy.LOCAL_CHANNEL_FIRST;
        } else if (channelType == 2) {
            channelStrategy = ChannelStrategy.LOCAL_CHANNEL_ONLY;
        } else if (channelType == 3) {
            channelStrategy = ChannelStrategy.CLOUD_CHANNEL_ONLY;
        }

        ALog.d(TAG, "--链路选择--" + channelStrategy);

        PanelMethodExtraData extraData = new PanelMethodExtraData(channelStrategy, QoSLevel.QoS_NON);


        // panelGroup is null before initPanels and after stopSequence; both cases report failure
        // through the shared callback.
        if (panelGroup != null) {
            ALog.d(TAG, "do all ");
            panelGroup.invokeGroupService(identifier, invokeServiceCallBack, extraData);
        } else {
            invokeServiceCallBack.onComplete(false, "panelGroup has not initialized.");
        }
    }

    /**
     * Receives the per-call notice and every invoke result; it may stay null, in which case
     * results are only logged.
     */
    private ServiceCallBack serviceCallBack;

    public void setServiceCallBack(ServiceCallBack serviceCallBack) {
        this.serviceCallBack = serviceCallBack;
    }


    /**
     * 停止顺序场景
     */
    public void stopSequence() {
        // Set first so that any network reply still pending sees it and returns without acting.
        sequenceStop = true;
        if (panelDeviceList != null && panelDeviceList.size() > 0) {
            for(PanelDevice mPanelDevice:panelDeviceList){
                // Each device is released before the list is dropped.
                mPanelDevice.uninit();
            }
            panelDeviceList.clear();
            // Left null, so the invoke methods report not initialized until
            // initControlModeSequence builds a new list.
            panelDeviceList = null;
        }
        // Counters are reset so that a later initPanels round starts clean.
        panelInitOver.set(false);
        panelInitCount.set(0);
        panelInitSuccessCount.set(0);

        // The group is dropped, but panelDevice from initDeviceModelSDK is kept, so invokeService
        // still works after a stop.
        panelGroup = null;
        ALog.d(TAG, "do stopSequence");
    }
}
