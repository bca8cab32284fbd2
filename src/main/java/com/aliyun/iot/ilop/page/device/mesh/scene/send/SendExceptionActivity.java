/*
 * Shows the devices or switch keys whose mesh scene task failed and lets the user retry or give
 * up. The TYPE_KEY extra picks the path: type 1 reads IdentifyListItemBean failures plus an iotId
 * and retries with a switch bind, while any other value, including an absent extra, reads
 * SendResultBean failures and retries a full scene sync to devices. Both paths rebuild iotIdList,
 * the list the adapter shows and the error count is based on. A retry that leaves nothing failed
 * opens SendSuccessActivity; otherwise the remaining failures are shown again.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.send;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ailabs.iot.mesh.SceneTransaction;
import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.mesh.data.SendResultBean;
import com.aliyun.iot.meshscene.bean.IdentifyListItemBean;
import com.aliyun.iot.meshscene.bean.SightGroupTaskConfigDeviceBean;
import com.aliyun.iot.meshscene.bone.MeshBoneMessageHelper;
import com.aliyun.iot.meshscene.sdk.MeshSceneHelper;
import com.aliyun.iot.meshscene.sdk.MeshScenesManager;
import com.aliyun.iot.meshscene.sdk.MeshScenesManagerCallback;
import com.aliyun.iot.meshscene.task.device.SynchronizeSceneCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Mesh scene 发送任务异常报错界面
 */
public class SendExceptionActivity extends BaseActivity implements View.OnClickListener {

