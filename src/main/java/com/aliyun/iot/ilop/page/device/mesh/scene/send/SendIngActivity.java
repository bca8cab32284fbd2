/*
 * Progress screen that starts a mesh scene sync to devices as soon as it opens and spins an icon
 * while it runs. Each job failure is recorded as a SendResultBean in list. The completion result,
 * handled on the main thread, replaces this screen with SendSuccessActivity or with
 * SendExceptionActivity carrying the failures as JSON. Back, whether from the system key or the
 * top bar, asks for confirmation before the sync is dropped.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.send;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.mesh.data.SendResultBean;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.meshscene.bean.SightGroupTaskConfigDeviceBean;
import com.aliyun.iot.meshscene.sdk.MeshSceneHelper;
import com.aliyun.iot.meshscene.task.device.SynchronizeSceneCallback;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

/**
 * mesh场景任务发送中界面
 */
public class SendIngActivity extends BaseActivity {

    public UINavigationBar topbar;

    public ImageView loadingIv;

    /**
     * One full 360-degree turn per second, repeating from the start without end. It is started in
     * onResume and cancelled in onPause, so it spins only while the screen is visible.
     */
    public ObjectAnimator mObjectAnimator;
    public LinkAlertDialog linkAlertDialog;
    /**
     * Failed devices collected from jobFailure. Successful jobs add nothing, so after a failed
     * sync this holds only the failures to show.
     */
    public ArrayList<SendResultBean> list;
    public SynchronizeSceneCallback synchronizeSceneCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_task_to_device_ing_layout);

        setAppBarColorWhite();

        topbar = findViewById(R.id.top_bar);

        loadingIv = findViewById(R.id.send_task_to_device_loaidng_iv);

        topbar.setNavigationBackAction(view -> back());

        mObjectAnimator = ObjectAnimator.ofFloat(loadingIv, "rotation", 360F);
        mObjectAnimator.setInterpolator(new LinearInterpolator());
        mObjectAnimator.setDuration(1000);
        mObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mObjectAnimator.setRepeatMode(ValueAnimator.RESTART);

        list = new ArrayList<>();

        synchronizeSceneCallback = new SynchronizeSceneCallback() {

            @Override
            public void start() {
            }
            @Override
            public void complete(boolean success) {
                // complete may arrive off the main thread, and it starts activities, so the work
                // is posted to the main thread.
                ThreadPool.MainThreadHandler.getInstance().post(() -> {
                    Log.d("MeshScenesTag", "SendIngActivity complete: "+list.size()+" isSuccess="+success);
                    if (success) {
                        onSuccess();
                    } else {
                        onFail();
                    }
                });
            }

            @Override
            public void jobFailure(SightGroupTaskConfigDeviceBean sightGroupTaskConfigDeviceBean, int i, String s) {
                Log.i("MeshScenesTag", "SendIngActivity jobFailure:" + s);
                Log.i("MeshScenesTag", "SendIngActivity jobFailure:" + JSON.toJSONString(sightGroupTaskConfigDeviceBean));
                SendResultBean sendResultBean = new SendResultBean();

                sendResultBean.setCode(i);
                sendResultBean.setIotId(sightGroupTaskConfigDeviceBean.getIotId());
                sendResultBean.setNickName(sightGroupTaskConfigDeviceBean.getNickName());
                sendResultBean.setMessage(s);
                sendResultBean.setMac(SendResultBean.getMac(sightGroupTaskConfigDeviceBean.getMac()));
                list.add(sendResultBean);
            }

            @Override
            public void jobSuccess(SightGroupTaskConfigDeviceBean sightGroupTaskConfigDeviceBean) {
                Log.d("MeshScenesTag", "SendIngActivity jobSuccess: "+  sightGroupTaskConfigDeviceBean.getIotId());
            }
        };

        // The sync starts at creation, before the animation starts in onResume.
        MeshSceneHelper.getInstance().synchronizeToDevcie(synchronizeSceneCallback);
    }

    /**
     * 发送失败跳转到异常界面
     */
    private void onFail() {
        finish();
        Intent intent = new Intent(SendIngActivity.this, SendExceptionActivity.class);
        // No TYPE_KEY is passed, so SendExceptionActivity takes the send path and parses this JSON
        // as SendResultBean items.
        intent.putExtra("data", JSON.toJSONString(list));
        startActivity(intent);
    }

    /**
     * 返回键处理
     */
    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * 发送成功跳转到结果成功界面
     */
    private void onSuccess() {
        finish();
        startActivity(new Intent(SendIngActivity.this, SendSuccessActivity.class));
    }

    /**
     * The dialog is built on first use and reused. Continue only dismisses it; quit cleans the
     * MeshSceneHelper state and closes the screen without a result screen.
     */
    private void back() {
        if (linkAlertDialog == null)
            linkAlertDialog = new LinkAlertDialog.Builder(SendIngActivity.this)
                    .setType(1)
                    .setMessage(AApplication.getInstance().getString(R.string.mesh_scenes_send_dropped_out))
                    .setTitle(AApplication.getInstance().getString(R.string.mesh_scenes_chenge_scene_tips_title))
                    .setPositiveButton(AApplication.getInstance().getString(R.string.mesh_scenes_continue_send), ContextCompat.getColor(SendIngActivity.this, R.color.color_custom_action), dialog -> dialog.dismiss())
                    .setNegativeButton(AApplication.getInstance().getString(R.string.ims_ota_quit_alert_action_quit), ContextCompat.getColor(SendIngActivity.this, R.color.color_red), dialog -> {
                        dialog.dismiss();
                        MeshSceneHelper.getInstance().clean();
                        finish();
                    }).create();
        linkAlertDialog.show();
    }

    @Override
    public void onResume() {

        if (mObjectAnimator != null) mObjectAnimator.start();

        super.onResume();
    }

    @Override
    public void onPause() {

        if (mObjectAnimator != null) mObjectAnimator.cancel();

        super.onPause();
    }
}
