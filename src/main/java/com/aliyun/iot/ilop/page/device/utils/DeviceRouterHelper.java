/*
 * Routes device page URLs to their activities once registerPage has been called. One
 * DevicesUrlHandler is registered for eight regex routes; when Router calls it, onUrlHandle cuts
 * the URL down to its "device/..." path, picks the matching activity class and hands the intent to
 * startActivity, which checks the context and chooses how to launch. The timing and countdown
 * module URLs get their own anonymous handlers. These handlers build intents straight to
 * TimingTranslucentAct or LoadingActivity and switch off the window transition.
 */
package com.aliyun.iot.ilop.page.device.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.component.router.IUrlHandler;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.countdown.view.LoadingActivity;
import com.aliyun.iot.ilop.page.device.group.GroupProductListAct;
import com.aliyun.iot.ilop.page.device.home.delete.view.HomeDeleteActivity;
import com.aliyun.iot.ilop.page.device.home.detail.view.HomeDetailActivity;
import com.aliyun.iot.ilop.page.device.home.guide.view.HomeGuide2Activity;
import com.aliyun.iot.ilop.page.device.home.manager.view.HomeManagerActivity;
import com.aliyun.iot.ilop.page.device.room.detail.view.RoomDetailActivity;
import com.aliyun.iot.ilop.page.device.room.manager.view.RoomManagerActivity;
import com.aliyun.iot.ilop.page.device.timing.TimingListActivity;
import com.aliyun.iot.ilop.page.device.timing.TimingTranslucentAct;

public class DeviceRouterHelper {

    /**
     * One instance serves all eight regex routes and picks the target page from the URL itself.
     */
    public static final class DevicesUrlHandler implements IUrlHandler {
        public static final String TAG = "DevicesUrlHandler";

        /**
         * Private, so only DeviceRouterHelper creates instances.
         */
        private DevicesUrlHandler() {
        }

        /**
         * Common launch step: it returns quietly when the context or intent is null or no activity
         * resolves for the intent, and it limits the intent to this app's package.
         */
        private void startActivity(Context context, Intent intent, Bundle bundle, boolean forResult, int requestCode) {
            if (context == null) {
                return;
            }
            if (intent == null) {
                return;
            }
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return;
            }

            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.setPackage(context.getPackageName());
            // A result can only be delivered to an Activity, so a forResult request from any other
            // context launches nothing.
            if (forResult) {
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                }
            } else {
                // An Application context has no task to join, so it needs FLAG_ACTIVITY_NEW_TASK;
                // Activity and Service contexts start the intent as is, and other context types
                // launch nothing.
                if (context instanceof Application) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (context instanceof Activity || context instanceof Service) {
                    context.startActivity(intent);
                }
            }
        }

        @Override
        public void onUrlHandle(Context context, String url, Bundle bundle, boolean forResult, int requestCode) {
            ILog.i(TAG, "onUrlHandle: " + url);

            Intent intent = new Intent();
            // The regex registration below lets any scheme, host or prefix come before the path,
            // so only the path from its last "device/" on is matched, ignoring case.
            url = url.replaceFirst("(?i)^.*(?=device/)", "");
            if ("device/homeManager".equalsIgnoreCase(url)) {
                intent.setClass(context, HomeManagerActivity.class);
            } else if ("device/homeDetail".equalsIgnoreCase(url)) {
                intent.setClass(context, HomeDetailActivity.class);
            } else if ("device/roomManager".equalsIgnoreCase(url)) {
                intent.setClass(context, RoomManagerActivity.class);
            } else if ("device/groupProductList".equalsIgnoreCase(url)) {
                intent.setClass(context, GroupProductListAct.class);
            } else if ("device/homeGuide2".equalsIgnoreCase(url)) {
                intent.setClass(context, HomeGuide2Activity.class);
            } else if ("device/roomDetail".equalsIgnoreCase(url)) {
                intent.setClass(context, RoomDetailActivity.class);
            } else if ("device/homeDelete".equalsIgnoreCase(url)) {
                intent.setClass(context, HomeDeleteActivity.class);
            } else if ("device/timingList".equalsIgnoreCase(url)) {
                intent.setClass(context, TimingListActivity.class);
            } else {
                // The intent then has no class set and is still passed to startActivity, where it
                // launches only if it resolves.
                ALog.w(TAG, "un-expected url:" + url);
            }

            startActivity(context, intent, bundle, forResult, requestCode);
        }
    }

    /**
     * Must run before Router can dispatch these URLs; each call creates a new handler and repeats
     * all registrations.
     */
    public static void registerPage() {
        DevicesUrlHandler devicesUrlHandler = new DevicesUrlHandler();
        Router.getInstance().registerRegexUrlHandler(".*?device/homeManager", devicesUrlHandler);
        Router.getInstance().registerRegexUrlHandler(".*?device/homeDetail", devicesUrlHandler);

        Router.getInstance().registerRegexUrlHandler(".*?device/roomManager", devicesUrlHandler);
        Router.getInstance().registerRegexUrlHandler(".*?device/roomDetail", devicesUrlHandler);

        Router.getInstance().registerRegexUrlHandler(".*?device/groupProductList", devicesUrlHandler);

        Router.getInstance().registerRegexUrlHandler(".*?device/homeGuide2", devicesUrlHandler);

        Router.getInstance().registerRegexUrlHandler(".*?device/homeDelete", devicesUrlHandler);
        Router.getInstance().registerRegexUrlHandler(".*?device/timingList", devicesUrlHandler);

        // Timing URLs open TimingTranslucentAct with the full URL as intent data, and
        // overridePendingTransition(0, 0) removes the switch animation; forResult and requestCode
        // are ignored.
        Router.getInstance().registerModuleUrlHandler("https://com.aliyun.iot.ilop/page/device/timing", new IUrlHandler() {
            @Override
            public void onUrlHandle(Context context, String urlStr, Bundle bundle, boolean forResult, int requestCode) {
                Intent intent = new Intent(context, TimingTranslucentAct.class);

                intent.setData(Uri.parse(urlStr));
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                intent.setPackage(context.getPackageName());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(0, 0);
            }
        });

        Router.getInstance().registerModuleUrlHandler("https://com.aliyun.iot.ilop/page/device/countdown", new IUrlHandler() {
            @Override
            public void onUrlHandle(Context context, String urlStr, Bundle bundle, boolean forResult, int requestCode) {
                // A null or empty bundle opens nothing, since the bundle is all that is passed on
                // to LoadingActivity.
                if (bundle == null || bundle.size() == 0) {
                    return;
                }

                Intent intent = new Intent(context, LoadingActivity.class);

                intent.putExtras(bundle);
                intent.setPackage(context.getPackageName());
                // Only a non-Activity context gets FLAG_ACTIVITY_NEW_TASK, and only an Activity
                // overrides the transition.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);

                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(0, 0);
                }
            }
        });
    }

}
