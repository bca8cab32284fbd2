/*
 * Tests the feedback flow from the dialog to the log upload and the feedback record, checking the
 * results through LogCloudAccess. FeedbackDialog's report button starts FeedbackService, which
 * Robolectric only records. The tests therefore build the service from the started intent
 * themselves. They then wait on the ACTION_UPLOAD_LOG broadcasts collected in setUp: progress
 * broadcasts carry "p", and the last one carries "code". Other tests cover the automatic report
 * dialog and its account switch, a provisioning report that also asks for the device's log, a
 * report failing without network, and a report offered only once for a panel that keeps failing.
 */
package com.aliyun.iot.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.logextra.bean.result.LogExtraResult;
import com.aliyun.alink.linksdk.logextra.storage.DiskCacheDispatcher;
import com.aliyun.alink.linksdk.logextra.storage.ILogExtraListener;
import com.aliyun.alink.linksdk.logextra.upload.Log2Cloud;
import com.aliyun.alink.linksdk.tools.AError;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.cloudstub.LogCloudAccess;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.DevicePages;
import com.aliyun.iot.ilop.page.device.home.tab.group.GroupListFragment;
import com.aliyun.iot.modules.CloudTestSupport;
import com.aliyun.sdk.lighter.runtime.activity.BHARootActivity;
import com.prilatia.smart.service.android.ui.main.MainActivity;
import com.prilatia.smart.service.android.ui.main.UserHomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

