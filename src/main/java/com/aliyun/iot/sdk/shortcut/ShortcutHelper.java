/*
 * Creates, looks up, updates and disables home-screen shortcuts that all launch ShortcutActivity,
 * where the interceptor chain handles the bundle extras. Pinning goes through the AndroidX compat
 * layer and is only a request that the launcher may show to the user. Lookup, update and disable
 * use the platform ShortcutManager and do nothing below API 25 (N_MR1). Each int overload decodes
 * a drawable into a bitmap and delegates to its bitmap overload.
 */
package com.aliyun.iot.sdk.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import java.util.Arrays;
import java.util.List;

public final class ShortcutHelper {

    /**
     * Created lazily by getInstance; the class keeps no other state.
     */
    private static ShortcutHelper helperInstance;

    /**
     * 快捷方式广播action
     */
    public static final String SHORT_CUT_BROADCAST = "com.aliyun.iot.sdk.shortcut.PINNED_BROADCAST";

    private ShortcutHelper() {
    }

    public static ShortcutHelper getInstance() {
        if (helperInstance == null) {
            synchronized (ShortcutHelper.class) {
                if (helperInstance == null) {
                    helperInstance = new ShortcutHelper();
                }
            }
        }
        return helperInstance;
    }


    /**
     * 添加快捷方式
     *
     * @param context      上下文
     * @param bundle       传递参数
     * @param shortcutId   快捷方式Id
     * @param drawableId   快捷方式图标
     * @param shortcutName 快捷方式名称
     */
    public void addShortcutCompat(Context context,
                                  Bundle bundle,
                                  String shortcutId,
                                  int drawableId,
                                  String shortcutName) {

        // decodeResource returns null for a resource that is not a bitmap, such as a vector
        // drawable, and the bitmap overload then builds the shortcut without an icon.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                drawableId);
        addShortcutCompat(context, bundle, shortcutId, bitmap, shortcutName);
    }

    /**
     * 添加快捷方式
     *
     * @param context      上下文
     * @param bundle       传递参数
     * @param shortcutId   快捷方式Id
     * @param bitmap       快捷方式图标
     * @param shortcutName 快捷方式名称
     */
    public void addShortcutCompat(Context context,
                                  Bundle bundle,
                                  String shortcutId,
                                  Bitmap bitmap,
                                  String shortcutName) {
        // The platform requires shortcut intents to carry an action, and the explicit class sends
        // every launch to ShortcutActivity whatever the bundle holds.
        Intent intent = new Intent();
        intent.setClass(context, ShortcutActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        // On launchers without pin support nothing is requested and the call returns silently, so
        // callers wanting to react should check isRequestPinShortcutSupported first.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat
                    .Builder(context, shortcutId)
                    .setShortLabel(shortcutName)
                    .setIntent(intent);
            if (bitmap != null) {
                builder.setIcon(IconCompat.createWithBitmap(bitmap));
            }
            if (shortcutName != null) {
                builder.setShortLabel(shortcutName);
            }
            ShortcutInfoCompat shortcutInfo = builder.build();
            // 核心代码
            ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, null);
        }
    }

    /**
     * 判断手机是否支持添加快捷方式
     */
    public boolean isRequestPinShortcutSupported(Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }

    /**
     * 是否存在快捷方式
     *
     * @param context    上下文
     * @param shortcutId 快捷方式id
     * @return 存在为true,否则false
     */
    public boolean exists(Context context, String shortcutId) {
        // Only pinned shortcuts count: a dynamic shortcut with this id, or any shortcut below API
        // 25, reports false.
        return getShortcut(context, shortcutId) != null;
    }

    /**
     * 获取已固定的快捷方式
     *
     * @param context    上下文
     * @param shortcutId 快捷方式Id
     * @return 快捷方式信息，不存在时为null
     */
    public ShortcutInfo getShortcut(Context context, String shortcutId) {
        // ShortcutManager exists only from API 25, so older devices fall through to null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> list = shortcutManager.getPinnedShortcuts();
            for (ShortcutInfo info : list) {
                if (info.getId()
                        .equalsIgnoreCase(shortcutId)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * 更新快捷方式
     *
     * @param context      上下文
     * @param bundle       传递参数
     * @param shortcutId   快捷方式Id
     * @param drawableId   快捷方式图标
     * @param shortcutName 快捷方式名称
     */
    public void updateShortcut(Context context,
                               Bundle bundle,
                               String shortcutId,
                               int drawableId,
                               String shortcutName) {

        // Same decode as in addShortcutCompat; a null bitmap means the update sets no icon.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                drawableId);
        updateShortcut(context, bundle, shortcutId, bitmap, shortcutName);
    }

    /**
     * 更新快捷方式
     *
     * @param context      上下文
     * @param bundle       传递参数
     * @param shortcutId   快捷方式Id
     * @param bitmap       快捷方式图标
     * @param shortcutName 快捷方式名称
     */
    public void updateShortcut(Context context,
                               Bundle bundle,
                               String shortcutId,
                               Bitmap bitmap,
                               String shortcutName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // Expects the id to be pinned already. The shortcut's existing intent is reused, so
            // the target stays ShortcutActivity, and the new extras are merged in: old {a=1,b=2}
            // with bundle {b=3} becomes {a=1,b=3}.
            Intent intent = getShortcut(context, shortcutId).getIntent();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, shortcutId)
                    .setIntent(intent);
            if (bitmap != null) {
                builder.setIcon(Icon.createWithBitmap(bitmap));
            }
            if (shortcutName != null) {
                builder.setShortLabel(shortcutName);
            }
            ShortcutInfo shortcutInfo = builder.build();
            // updateShortcuts changes only shortcuts that already exist with this id; it does not
            // pin a new one.
            context.getSystemService(ShortcutManager.class).updateShortcuts(Arrays.asList(shortcutInfo));
        }
    }

    /**
     * 禁用快捷方式,会造成用户意外的情况，谨慎调用
     */
    public void disableShortcut(Context context, String shortcutId) {
        // Matches ids ignoring case, as getShortcut does, but disables by the stored id so the
        // platform receives its exact spelling; every matching entry is disabled, not just the
        // first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> list = shortcutManager.getPinnedShortcuts();
            for (ShortcutInfo info : list) {
                if (info.getId().equalsIgnoreCase(shortcutId)) {
                    // This message is what the launcher shows when the user taps the disabled
                    // shortcut.
                    shortcutManager.disableShortcuts(Arrays.asList(info.getId()), "快捷方式禁用");
                }
            }
        }
    }


}
