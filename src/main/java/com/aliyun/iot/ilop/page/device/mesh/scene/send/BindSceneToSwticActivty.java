package com.aliyun.iot.ilop.page.device.mesh.scene.send;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.alibaba.ailabs.iot.mesh.SceneTransaction;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.meshscene.bean.IdentifyListItemBean;
import com.aliyun.iot.meshscene.bone.MeshBoneMessageHelper;
import com.aliyun.iot.meshscene.sdk.MeshSceneHelper;
import com.aliyun.iot.meshscene.sdk.MeshScenesManager;
import com.aliyun.iot.meshscene.sdk.MeshScenesManagerCallback;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 *场景绑定开关
 * 派发场景到开关中
 */
public class BindSceneToSwticActivty extends BaseActivity {
    /**
     * State shared by the binding callbacks: the number of items expected, the number of results
     * received so far, and the failed items with their error code and message.
     */
    public UINavigationBar topbar;
    public LinkAlertDialog linkAlertDialog;                     // 退出
    public ImageView loadingIv;
    public ObjectAnimator mObjectAnimator;
    public ArrayList<String> list;
    public List<IdentifyListItemBean> mIdentifyListItemBeanList;
    public List<IdentifyListItemBean> failuerDataList;
    public List<IdentifyListItemBean> successDataList;
    public SceneTransaction.SceneTransactionCallback<Boolean> callback;
    public int completeCount = 0;
    public int identifyCount = 0;
    public String iotId;



    @Override
    public void onResume(){
        if (null != mObjectAnimator) {
            mObjectAnimator.start();
        }
        super.onResume();
    }

    @Override
    public void onPause(){
        if (null != mObjectAnimator) {
            mObjectAnimator.cancel();
        }
        super.onPause();
    }

    /**
     * Drops the callback reference and tells the helper to clean up before the activity goes away.
     */
    @Override
    public void onDestroy() {
        if (callback!=null){
            callback = null;
        }
        MeshSceneHelper.getInstance().clean();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_task_to_device_ing_layout);
        setAppBarColorWhite();
        topbar =  findViewById(R.id.top_bar);
        loadingIv =  findViewById(R.id.send_task_to_device_loaidng_iv);
        topbar.setNavigationBackAction(view -> {
            back();
        });
        // One linear 360° turn per second, restarted forever, so the icon spins at a constant
        // speed.
        mObjectAnimator = ObjectAnimator.ofFloat(loadingIv, "rotation", 360f);
        mObjectAnimator.setInterpolator(new LinearInterpolator());
        mObjectAnimator.setDuration(1000);
        mObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mObjectAnimator.setRepeatMode(ObjectAnimator.RESTART);

        list = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        String data = bundle.getString("data");
        if (!TextUtils.isEmpty(data)){
            JSONObject jsonObject = JSON.parseObject(data);
            iotId = jsonObject.getString("iotId");
            mIdentifyListItemBeanList = JSON.parseArray(
                    jsonObject.getJSONArray("identifyList").toJSONString(),IdentifyListItemBean.class);
        }

