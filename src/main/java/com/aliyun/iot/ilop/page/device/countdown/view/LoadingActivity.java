/*
 * Full-screen loading step that fetches a device's countdown data and then opens either the
 * countdown list or a single countdown screen. It reads the device id from the intent and
 * initializes a PanelDevice. It then parses the cached TSL into a CountDownList and merges the
 * live properties into it. Each stage runs inside the SDK callback of the one before. A failure
 * shows an optional toast and closes the activity, and a success routes on the merged list size
 * and on whether any properties came back.
 */
package com.aliyun.iot.ilop.page.device.countdown.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.component.BuildConfig;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.countdown.CountDownList;
import com.aliyun.iot.ilop.page.device.countdown.CountdownDiskCache;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;

import java.io.IOException;
import java.util.Objects;

/**
 * 获取CountDownList数据并显示调转到列表界面或详情界面，界面仅显示一个loading过渡
 */
public class LoadingActivity extends BaseActivity {

    public static final String TAG = "LoadingActivity";
    public String iotId;
    public String controlGroupId;
    public PanelDevice panelDevice;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Values from getStringExtra come first; the Bundle lookup below only fills ids that are
        // still null.
        if (getIntent().hasExtra("iotId")) {
            iotId = getIntent().getStringExtra("iotId");
        }
        if (getIntent().hasExtra("controlGroupId")) {
            controlGroupId = getIntent().getStringExtra("controlGroupId");
        }
        if (getIntent().getExtras() != null) {
            if (iotId == null) {
                iotId = getIntent().getExtras().getString("iotId");
            }
            if (controlGroupId == null) {
                controlGroupId = getIntent().getExtras().getString("controlGroupId");
            }
        }
        ILog.d(TAG, "iotId: " + iotId + ", controlGroupId: " + controlGroupId);
        if (TextUtils.isEmpty(iotId)) {
            new IllegalArgumentException("iotId can't be null or blank").printStackTrace();
            finish();
        }
        setContentView(R.layout.ilop_device_activity_loading);
        LoadingCompact.showLoading(this,
                AApplication.getInstance().getResources().getColor(R.color.color_custom_action));
        // Starts the chain init, then getTsl, then getProperties, then onLoadingFinished; each
        // step runs only if the one before succeeded.
        initPanelDevice();
    }

    private void initPanelDevice() {
        panelDevice = new PanelDevice(iotId);
        // 这里初始化时不传入controlGroupId
        panelDevice.init(this, (isSuccess, data) -> {
            ILog.w(TAG, "PanelDevice#init()");
            if (isSuccess) {
                getTsl();
            }
            else {
                onLoadingFinished(null);  // 初始化出错
            }
        });
    }

    private void getTsl() {
        // The response must parse as JSON with code 200. Any other code closes the screen with the
        // server's localizedMsg, and a null or unparsable response closes it with no message.
        panelDevice.getTslByCache((isSuccess, data) -> {
            try {
                JSONObject obj = JSON.parseObject(Objects.requireNonNull(data).toString());
                String localizedMsg = obj.getString("localizedMsg");
                // A missing code unboxes null and throws, so it ends in the catch below.
                if (200 == obj.getInteger("code")) {
                    CountDownList tsl = CountDownList.parseFromTsl(data);
                    getProperties(tsl);
                }
                else {
                    ThreadPool.MainThreadHandler.getInstance().post(() -> {
                        onLoadingFinished(localizedMsg);  // 获取物模型出错了
                    });
                }
            }
            catch (Exception e) {
                ILog.e(TAG, "exit()", e);
                onLoadingFinished(null);  // 获取tls时在解析时出错了, 这种情况不应该出现
            }
        });
    }

    private void getProperties(@Nullable CountDownList tsl) {
        // parseFromTsl can return null, and that case ends loading without a message.
        if (tsl == null) {
            ILog.e(TAG, "exit()", "tsl is empty");
            onLoadingFinished(null);  // 获取tsl时在解析时出错了, 这种情况不应该出现
            return;
        }

        // 这里使用panelDevice不受控制组的影响
        panelDevice.getProperties((isSuccess, data) -> {
            try {
                // The same code-200 rule as in getTsl applies to the property response.
                JSONObject obj = JSON.parseObject(Objects.requireNonNull(data).toString());
                String localizedMsg = obj.getString("localizedMsg");
                if (200 == obj.getInteger("code")) {
                    CountDownList properties = CountDownList.parseFromProperties(data);
                    // When no properties parse, the TSL list is used unchanged and target and
                    // contents keep what parseFromTsl gave them.
                    if (properties != null) {
                        tsl.target = properties.target;
                        tsl.contents = properties.contents;
                        // 上面获取物模型时并不能过滤掉不需要的项
                        tsl.list = CountdownViewModel.merge(tsl, properties);
                    }

                    ILog.i(TAG, "merged: " + JSON.toJSONString(tsl));
                    // Both routing flags are computed on the callback thread before the hop to the
                    // main thread.
                    boolean isAllProperiesEmpty = properties == null || properties.list.isEmpty();
                    boolean size1 = 1 == tsl.list.size();
                    ThreadPool.MainThreadHandler.getInstance().post(() -> {
                        onLoadingFinished(tsl, size1, isAllProperiesEmpty);
                    });
                }
                else {
                    ThreadPool.MainThreadHandler.getInstance().post(() -> {
                        onLoadingFinished(localizedMsg);  // 获取属性出错了
                    });
                }
            }
            catch (Exception e) {
                ILog.e(TAG, "exit()", e);
                onLoadingFinished(null);  // 获取属性时出错了, 这种情况不应该出现
            }
        });
    }

    @MainThread
    private void onLoadingFinished(String localizedMsg) {
        // The spinner is dismissed before any toast is shown.
        LoadingCompact.dismissLoading(this, true);
        if (localizedMsg != null) {
            LinkToast.makeText(this, localizedMsg)
                    .setGravity(Gravity.CENTER)
                    .show();
        }
        // Closing happens 100 ms later, with the exit animation set to none.
        ThreadPool.MainThreadHandler.getInstance().post(() -> {
            finish();
            overridePendingTransition(0, 0);
        }, 100);
    }

    private void onLoadingFinished(CountDownList tsl, boolean sizeOfTslIs1,
                                   boolean allPropertiesEmpty) {
        // The pool task only posts back to the main thread with a 300 ms delay, so spinner
        // dismissal, navigation and finish all run on the main thread.
        ThreadPool.DefaultThreadPool.getInstance().submit(
                () -> ThreadPool.MainThreadHandler.getInstance().post(() -> {

                    LoadingCompact.dismissLoading(this, true);

                    /* 核心的业务判断在这里:
                      tsl中有1项 && 所有属性中有值: 进入CountdownListActivity
                      tsl中有1项 && 所有属性中没值: 进入CountdownActivity
                      tsl中有多项, 进入CountdownListActivity
                     */
                    if (sizeOfTslIs1) {
                        if (!allPropertiesEmpty) {
                            CountdownListActivity.start(this, iotId, controlGroupId, tsl);
                        }
                        else {
                            CountdownActivity.create(this, iotId, controlGroupId, tsl);
                        }
                    }
                    else {
                        CountdownListActivity.start(this, iotId, controlGroupId, tsl);
                    }
                    // The loading screen always finishes after starting the next screen, so it is
                    // not left in the back stack.
                    finish();

                }, 300)
        );
    }

    private void visibleForTesting(CountDownList currentTsl) {
        // Runs only in debuggable builds and only logs. It compares the JSON that
        // CountdownViewModel last cached under the iotId hash with the given TSL.
        if (!BuildConfig.DEBUGGABLE) {
            return;
        }
        try {
            CountdownDiskCache countdownDiskCache =
                    new CountdownDiskCache(getApplicationContext());
            String diskPropertyStr = countdownDiskCache.getString(String.valueOf(iotId.hashCode()));
            // An empty value or the text "null" means nothing is cached, so no comparison is made.
            if (!TextUtils.isEmpty(diskPropertyStr) && !"null".equals(diskPropertyStr)) {
                if (diskPropertyStr.equals(currentTsl.toJson().toString())) {
                    ILog.w(TAG, "没错就是这样!");
                }
                else {
                    ILog.e(TAG, "不应该啊，");
                    ILog.e(TAG, diskPropertyStr);
                }
            }
        }
        catch (IOException ignored) {
        }
    }
}
