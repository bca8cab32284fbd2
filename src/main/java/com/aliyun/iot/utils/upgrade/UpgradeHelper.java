/*
 * Checks for app upgrades by forwarding each request to the plugin registered as
 * "upgrade_checker", which each instance looks up once in its public constructor; without that
 * plugin the calls do nothing. The class also offers static string storage in the "MineSP"
 * preferences, which is switched off for the public Google edition. launchAppDetail opens the
 * app's store page in the Play Store app, or in a browser when that app cannot handle it.
 */
package com.aliyun.iot.utils.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.utils.AppTypeAdapterPlugin;
import com.aliyun.iot.utils.EditionUtil;
import com.aliyun.iot.utils.IBaseAdapterPlugin;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @brief 检查更新辅助类
 */
public class UpgradeHelper {

    private static final String TAG = "UpgradeHelper";
    /**
     * Null when no matching plugin exists; every forwarding method checks it before calling.
     */
    private IUpgradeCheckerPlugin upgradeCheckerPlugin;

    public UpgradeHelper() {
        this.upgradeCheckerPlugin = null;
        IBaseAdapterPlugin adapterPlugin = AppTypeAdapterPlugin.getInstance()
            .getAdapterPlugin("upgrade_checker");
        if (adapterPlugin instanceof IUpgradeCheckerPlugin) {
            this.upgradeCheckerPlugin = (IUpgradeCheckerPlugin)adapterPlugin;
        }
    }

    public void destroy() {
        if (this.upgradeCheckerPlugin != null) {
            this.upgradeCheckerPlugin.destroy();
        }
    }

    public void requestForceUpgradeInfo(WeakReference<Activity> mActivity) {
        if (this.upgradeCheckerPlugin != null) {
            this.upgradeCheckerPlugin.requestForceUpgradeInfo(mActivity);
        }
    }

    public void checkForceUpgradeInfo() {
        if (this.upgradeCheckerPlugin != null) {
            this.upgradeCheckerPlugin.checkForceUpgradeInfo();
        }
    }

    public void requestUpgradeInfo() {
        if (this.upgradeCheckerPlugin != null) {
            this.upgradeCheckerPlugin.requestUpgradeInfo();
        }
    }

    public void setOnCheckUpdateAppListener(CheckUpdateAppListener checkUpdateAppListener) {
        if (this.upgradeCheckerPlugin != null) {
            this.upgradeCheckerPlugin.setOnCheckUpdateAppListener(checkUpdateAppListener);
        }
    }

    public void preUpgrade(Activity mActivity) {
        if (this.upgradeCheckerPlugin != null) {
            this.upgradeCheckerPlugin.preUpgrade(mActivity);
        }
    }

    /**
     * Callback handed to the plugin through setOnCheckUpdateAppListener; Success receives the
     * OkHttp call and its response, and Fial takes no arguments.
     */
    public interface CheckUpdateAppListener {
        void Success(Call call, Response response);
        void Fial();
    }

    /**
     * Opened when UpgradeHelper is first loaded, so AApplication.getInstance() must already return
     * the application at that point.
     */
    public final static SharedPreferences sp = AApplication
            .getInstance().getSharedPreferences("MineSP", Context.MODE_PRIVATE);

    // 根据商标决定是否需要取值
    public static String getString(String key, String defValue) {
        // In the public Google edition this returns an empty string, even when a default value is
        // given.
        return EditionUtil.isPublicGoogleEdition() ? "" :
        sp.getString(key, defValue);
    }

    // 根据商标决定是否需要存值
    public static boolean putString(String key, String value) {
        // In the public Google edition nothing is written and false is returned.
        if (EditionUtil.isPublicGoogleEdition()) {
            return false;
        }
        String tag = key;
        SharedPreferences.Editor spe = sp.edit();
        // commit writes synchronously; true is returned once putString and commit finish without
        // throwing, and false if either throws.
        try {
            spe.putString(tag, value);
            spe.commit();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public void launchAppDetail(Context context) {
        String pkgName = context.getPackageName();
        try {
            if (TextUtils.isEmpty(pkgName)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + pkgName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.DONUT) {
                // Pins the intent to the Play Store app, so the later resolve check finds nothing
                // when that app is absent.
                intent.setPackage("com.android.vending");
            }
            // NEW_TASK lets a non-Activity context start the store activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Resolving first avoids starting an intent that nothing handles; the fallback opens
            // the same page over https.
            if (intent.resolveActivity(AApplication.getInstance().getPackageManager())
                    != null) {
                context.startActivity(intent);
            }
            else {
                //针对没有安装市场的情况
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play." +
                        "google.com/store/apps/details?id=" + pkgName));
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure, including having no app to open the web URL, is only logged.
            ILog.e(TAG, "google upgradle error:" + e.getMessage());
        }
    }
}