        if (TextUtils.isEmpty(iotId)){
            return;
        }
        if (mIdentifyListItemBeanList != null && mIdentifyListItemBeanList.size()>0){
            identifyCount = mIdentifyListItemBeanList.size();
            ALog.i("MeshScenesManager","identifyCount:"+identifyCount);
            start();
        }
    }


    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * The exit dialog is built once and reused. "Continue" only dismisses it. "Quit" dismisses it
     * and finishes the activity, leaving the binding unfinished.
     */
    private void back(){
        if (null == linkAlertDialog) {
            linkAlertDialog = new LinkAlertDialog.Builder(BindSceneToSwticActivty.this)
                    .setType(1)
                    .setMessage(AApplication.getInstance().getString(R.string.mesh_scenes_send_dropped_out))
                    .setTitle(AApplication.getInstance().getString(R.string.mesh_scenes_chenge_scene_tips_title))
                    .setPositiveButton(AApplication.getInstance().getString(R.string.mesh_scenes_continue_send),
                            ContextCompat.getColor(this, R.color.color_custom_action),
                            dialog -> dialog.dismiss())
                    .setNegativeButton(AApplication.getInstance().getString(R.string.ims_ota_quit_alert_action_quit),
                            ContextCompat.getColor(this, R.color.color_red),
                            dialog -> {
                                dialog.dismiss();
                                finish();
                            }).create();
        }

        linkAlertDialog.show();
    }

    /**
     * Sends every item to the device in one bindSwtich call. Each item reports back through
     * onFailure or onSuccess. Each report adds one to completeCount, and the report that makes it
     * equal identifyCount triggers bindComplete. Exceptions thrown while starting are only
     * printed, so the screen then stays on the spinner.
     */
    private void start(){
        try {
            callback = new SceneTransaction.SceneTransactionCallback<Boolean>() {
                @Override
                public void onFailure(String identify, int code, String message) {
                    completeCount = completeCount + 1;
                    if (failuerDataList==null){
                        failuerDataList = new ArrayList<>();
                    }
                    // A failure is recorded only when its identify matches an item. An unmatched
                    // failure still counts toward completion but does not send the flow to the
                    // exception screen.
                    IdentifyListItemBean identifyListItemBean = getItem(identify);
                    if (identifyListItemBean!=null){
                        identifyListItemBean.setErrorMessage(message);
                        identifyListItemBean.setErrorCode(code);
                        failuerDataList.add(identifyListItemBean);
                    }
                    ALog.i("MeshScenesManager","bindSwtich 1 onFailure identify:"+identify+" code:"+code+" message:"+message);
                    if (isComplete()){
                        bindComplete();
                    }
                }

                @Override
                public void onSuccess(String identify, Boolean aBoolean) {
                    completeCount = completeCount + 1;
                    ALog.i("MeshScenesManager","bindSwtich 1 onSuccess identify:"+identify+" aBoolean:"+aBoolean);
                    if (isComplete()){
                        bindComplete();
                    }
                }
            };
            MeshSceneHelper.getInstance().bindSwtich(iotId,mIdentifyListItemBeanList,callback);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * For example, with 3 items, the third report of either kind makes 3 == 3 and ends the run.
     */
    private boolean isComplete(){
        return completeCount == identifyCount;
    }

    /**
     * Returns the first item whose identify equals the given one, compared null-safely, or null
     * when none matches.
     */
    private IdentifyListItemBean getItem(String iden){
        if (mIdentifyListItemBeanList!=null && mIdentifyListItemBeanList.size()>0){
            for (IdentifyListItemBean identifyListItemBean:mIdentifyListItemBeanList) {
                if (TextUtils.equals(identifyListItemBean.getIdentify(),iden)){
                    return identifyListItemBean;
                }
            }
        }
        return null;
    }

    /**
     * A single recorded failure is enough to choose the exception screen over the success path.
     */
    private void bindComplete(){
        ALog.i("MeshScenesManager","bindComplete");
        if (failuerDataList!=null && failuerDataList.size()>0){
            onFail();
        }else {
            onSuccess();
        }
    }
    /**
     * Posts to the main-thread handler so that starting the next screen and finishing this one run
     * on the UI thread, whatever thread the callback came from. The failed items, with their codes
     * and messages, go along as a JSON string in "data", together with TYPE_KEY 1 and the iotId.
     */
    private void onFail(){
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ALog.i("MeshScenesManager","bindComplete onFail");
                Intent intent = new Intent(BindSceneToSwticActivty.this, SendExceptionActivity.class);
                intent.putExtra("TYPE_KEY", 1);
                intent.putExtra("iotId",iotId);
                if (failuerDataList!=null && failuerDataList.size()>0){
                    String failuer = JSON.toJSONString(failuerDataList);
                    intent.putExtra("data",failuer);
                }
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Sends the save-success message, then reports which scenes are in use. Only items with a
     * non-zero scene number and a non-empty sightId are reported. For example, items (5, "a"), (0,
     * "b") and (7, "") give [5]. The success screen follows whether that report succeeds or fails,
     * and also when nothing is reported.
     */
    private void onSuccess(){
        if (mIdentifyListItemBeanList != null && mIdentifyListItemBeanList.size()>0) {
            MeshBoneMessageHelper.getHelper().sendSaveSuccess();
            List<Integer> sceneNumbers = new ArrayList<>();
            for (IdentifyListItemBean identifyListItemBean:mIdentifyListItemBeanList) {
                if (identifyListItemBean.getSceneNumber() == 0 || TextUtils.isEmpty(identifyListItemBean.getSightId())) {
                    continue;
                }
                sceneNumbers.add(identifyListItemBean.getSceneNumber());
            }
            ALog.i("MeshScenesManager","sceneNumbers:"+JSON.toJSONString(sceneNumbers));

            if (sceneNumbers.size() > 0) {
                MeshScenesManager.getInstance().sightBatchUsed(sceneNumbers, new MeshScenesManagerCallback<ResponseModel>() {
                    @Override
                    public void failure(int code, String errorMessage) {
                        gotoSuccessView();
                    }

                    @Override
                    public void success(ResponseModel responseModel) {
                        gotoSuccessView();
                    }
                });
            } else {
                gotoSuccessView();
            }
        }else {
            gotoSuccessView();
        }

    }

    /**
     * Switches to the success screen with TYPE_KEY 1 on the main thread and finishes this
     * activity.
     */
    private void gotoSuccessView(){
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ALog.i("MeshScenesManager","bindComplete onSuccess");
                Intent intent = new Intent(BindSceneToSwticActivty.this, SendSuccessActivity.class);
                intent.putExtra("TYPE_KEY", 1);
                startActivity(intent);
                finish();
            }
        });
    }
}