    public static final String IOT_ID_KEY = "iotId";
    public static final int BIND_TYPE = 1;//绑定场景异常界面
    public static final int DEVICE_TYPE = 1;//设备同步异常界面
    public static final String TYPE_KEY = "TYPE_KEY";
    public ProgressBar loadingBar;
    public RecyclerView recyclerView;
    public List<SendResultBean> iotIdList;
    public TextView titileTv;
    public TextView errorTv;
    public TextView finishBtn;
    public TextView resetBtn;
    public TextView contentDesTv;
    public LinearLayout layout_btn;
    public LinearLayout layout_try_again;
    /**
     * Taken from the TYPE_KEY extra. It defaults to 0 when the extra is absent, as when
     * SendIngActivity opens this screen, and that selects the send/sync path.
     */
    public int type;
    /**
     * completeCount counts bind callbacks, success or failure, in the current round. identifyCount
     * is how many items were submitted in that round.
     */
    public int completeCount = 0;
    public int identifyCount = 0;
    public String iotId;
    /**
     * Failed keys from the last bind round. It is the input to the next retry and is refilled by
     * onFailure.
     */
    public List<IdentifyListItemBean> failuerDataList;
    /**
     * Snapshot of the items submitted in the current bind round. getItem searches it to map a
     * callback identify back to its item.
     */
    public List<IdentifyListItemBean> mIdentifyListItemBeanList;
    public SceneTransaction.SceneTransactionCallback<Boolean> sceneTransactionCallback;
    public SynchronizeSceneCallback synchronizeSceneCallback;
    public DeviceSynOrSendExceptionAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_syn_or_send_exception_layout);

        setAppBarColorWhite();

        type = getIntent().getIntExtra(TYPE_KEY, 0);

        findViewById(R.id.iv_back).setOnClickListener(this);

        initView();

    }

    private void initView() {
        layout_btn = findViewById(R.id.layout_btn);
        layout_try_again = findViewById(R.id.layout_try_again);
        titileTv = findViewById(R.id.tv_title);
        errorTv = findViewById(R.id.tv_number_device_error);
        contentDesTv = findViewById(R.id.tv_content_des);
        loadingBar = findViewById(R.id.pb_loading);
        recyclerView = findViewById(R.id.recycler_view);
        finishBtn = findViewById(R.id.btn_finish);
        resetBtn = findViewById(R.id.btn_reset);
        finishBtn.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The "data" extra is a JSON array. Its element type depends on type: IdentifyListItemBean
        // for type 1, SendResultBean otherwise.
        String dataJson = getIntent().getStringExtra("data");
        iotIdList = new ArrayList<>();
        if (type == DEVICE_TYPE) {
            failuerDataList = JSON.parseArray(dataJson, IdentifyListItemBean.class);
            iotId = getIntent().getStringExtra(IOT_ID_KEY);
            // Converts the parsed failures into SendResultBean rows in iotIdList so that both
            // paths share one adapter.
            getNewList();
            titileTv.setText(getString(R.string.mesh_scenes_device_syn_fail));
        } else {
            iotIdList = JSON.parseArray(dataJson, SendResultBean.class);
            titileTv.setText(getString(R.string.mesh_scenes_send_task_to_device_error_title));
        }
        showTitle();
        // Parsing can leave the list null. In that case no adapter is set and showTitle reports 0.
        if (iotIdList != null) {
            adapter = new DeviceSynOrSendExceptionAdapter(iotIdList);
            recyclerView.setAdapter(adapter);
        }
    }

    private void showTitle() {
        if (type == DEVICE_TYPE) {
            // The header count is the number of rows currently shown; for example, 2 failed keys
            // give "2" in the formatted string.
            errorTv.setText(String.format(getString(R.string.mesh_scenes_how_much_device_save_fail), iotIdList == null ? 0 : iotIdList.size()));
        } else {
            errorTv.setText(String.format(getString(R.string.mesh_scenes_how_much_device_fail), iotIdList == null ? 0 : iotIdList.size()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.btn_finish) {
            // Giving up still posts a code-200 SendResultBean on EventBus, the same event
            // SendSuccessActivity posts for the send path.
            SendResultBean resultBean = new SendResultBean();
            resultBean.setCode(200);
            EventBus.getDefault().post(resultBean);
            finish();
        } else if (v.getId() == R.id.btn_reset) {
            loadingBar.setVisibility(View.VISIBLE);
            layout_try_again.setVisibility(View.VISIBLE);
            layout_btn.setVisibility(View.GONE);
            // Rows are cleared before the retry so that only this round's failures are shown
            // afterwards.
            iotIdList.clear();
            // The retry starts 500 ms later on the main thread, after the loading state has been
            // switched on.
            ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (type == DEVICE_TYPE) {
                        active();
                    } else {
                        sendPost();
                    }
                }
            }, 500);

        }
    }

    /**
     * Resubmits the previously failed keys for a switch bind under iotId. Results come back
     * through sceneTransactionCallback, and bindComplete runs after the last one.
     */
    private void active() {
        try {
            if (mIdentifyListItemBeanList == null) {
                mIdentifyListItemBeanList = new ArrayList<>();
            }
            mIdentifyListItemBeanList.clear();
            iotIdList.clear();
            // Moves the failures into this round's work list and then empties the failure list, so
            // onFailure collects only new failures.
            mIdentifyListItemBeanList.addAll(failuerDataList);
            failuerDataList.clear();
            completeCount = 0;
            // With 3 keys submitted, isComplete becomes true on the third callback, whichever mix
            // of success and failure arrives.
            identifyCount = mIdentifyListItemBeanList.size();
            // The callback is built once and reused across retries. It reads the fields, not
            // captured copies, so each round sees fresh counters.
            if (sceneTransactionCallback == null) {
                sceneTransactionCallback = new SceneTransaction.SceneTransactionCallback<Boolean>() {
                    @Override
                    public void onSuccess(String s, Boolean aBoolean) {
                        completeCount++;
                        ALog.i("MeshScenesManager", "bindSwtich onSuccess identify:" + s + " aBoolean:" + aBoolean);
                        if (isComplete()) {
                            bindComplete();
                        }
                    }

                    @Override
                    public void onFailure(String s, int i, String s1) {
                        completeCount++;
                        if (failuerDataList == null) {
                            failuerDataList = new ArrayList<>();
                        }
                        // The failing identify is matched to its submitted item. An identify with
                        // no match is counted toward completion but not recorded as a failure.
                        IdentifyListItemBean identifyListItemBean = getItem(s);
                        if (identifyListItemBean != null) {
                            identifyListItemBean.setErrorMessage(s1);
                            identifyListItemBean.setErrorCode(i);
                            failuerDataList.add(identifyListItemBean);

                        }
                        ALog.i("MeshScenesManager", "bindSwtich onFailure identify:" + s + " code:" + i + " message:" + s1);
                        if (isComplete()) {
                            bindComplete();
                        }
                    }
                };
            }
            MeshSceneHelper.getInstance().bindSwtich(iotId, mIdentifyListItemBeanList, sceneTransactionCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isComplete() {
        return completeCount == identifyCount;
    }

    /**
     * Runs once all callbacks of a round have arrived. Any recorded failure returns the screen to
     * the retry state; none means the bind is treated as saved.
     */
    private void bindComplete() {

        if (failuerDataList != null && failuerDataList.size() > 0) {
            // UI work is posted to the main thread because this runs from a bind callback.
            ThreadPool.MainThreadHandler.getInstance().post(() -> {
                loadingBar.setVisibility(View.GONE);
                layout_try_again.setVisibility(View.GONE);
                layout_btn.setVisibility(View.VISIBLE);
                // iotIdList was cleared in active, so getNewList refills it with only this round's
                // failures before the adapter is updated.
                getNewList();
                showTitle();
                adapter.update(iotIdList);
            });
        } else {
            MeshBoneMessageHelper.getHelper().sendSaveSuccess();
            // Only items with a nonzero scene number and a non-empty sightId are reported as used.
            // If none qualify, the batch call is skipped.
            List<Integer> sceneNumbers = new ArrayList<>();
            for (IdentifyListItemBean identifyListItemBean : mIdentifyListItemBeanList) {
                if (identifyListItemBean.getSceneNumber() != 0 && !TextUtils.isEmpty(identifyListItemBean.getSightId()))
                    sceneNumbers.add(identifyListItemBean.getSceneNumber());
            }
            ALog.i("MeshScenesManager", "sceneNumbers:" + JSON.toJSONString(sceneNumbers));
            if (sceneNumbers.size() > 0) {
                // Success or failure of this report both lead to the success screen, so a failed
                // report does not block the user.
                MeshScenesManager.getInstance().sightBatchUsed(sceneNumbers, new MeshScenesManagerCallback<ResponseModel>() {
                    @Override
                    public void success(ResponseModel responseModel) {
                        gotoSuccessView();
                    }

                    @Override
                    public void failure(int i, String s) {
                        gotoSuccessView();
                    }
                });
            } else {
                gotoSuccessView();
            }

        }
    }

    /**
     * Appends one row per failed key. It does not clear iotIdList, so callers must clear it first.
     * Rows carry a title built from the switch number, an empty MAC, and the bind error code and
     * message.
     */
    private void getNewList() {
        if (failuerDataList != null)
            for (IdentifyListItemBean value : failuerDataList) {
                SendResultBean sendResultBean = new SendResultBean();
                sendResultBean.setNickName(String.format(getString(R.string.mesh_scenes_key_title_name), value.getSwitchNumber()));
                sendResultBean.setMac("");
                sendResultBean.setCode(value.getErrorCode());
                sendResultBean.setMessage(value.getErrorMessage());

                iotIdList.add(sendResultBean);
            }
    }

    private void gotoSuccessView() {
        ThreadPool.MainThreadHandler.getInstance().post(() -> {
            Intent intent = new Intent(SendExceptionActivity.this, SendSuccessActivity.class);
            // Value 1 equals SendSuccessActivity.TYPE_SUCCESS_BIND, so the success screen shows
            // its bind texts.
            intent.putExtra(TYPE_KEY, 1);
            startActivity(intent);
            finish();
        });
    }

    /**
     * Linear search by identify with TextUtils.equals, which also matches two nulls. Returns null
     * when the list is null or empty or nothing matches.
     */
    private IdentifyListItemBean getItem(String s1) {
        if (mIdentifyListItemBeanList == null || mIdentifyListItemBeanList.size() <= 0)
            return null;
        for (IdentifyListItemBean identifyListItemBean : mIdentifyListItemBeanList) {
            if (TextUtils.equals(identifyListItemBean.getIdentify(), s1))
                return identifyListItemBean;
        }
        return null;
    }

    /**
     * Reruns the whole scene sync. Failures accumulate in iotIdList through jobFailure, and
     * complete() decides between the success screen and showing them.
     */
    private void sendPost() {
        iotIdList.clear();
        synchronizeSceneCallback = new SynchronizeSceneCallback() {
            @Override
            public void start() {
            }
            @Override
            public void complete(boolean b) {
                Log.i("MeshScenesTag", "complete:" + b);
                ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // On overall success this screen is replaced by SendSuccessActivity
                        // without TYPE_KEY, so it shows the send-success texts.
                        if (b) {
                            finish();
                            startActivity(new Intent(SendExceptionActivity.this, SendSuccessActivity.class));
                        } else {
                            loadingBar.setVisibility(View.GONE);
                            layout_try_again.setVisibility(View.GONE);
                            layout_btn.setVisibility(View.VISIBLE);
                            showTitle();
                            adapter.update(iotIdList);
                        }
                    }
                });
            }

            @Override
            public void jobFailure(SightGroupTaskConfigDeviceBean sightGroupTaskConfigDeviceBean, int i, String s) {
                Log.i("MeshScenesTag", "jobFailure:" + s);
                Log.i("MeshScenesTag", "jobFailure:" + JSON.toJSONString(sightGroupTaskConfigDeviceBean));
                // Keeps one row per iotId. A second failure report for a device already listed is
                // ignored, so the first error code and message stay.
                for (int j = 0; j < iotIdList.size(); j++) {
                    if (iotIdList.get(j).getIotId().equals(sightGroupTaskConfigDeviceBean.getIotId())) {
                        return;
                    }
                }
                SendResultBean sendResultBean = new SendResultBean();
                sendResultBean.setCode(i);
                sendResultBean.setIotId(sightGroupTaskConfigDeviceBean.getIotId());
                sendResultBean.setNickName(sightGroupTaskConfigDeviceBean.getNickName());
                sendResultBean.setMessage(s);
                sendResultBean.setMac(SendResultBean.getMac(sightGroupTaskConfigDeviceBean.getMac()));
                iotIdList.add(sendResultBean);

            }

            @Override
            public void jobSuccess(SightGroupTaskConfigDeviceBean sightGroupTaskConfigDeviceBean) {
                Log.i("MeshScenesTag", "jobSuccess:" + sightGroupTaskConfigDeviceBean.getIotId());
            }
        };
        MeshSceneHelper.getInstance().synchronizeToDevcie(synchronizeSceneCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleans up the shared MeshSceneHelper when the screen goes away, whichever way it was
        // left.
        MeshSceneHelper.getInstance().clean();

    }
}
