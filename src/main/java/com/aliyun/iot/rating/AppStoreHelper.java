package com.aliyun.iot.rating;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class AppStoreHelper {
    /**
     * 手机是否安装应用市场
     */
    public static boolean hasAppStoreInstalled(@NonNull Context context, @NonNull String packageName) {
        // Order matters: the first store whose pinned intent resolves wins, so an earlier entry
        // takes priority when several stores are installed. The same list is rebuilt inside
        // letsGo, so the two must be edited together.
        List<String> appStorePackageNames = new ArrayList<>();
        appStorePackageNames.add("com.android.vending"); //GooglePlay
        appStorePackageNames.add("com.xiaomi.market"); //小米
        appStorePackageNames.add("com.oppo.market"); //Oppo
        appStorePackageNames.add("com.huawei.appmarket"); //华为
        appStorePackageNames.add("com.bbk.appstore"); //Vivo

        for (int m = 0; m < appStorePackageNames.size(); m++) {
            Intent intent = linkingFromApp(packageName, appStorePackageNames.get(m));
            if (isIntentSafe(context, intent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断intent是否可以被解析
     */
    public static boolean isIntentSafe(@NonNull Context context, @NonNull Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the result to activities that accept the default category,
        // which is the set startActivity considers for an implicit intent; an empty list means
        // starting the intent would find no handler.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return activities.size() > 0;
    }

    /**
     * 安装指定的应用市场评分，
     * 1、如果安装了GooglePlay、小米、Oppo、华为、Vivo，直接跳转到指定商店
     * 2、如果没有安装，按照系统列表弹出商店
     *
     * @param context 上下文对象
     */
    public static boolean letsGo(@NonNull Context context, @NonNull String packageName) {

        List<String> appStorePackageNames = new ArrayList<>();
        appStorePackageNames.add("com.android.vending"); //GooglePlay
        appStorePackageNames.add("com.xiaomi.market"); //小米
        appStorePackageNames.add("com.oppo.market"); //Oppo
        appStorePackageNames.add("com.huawei.appmarket"); //华为
        appStorePackageNames.add("com.bbk.appstore"); //Vivo

        // Stays false only when neither a pinned store nor the chooser resolves, which is the only
        // case in which the method returns false.
        boolean isHandled = false;
        //尝试直接前往市场评分
        for (int i = 0; i < appStorePackageNames.size(); i++) {
            Intent intent = linkingFromApp(packageName, appStorePackageNames.get(i));
            if (isIntentSafe(context, intent)) {
                context.startActivity(intent);
                isHandled = true;
                break;
            }
        }
        //尝试弹出系统可用的列表
        if (!isHandled) {
            Intent intent = linkingFromApp(packageName, null);
            intent = Intent.createChooser(intent, "给个好评吧求求你了");
            // Checked before starting so that a missing handler gives a false return instead of an
            // exception.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                isHandled = true;
                context.startActivity(intent);
            }
        }
        return isHandled;
    }

    /**
     * 跳应用市场评分（这里取的是url跳转）
     */
    @NonNull
    public static Intent linkingFromApp(@NonNull String packageName, @Nullable String appStorePackageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        if (!TextUtils.isEmpty(appStorePackageName)) {
            //锁定到指定的应用市场
            goToMarket.setPackage(appStorePackageName);
        }
        // NEW_TASK lets the intent be started from a context that is not an activity.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return goToMarket;
    }
}
