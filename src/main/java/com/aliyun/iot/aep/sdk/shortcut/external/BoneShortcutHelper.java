/*
 * Single entry point for pinning and updating device shortcuts. initialize sets up the shortcut
 * library once, installing a fixed interceptor chain and an activity lifecycle callback; until
 * then every other method does nothing or returns false. Adding a shortcut fills its Bundle with
 * productKey, identity (the logged-in user ID) and iotId, the keys the interceptors look for in
 * the launching intent's extras. factoryMode, fixed at initialization, only changes the messages
 * of the login and user-match steps.
 */
package com.aliyun.iot.aep.sdk.shortcut.external;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.aliyun.iot.aep.sdk.shortcut.external.interceptor.BoneRouterInterceptor;
import com.aliyun.iot.aep.sdk.shortcut.external.interceptor.MatchDeviceInterceptor;
import com.aliyun.iot.aep.sdk.shortcut.external.interceptor.OpenAccountInterceptor;
import com.aliyun.iot.aep.sdk.shortcut.external.interceptor.RepetitionInterceptor;
import com.aliyun.iot.aep.sdk.shortcut.external.interceptor.StartModeInterceptor;
import com.aliyun.iot.sdk.shortcut.ShortcutClient;
import com.aliyun.iot.sdk.shortcut.ShortcutHelper;
import com.aliyun.iot.sdk.shortcut.ShortcutInterceptor;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BoneShortcutHelper {

    private ShortcutHelper shortcutHelper;
    private ShortcutClient shortcutClient;
    private static BoneShortcutHelper instance;
    /**
     * Set once by initialize and checked by every public operation.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    private BoneShortcutHelper() {

    }

    /**
     * Lazily creates the single instance, with a second null check inside the lock.
     */
    public static BoneShortcutHelper getInstance() {
        if (instance == null) {
            synchronized (ShortcutHelper.class) {
                if (instance == null) {
                    instance = new BoneShortcutHelper();
                }
            }
        }
        return instance;
    }

    public void initialize(Application app, boolean factoryMode) {
        // compareAndSet lets only the first call run the setup; later calls change nothing, even
        // with a different factoryMode.
        if (initialized.compareAndSet(false, true)) {
            shortcutHelper = ShortcutHelper.getInstance();

            shortcutClient = ShortcutClient.getInstance();

            // Order matters: the window is styled first, then login is checked, then the user
            // match, then duplicate pages, and routing comes last.
            setInterceptors(Arrays.asList(
                    new StartModeInterceptor(),
                    new OpenAccountInterceptor(factoryMode),
                    new MatchDeviceInterceptor(factoryMode),
                    new RepetitionInterceptor(),
                    new BoneRouterInterceptor()
                    )
            );

            app.registerActivityLifecycleCallbacks(new ShortcutLifecycleCallbacks());
        }
    }

    public void addShortCutCompat(Context context, String productKey, BoneShortcut boneShortcut) {

        if (!initialized.get()) return;

        if (isSupported(context)) {
            Bundle bundle = boneShortcut.getBundle();
            // Without a Bundle a new one is used; otherwise the shortcut's own Bundle receives the
            // extra keys.
            if (bundle == null) bundle = new Bundle();
            bundle.putString("productKey", productKey);

            OpenAccountService accountService = OpenAccountSDK.getService(OpenAccountService.class);
            OpenAccountSession session = accountService.getSession();

            // Stored so MatchDeviceInterceptor can compare it with whoever is logged in when the
            // shortcut is opened.
            bundle.putString("identity", session.getUserId());

            Bitmap bitmap = boneShortcut.getBitmap();
            int iconResId = boneShortcut.getIconResId();
            String label = boneShortcut.getLabel();
            String id = boneShortcut.getId();
            // The shortcut ID doubles as the iotId that RepetitionInterceptor and
            // BoneRouterInterceptor require.
            bundle.putString("iotId", id);

            // A bitmap icon wins over a resource ID when both are present.
            if (bitmap != null) {
                shortcutHelper.addShortcutCompat(context, bundle, id, bitmap, label);
            } else {
                shortcutHelper.addShortcutCompat(context, bundle, id, iconResId, label);
            }
        }
    }

    /**
     * Tags the extras with the type as a string under "source" (type 3 becomes "3"), then rebuilds
     * and delegates to the main overload, which does the initialization check.
     */
    public void addShortCutCompat(Context context, String productKey, int BoneShortcutType, BoneShortcut
            boneShortcut) {
        Bundle bundle = boneShortcut.getBundle();
        if (bundle == null) bundle = new Bundle();
        bundle.putString("source", BoneShortcutType + "");
        addShortCutCompat(context, productKey, BoneShortcut.newBuilder(boneShortcut)
                .setBundle(bundle)
                .build());
    }

    public boolean isSupported(Context context) {
        return initialized.get() && shortcutHelper.isRequestPinShortcutSupported(context);
    }

    public boolean exists(Context context, String id) {
        return initialized.get() && shortcutHelper.exists(context, id);
    }

    public void updateShortcut(Context context, BoneShortcut boneShortcut) {
        if (!initialized.get()) return;

        // Only a shortcut that is already pinned is updated; its Bundle is passed as is, without
        // the keys added when it was created.
        if (isSupported(context) && exists(context, boneShortcut.getId())) {
            Bundle bundle = boneShortcut.getBundle();

            Bitmap bitmap = boneShortcut.getBitmap();
            int iconResId = boneShortcut.getIconResId();
            String label = boneShortcut.getLabel();
            String id = boneShortcut.getId();

            if (bitmap != null) {
                shortcutHelper.updateShortcut(context, bundle, id, bitmap, label);
            } else {
                shortcutHelper.updateShortcut(context, bundle, id, iconResId, label);
            }
        }
    }

    /**
     * Needs shortcutClient, so it works only after initialize. A null list leaves the current
     * interceptors untouched; otherwise they are all replaced, in list order.
     */
    public void setInterceptors(List<ShortcutInterceptor> iterceptors) {
        if (iterceptors == null) {
            return;
        }

        shortcutClient.clearInterceptor();

        for (ShortcutInterceptor interceptor : iterceptors) {
            shortcutClient.addInterceptor(interceptor);
        }
    }
}
