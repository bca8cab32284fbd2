package com.aliyun.iot.ilop.page.device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.datamanager.DataManager;
import com.aliyun.iot.modules.api.IRoomModule;
import com.aliyun.iot.modules.base.ModuleManager;
import com.prilatia.smart.service.android.ui.main.MainActivity;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** What the device page tests share: waiting on the main looper, a view by its text, page results, a signed-in start. */
public final class DevicePages {
    private DevicePages() {
    }

    /** Lets the main looper and the workers run until done holds (or about three seconds). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findByText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the first clickable text view under view that shows text; false when there is none. */
    public static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.hasOnClickListeners()) {
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Hands the result of a finished page back to the page that started it. */
    public static void result(Activity to, Intent started, Activity from) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fresh install (the cloud from its seed, no cached answers), signed in on the main screen. */
    public static MainActivity signIn() throws InterruptedException {
        Cloud.reset();
        DataManager.clear();
        return signedInMain();
    }

    /** The main screen signed in, once the app's start has registered the cloud modules. */
    public static MainActivity signedInMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.gotoLogin();
        waitFor(() -> ModuleManager.getInstance().getModule(IRoomModule.class) != null);
        return main;
    }
}