/**
 * Feedback from the app's start: the dialog's report button starts FeedbackService, which flushes
 * the app's log files, uploads them to object storage with the settings of
 * /living/log/oss/config/get, and then adds the feedback naming the uploaded object.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * Holds every ACTION_UPLOAD_LOG broadcast in arrival order, filled by the receiver registered
     * in setUp.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        Cloud.reset();
        // what every BaseActivity does when it starts
        ILog.initUploaLog(RuntimeEnvironment.getApplication());
        // The identity that the log upload is tagged with in these tests.
        Log2Cloud.getInstance().setIdentifyId("identity-test");
        // Registered on the application, so broadcasts sent from both the service and the dialog
        // reach it.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(FeedbackService.ACTION_UPLOAD_LOG));
    }

    /**
     * Polls up to 400 times with a 25 ms real sleep, about ten seconds, running due main-looper
     * tasks each round. It returns the first broadcast with a "code" extra, skipping progress
     * broadcasts, and fails with the number seen if none arrives.
     */
    private Intent awaitFinal() {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent b : broadcasts) {
                if (b.hasExtra("code")) {
                    return b;
                }
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no final broadcast, got " + broadcasts.size());
    }

    @Test
    public void reportUploadsTheAppLogAndAddsTheFeedback() throws Exception {
        // signed in, the plug's panel opened from its Home tab card (the start comes before the log lines below)
        Cloud.reset();
        BHARootActivity activity = DevicePages.panel("Kettle Plug");
        // a full log folder: 21 files (one over the cap of 20) written earlier
        for (int i = 0; i < 21; i++) {
            ALog.d("FeedbackTest", "an older line " + i);
            CountDownLatch flushed = new CountDownLatch(1);
            DiskCacheDispatcher.getInstance().flushAndGetFileList(new ILogExtraListener() {
                @Override
                public void onSuccess(LogExtraResult result) {
                    flushed.countDown();
                }

                @Override
                public void onFail(AError error) {
                    flushed.countDown();
                }
            });
            flushed.await();
            Thread.sleep(2);
        }
        // Logged after the folder is full, so it lands in the file that the report flushes.
        ALog.d("FeedbackTest", "a line of the app's log before the report");
        // a line logged in the afternoon: the default zone is one where it is 15:xx now
        TimeZone zone = TimeZone.getDefault();
        // Worked example: at 20:xx GMT the offset is 15 minus 20, so -5, and the zone chosen is
        // GMT-5, where it is 15:xx.
        int offset = 15 - Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
        // The formula wraps the offset into the range -12 to +11. With GMT at 02:xx the raw offset
        // 13 becomes ((25 % 24) + 24) % 24 - 12, that is -11, and GMT-11 is at 15:xx the day
        // before.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", ((offset + 12) % 24 + 24) % 24 - 12)));
        String afternoon;
        try {
            // logged from a new thread, whose date format is made in that zone; the hour read before
            // and after it, in case an hour ends meanwhile
            SimpleDateFormat hour = new SimpleDateFormat("MM-dd HH:", Locale.US);
            afternoon = "(" + hour.format(new Date());
            Thread logger = new Thread(() -> ALog.d("FeedbackTest", "a line logged in the afternoon"));
            logger.start();
            logger.join();
            // afternoon ends as a regex group of two alternatives such as (MM-dd 15:|MM-dd 15:),
            // so either hour reading matches.
            afternoon += "|" + hour.format(new Date()) + ")";
        } finally {
            // The default zone is restored even if logging throws, so later tests run in their
            // usual zone.
            TimeZone.setDefault(zone);
        }
        // the panel reports that it could not control the plug
        String answer = DevicePages.callPanel(activity, "BoneDeviceAddSDK", "BoneDeviceAddManager", "BoneUploadLogcat", "[{\"type\":202,\"iotId\":\"iot-plug-1\",\"productKey\":\"a1WifiPlug\"}]", "c");
        assertEquals(answer, "BHA_SUCCESS", JSONObject.parseObject(answer).getString("ret"));
        FeedbackDialog dialog = (FeedbackDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.FeedbackControlFailed), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // the report button has room on the sheet, below the close button
        assertTrue(dialog.findViewById(R.id.button_positive).getHeight() > 0);

        dialog.findViewById(R.id.button_positive).performClick();
        // the service's progress shows on the sheet as a percentage
        activity.sendBroadcast(new Intent(FeedbackService.ACTION_UPLOAD_LOG).putExtra("p", 42));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.reporting30) + " 42%", ((TextView) dialog.findViewById(R.id.percent_view)).getText().toString());
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(FeedbackService.class.getName(), start.getComponent().getClassName());
        // The service is built from the recorded intent and its start command runs here. It
        // uploads on other threads, hence awaitFinal.
        Robolectric.buildService(FeedbackService.class, start).create().startCommand(0, 1);

        Intent last = awaitFinal();
        // Code 200 together with progress 100 is the success broadcast.
        assertEquals(200, last.getIntExtra("code", 0));
        assertEquals(100, last.getIntExtra("p", 0));
        // the dialog closes once the feedback is in, and a toast says it was sent
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.ifTheProblem), ShadowToast.getTextOfLatestToast());
        JSONObject feedback = LogCloudAccess.lastFeedback();
        assertEquals("iot-plug-1", feedback.getString("iotId"));
        // Type 1 marks a report sent from this dialog; the automatic report below expects 2.
        assertEquals(1, feedback.getIntValue("type"));
        // The topic is the fixed string the app sends for this kind of report.
        assertEquals("设备问题", feedback.getString("topic"));
        String object = feedback.getString("ossObjectName");
        // under the signed-in account's identity
        assertTrue(object, object.startsWith(IoTCredentialManageImpl.getInstance(AApplication.getInstance()).getIoTIdentity() + "/feedback_"));
        // the upload holds the line logged just before the report
        String text = appLog(object);
        assertTrue(text.contains("a line of the app's log before the report"));
        // the folder is trimmed from its oldest file: the newest older file is still there
        assertTrue(text.contains("an older line 20"));
        // its line carries the 24-hour time (15:..), not the 12-hour one (03:..)
        assertTrue(text, text.matches("(?s).*" + afternoon + "[^\\n]*a line logged in the afternoon.*"));
    }

    /** The app's log as the object store holds it under the given name, unzipped. */
    private static String appLog(String object) throws Exception {
        // The object's bytes are gunzipped and read in 4 KB chunks until read returns -1, then
        // decoded as UTF-8.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(LogCloudAccess.object(object)));
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            text.write(buffer, 0, n);
        }
        return text.toString("UTF-8");
    }

    @Test
    public void autoFeedbackSetsTheSwitchAndReportsTheProvisionFailure() throws Exception {
        // the account reports automatically until the dialog is confirmed with the box unchecked
        AutoUploadStatusApiHelper.setAutoUploadLogStatus(1, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, LogCloudAccess.autoUpload());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicBoolean confirmed = new AtomicBoolean();
        // Cancel dismisses the dialog, while confirm only records that it ran, so the test can
        // check that the confirm path was taken.
        AutoFeedbackDialog.Builder builder = new AutoFeedbackDialog.Builder(activity)
                .setIotId("iot-plug-1").setProductKey("a1WifiPlug")
                .setCancelListener(dialog -> dialog.dismiss())
                .setConfirmListener(dialog -> confirmed.set(true));
        AutoFeedbackDialog dialog = builder.create();
        // show takes the builder and a weak reference to the activity the dialog is shown over.
        dialog.show(builder, new WeakReference<>(activity));
        assertTrue(dialog.isShowing());

        // the auto report box starts checked; a tap on its row, which holds the box and has a height, turns it off before confirming
        shadowOf(Looper.getMainLooper()).idle();
        // The box's parent must be the row, and the row must have a height; otherwise the row
        // click below would not be a tap a user could make.
        assertTrue(dialog.mAutoFeedBackCheck.getParent() == dialog.mAutoFeedBackCheckLL && dialog.mAutoFeedBackCheckLL.getHeight() > 0);
        dialog.mAutoFeedBackCheckLL.performClick();
        // Logged before confirming, so it must appear in the log the automatic report uploads.
        ALog.d("FeedbackTest", "a line of the app's log before the auto report");
        // the report button says so, apart from cancel
        assertEquals(activity.getString(R.string.ReportIssues), dialog.mBtnConfirm.getText().toString());
        dialog.mBtnConfirm.performClick();
        assertTrue(confirmed.get());

        JSONObject feedback = null;
        // Polls up to 400 times, about ten seconds, because the feedback record appears only after
        // confirm has returned.
        for (int i = 0; i < 400 && feedback == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            feedback = LogCloudAccess.lastFeedback();
            sleep();
        }
        assertNotNull(feedback);
        // Confirming with the box unchecked turned the account's switch off.
        assertEquals(0, LogCloudAccess.autoUpload());
        assertEquals(2, feedback.getIntValue("type"));
        // The automatic report's topic is "provision-" followed by the product key.
        assertEquals("provision-a1WifiPlug", feedback.getString("topic"));
        assertTrue(appLog(feedback.getString("ossObjectName")).contains("a line of the app's log before the auto report"));
    }

    @Test
    public void aProvisioningReportAsksForTheDeviceLogToo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 201 is the provisioning type; its report button must ask FeedbackService for the
        // device's log as well.
        FeedbackDialog.display(activity, 201, "iot-plug-1", "a1WifiPlug");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        // false is the fallback when the extra is absent, and it fails the test.
        assertTrue(shadowOf(activity).getNextStartedService().getBooleanExtra(FeedbackService.ARGS_UPLOAD_DEVICE_LOG_ALSO, false));
    }

    @Test
    public void aReportWithoutNetworkFailsAndOffersToRetry() {
        // the phone has no network: the cloud calls of the report fail
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackDialog.display(activity, 202, "iot-plug-1", "a1WifiPlug");
        shadowOf(Looper.getMainLooper()).idle();
        FeedbackDialog dialog = (FeedbackDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_positive).performClick();
        // Started by hand, as in the first test, since a started service only gets recorded.
        Robolectric.buildService(FeedbackService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        // the service's last broadcast, with a code and no progress, tells of a failure
        assertFalse(awaitFinal().hasExtra("p"));
        shadowOf(Looper.getMainLooper()).idle();
        // No feedback record was added in the cloud.
        assertNull(LogCloudAccess.lastFeedback());
        assertEquals(activity.getString(R.string.failedToReport), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(activity.getString(R.string.rereport), ((TextView) dialog.findViewById(R.id.percent_view)).getText().toString());
        // the buttons the upload turned off can be tapped again: retry or close
        assertTrue(dialog.findViewById(R.id.button_positive).isEnabled() && dialog.findViewById(R.id.button_negative).isEnabled());
        dialog.findViewById(R.id.button_negative).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aPanelThatFailsAgainOffersTheReportOnce() throws Exception {
        // signed in, the Home tab's groups; the cloud cannot tell the group's panel, which fails to open
        MainActivity main = DevicePages.signIn();
        // the process's record of panels already offered the report starts empty, as in a new process
        FeedbackBehavior.getInstance().clear();
        // Without this route the cloud cannot say which panel a group opens, so opening it fails.
        CloudTestSupport.routes().remove("/open/app/mobile/ilop/router/get");
        DevicePages.dropRouterBusiness();
        UserHomeFragment tabs = DevicePages.homeTab(main);
        // Tab 2 holds the groups; the wait holds until its fragment exists with at least one
        // group.
        tabs.mTabLayout.getTabAt(2).select();
        DevicePages.waitFor(() -> tabs.mHomePagerAdapter.getGroupFragment() != null && !tabs.mHomePagerAdapter.getGroupFragment().mDeviceGroup.isEmpty());
        GroupListFragment groups = tabs.mHomePagerAdapter.getGroupFragment();
        // the group's row tapped twice, its panel failing each time (each failure is counted in the record of panels
        // offered the report): a toast, and the report offered once
        for (int i = 0; i < 2; i++) {
            // Measured and laid out at 1080 by 4000 every round so the RecyclerView has bound view
            // holders for findViewHolderForAdapterPosition to return.
            groups.mDeviceGroupRV.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            groups.mDeviceGroupRV.layout(0, 0, 1080, 4000);
            // Read before the click, so the wait can tell this failure from the previous one.
            int failures = failures();
            // The first group row comes after the adapter's header views, so its position equals
            // the header count.
            groups.mDeviceGroupRV.findViewHolderForAdapterPosition(groups.mDeviceGroupAdapter.getHeaderLayoutCount()).itemView.performClick();
            DevicePages.waitFor(() -> failures() > failures);
            assertTrue(failures() > failures);
        }
        assertEquals(main.getString(com.aliyun.iot.ilop.page.device.R.string.component_load_error), ShadowToast.getTextOfLatestToast());
        List<Dialog> reports = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof FeedbackDialog) reports.add(dialog);
        }
        // Two failures must produce exactly one report dialog among all the dialogs shown.
        assertEquals(1, reports.size());
        assertEquals(main.getString(R.string.indicatesWhetherThee), ((TextView) reports.get(0).findViewById(R.id.title)).getText().toString());
    }

    /** The panel failures the app has counted for the report since FeedbackBehavior was cleared. */
    private static int failures() {
        int count = 0;
        // Sums the per-panel counts from a snapshot of devicePanelBehaviors; for example, one
        // panel counted twice gives 2.
        for (Integer n : FeedbackBehavior.getInstance().devicePanelBehaviors.snapshot().values()) {
            count += n;
        }
        return count;
    }

    private static void sleep() {
        try {
            // A 25 ms real pause between polls; an interrupt becomes a test failure.
            Thread.sleep(25);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
