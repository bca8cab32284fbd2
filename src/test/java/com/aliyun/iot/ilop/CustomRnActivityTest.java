/*
 * Checks that a plugin URL routed through the app's Router starts CustomRnActivity with the iotId
 * extra and the URL as intent data, and that the activity loads the bundle named by that data into
 * its React runtime. A second case points the data at a file that does not exist and expects a
 * Failed status, then a FeedbackDialog that carries the device's iotId. Both cases start the
 * activity with Robolectric and then poll its loading status through awaitStatus, because loading
 * completes through posts to the main looper.
 */
package com.aliyun.iot.ilop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.aliyun.alink.alirn.launch.LoadingStatus;
import com.aliyun.iot.feedback.FeedbackDialog;
import com.facebook.react.bridge.CatalystInstanceImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** React Native panels: a plugin URL opens the RN page, which fetches the panel bundle and hands it to the runtime. */
@RunWith(RobolectricTestRunner.class)
public class CustomRnActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Polls while the status is still Loading and drains the main looper each round so posted
     * results land. 1500 rounds of 20 ms give roughly 30 seconds, after which the caller's
     * assertion reports whatever status remains.
     */
    private static void awaitStatus(CustomRnActivity activity) {
        for (int i = 0; i < 1500 && activity.getLoadingStatus() == LoadingStatus.Loading; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of losing it, and the loop keeps polling.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Test
    public void pluginUrlOpensThePanelWithItsBundle() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extra = new Bundle();
        extra.putString("iotId", "iot-plug-1");
        // the app's router hands a plugin URL to it
        com.aliyun.iot.aep.component.router.Router.getInstance().toUrl(from, "https://plugin.vapp.cloudhost.link/pluginid/12345", extra);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(CustomRnActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("iot-plug-1", intent.getStringExtra("iotId"));
        // the page is told the plugin URL, where its bundle is fetched from
        assertEquals("https://plugin.vapp.cloudhost.link/pluginid/12345", intent.getDataString());

        // the bundle of the page is served from a file here
        File bundle = folder.newFile("panel.jsbundle");
        // The bundle text is written as UTF-8 and later compared verbatim with the first script
        // the runtime loaded.
        Files.write(bundle.toPath(), "__d(function(){/* plug */});".getBytes(StandardCharsets.UTF_8));
        // The routed intent is reused so its iotId extra stays; only its data is swapped for the
        // local file.
        intent.setData(Uri.fromFile(bundle));
        CustomRnActivity activity = Robolectric.buildActivity(CustomRnActivity.class, intent).setup().get();
        awaitStatus(activity);
        assertEquals(LoadingStatus.Done, activity.getLoadingStatus());
        // The cast relies on the runtime being CatalystInstanceImpl, whose getLoadedScripts lists
        // scripts in load order; index 0 is the panel bundle.
        CatalystInstanceImpl runtime = (CatalystInstanceImpl) activity.getReactContext().getCatalystInstance();
        assertEquals("__d(function(){/* plug */});", runtime.getLoadedScripts().get(0));
    }

    @Test
    public void unavailableBundleOffersTheDevicesFaultReport() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomRnActivity.class);
        // The file is never created, so fetching the bundle must fail.
        intent.setData(Uri.fromFile(new File(folder.getRoot(), "absent.jsbundle")));
        intent.putExtra("iotId", "iot-plug-1");
        CustomRnActivity activity = Robolectric.buildActivity(CustomRnActivity.class, intent).setup().get();
        awaitStatus(activity);
        assertEquals(LoadingStatus.Failed, activity.getLoadingStatus());
        // One more drain lets anything the failure posted, such as showing the dialog, run before
        // the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        FeedbackDialog dialog = (FeedbackDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("iot-plug-1", dialog.mIotId);
    }
}
