package com.aliyun.iot.uploadlog;

import static com.aliyun.iot.ilop.page.device.DevicePages.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.logextra.upload.Log2Cloud;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.cloudstub.LogCloudAccess;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.modules.api.IUserDeviceModule;
import com.aliyun.iot.modules.CloudTestSupport;
import com.aliyun.iot.modules.base.ModuleManager;
import com.aliyun.iot.modules.device.UserDeviceModule;
import com.aliyun.iot.uploadlog.mvp.UploadLogPresenter;
import com.aliyun.iot.uploadlog.record.RecordDeviceLogPopup;
import com.prilatia.smart.service.android.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Recording a device's log: RecordDeviceLogManager has DiagnosisBiz find the device over BLE and
 * start its runtime log; the upload screen opened in completion mode stops it, uploads the logs,
 * reports the diagnosis feedback and lists it among the device's uploads.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLogRecordingTest {
    private final List<String> stages = new ArrayList<>();
    /** Records each diagnosis stage's outcome in stages. */
    private final DiagnosisBiz.DiagnosisCallBack recorder = new DiagnosisBiz.DiagnosisCallBack() {
        @Override
        public void onFail(int type, int i, String s) {
            stages.add("fail " + type);
        }

        @Override
        public void onSuccess(int type) {
            stages.add("ok " + type);
        }
    };

    @Before
    public void setUp() {
        Cloud.reset();
        // what the module scan registers at the app's start
        ModuleManager.getInstance().registerModule(IUserDeviceModule.class, new UserDeviceModule());
        ILog.initUploaLog(RuntimeEnvironment.getApplication());
        Log2Cloud.getInstance().setIdentifyId("identity-test");
    }

    private void idle(int seconds) {
        for (int i = 0; i < seconds * 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void recordThenUploadTheDeviceLog() {
        RecordDeviceLogManager manager = RecordDeviceLogManager.getInstance();
        manager.setDnAndPk("a0b1c2000001", "a1MeshLight", "iot-light-1");
        manager.setCallBack(recorder);
        manager.start(RuntimeEnvironment.getApplication());
        idle(2);
        assertEquals("ok 0", stages.get(0));
        assertTrue(manager.diagnosisBiz.diagnoseStarted.get());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadLogActivity.class)
                .putExtra(UploadLogActivity.EXTRA_COMPLETE_UPLOAD_LOG, true);
        ActivityController<UploadLogActivity> page = Robolectric.buildActivity(UploadLogActivity.class, intent).setup();
        UploadLogActivity activity = page.get();
        JSONObject feedback = null;
        for (int i = 0; i < 400 && (feedback == null || activity.logs.isEmpty()); i++) {
            idle(1);
            feedback = LogCloudAccess.lastFeedback();
        }
        assertNotNull(feedback);
        assertEquals(1, feedback.getIntValue("type"));
        assertEquals("iot-light-1", feedback.getString("iotId"));
        assertTrue(feedback.getString("content").startsWith("diagnosis-"));
        // the device's runtime log went up as the external log the feedback names
        String devRTLog = JSONObject.parseObject(feedback.getString("deviceLogFileId")).getString("devRTLog");
        assertTrue(new String(LogCloudAccess.object(devRTLog), java.nio.charset.StandardCharsets.UTF_8).contains("runtime log line"));
        assertEquals(activity.getString(R.string.upload_log_success), activity.statusTv.getText().toString());
        assertEquals(1, activity.logs.size());
        // the list shows it under its day (MM.dd), with no "nothing uploaded" note
        assertEquals(View.GONE, activity.emptyTv.getVisibility());
        RecyclerView rows = activity.findViewById(R.id.rv_upload_log);
        String day = ((TextView) rows.getChildAt(0).findViewById(R.id.tv_upload_log_title)).getText().toString();
        assertTrue(day, day.matches("\\d\\d\\.\\d\\d"));
        // turned (the page is built again), it still says the log is uploaded, not that it is uploading
        page.recreate();
        idle(1);
        assertEquals(activity.getString(R.string.upload_log_success), page.get().statusTv.getText().toString());
    }

    /** The page opened to look (not to finish a recording), once its list has loaded. */
    private UploadLogActivity openToLook() {
        UploadLogActivity activity = Robolectric.buildActivity(UploadLogActivity.class).setup().get();
        for (int i = 0; i < 40 && activity.logs.isEmpty() && activity.emptyTv.getVisibility() != View.VISIBLE; i++) {
            idle(1);
        }
        assertEquals(View.GONE, activity.statusTv.getVisibility());
        return activity;
    }

    @Test
    public void withNothingUploadedThePageSaysSo() {
        RecordDeviceLogManager.getInstance().setDnAndPk("a0b1c2000001", "a1MeshLight", "iot-light-1");
        assertEquals(View.VISIBLE, openToLook().emptyTv.getVisibility());
    }

    @Test
    public void aListThatCannotLoadEndsItsLoading() {
        RecordDeviceLogManager.getInstance().setDnAndPk("a0b1c2000001", "a1MeshLight", "iot-light-1");
        // the cloud cannot be reached for the list: the page stops waiting and says nothing is listed
        CloudTestSupport.routes().remove("/feedback/list");
        assertEquals(View.VISIBLE, openToLook().emptyTv.getVisibility());
    }

    @Test
    public void anUploadBehindAFullPageOfOthersIsListed() {
        RecordDeviceLogManager.getInstance().setDnAndPk("a0b1c2000001", "a1MeshLight", "iot-light-1");
        // the light's upload, then a full page (100) of newer feedbacks of another device: it is on page 2
        Cloud.get().handle("/feedback/add", "1.0.3", Map.of("topic", "t", "iotId", "iot-light-1", "type", 1, "content", "diagnosis-1"));
        for (int i = 0; i < UploadLogPresenter.PAGE_SIZE; i++) {
            Cloud.get().handle("/feedback/add", "1.0.3", Map.of("topic", "t", "iotId", "iot-plug-1", "type", 1, "content", "diagnosis-2"));
        }
        assertEquals(1, openToLook().logs.size());
    }

    @Test
    public void aDeviceOutOfReachFailsTheConnection() {
        RecordDeviceLogManager manager = RecordDeviceLogManager.getInstance();
        manager.setDnAndPk("ffeeddccbbaa", "a1MeshLight", "iot-none");
        DiagnosisBiz biz = new DiagnosisBiz(RuntimeEnvironment.getApplication(), "ffeeddccbbaa");
        biz.setCallBack(recorder);
        biz.startDiagnosis();
        idle(1);
        assertTrue(stages.isEmpty());
        biz.stopDiagnosis();
        idle(1);
        // nothing was recorded, so nothing is uploaded
        assertTrue(stages.isEmpty());
        assertEquals(null, LogCloudAccess.lastFeedback());
    }

    @Test
    public void cancellingTheRecordingUploadsNothing() {
        RecordDeviceLogManager manager = RecordDeviceLogManager.getInstance();
        manager.setDnAndPk("a0b1c2000001", "a1MeshLight", "iot-light-1");
        manager.start(RuntimeEnvironment.getApplication());
        idle(2);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        View delete = new View(page);
        delete.setId(R.id.iv_delete);
        RecordDeviceLogPopup.getInstance(page).onClick(delete);
        // the dialog's cancel ends the recording: the device's log is not reported
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.analysis_feedbak_cancel_confirm)));
        for (int i = 0; i < 40 && LogCloudAccess.lastFeedback() == null; i++) {
            idle(1);
        }
        assertEquals(null, LogCloudAccess.lastFeedback());
    }

    @Test
    public void submittingTheRecordingAwayFromTheHomePageGoesHomeThenToTheUpload() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        View submit = new View(page);
        submit.setId(R.id.tv_submit);
        RecordDeviceLogPopup.isHomePage = false;
        try {
            RecordDeviceLogPopup.getInstance(page).onClick(submit);
        } finally {
            RecordDeviceLogPopup.isHomePage = true;
        }
        // the upload page, over the app's home page (livinglink://living.aliyun.com)
        Intent upload = shadowOf(page).getNextStartedActivity();
        assertEquals(UploadLogActivity.class.getName(), upload.getComponent().getClassName());
        // opened to finish the recording: it stops it and uploads
        assertTrue(upload.getBooleanExtra(UploadLogActivity.EXTRA_COMPLETE_UPLOAD_LOG, false));
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), page.getPackageManager().resolveActivity(home, 0).activityInfo.name);
    }
}
