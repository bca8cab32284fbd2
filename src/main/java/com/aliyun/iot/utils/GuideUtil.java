/*
 * Tracks two per-user flags that steer the first-run flow. One records whether the user has a
 * home, stored through SpUtil under a key built from the user id. The other records whether the
 * privacy terms were accepted, stored as "agree" in the "ilop_sp" preferences.
 * routerToHomeFinnally reads the home flag to choose the guide page or the home page, and
 * tryGetHomeInfo sets that flag by querying the home list. The static sCallBack and isQueryOnGoing
 * are shared by all callers of tryGetHomeInfo, so only one query runs at a time, and it reports to
 * the most recently supplied callback.
 */
package com.aliyun.iot.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.iot.Constant;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.base.ApiDataCallBack;
import com.aliyun.iot.base.BaseApplication;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.modules.api.IHomeModule;
import com.aliyun.iot.modules.api.home.response.HomeListQueryResponse;
import com.aliyun.iot.modules.base.ModuleManager;

public class GuideUtil {
    public static ApiDataCallBack sCallBack;
    public static boolean isQueryOnGoing = false;


    public static void finishActivity(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Returns "home_guide_" plus the session user id, e.g. "home_guide_42". It returns an empty
     * string when not logged in or when no session exists, which makes isHomeCreated false and
     * setHomeCreated a no-op.
     */
    public static String getHomeSpUserKey() {
        String key = "";
        if (LoginBusiness.isLogin() && OpenAccountSDK.getService(OpenAccountService.class) != null && ((OpenAccountService) OpenAccountSDK.getService(OpenAccountService.class)).getSession() != null) {
            key = "home_guide_" + ((OpenAccountService) OpenAccountSDK.getService(OpenAccountService.class)).getSession().getUserId();
        }

        return key;
    }

    /**
     * Outside China the base is "privacy_overseas" instead of "privacy". A logged-in user gets the
     * user id appended, e.g. "privacy_42". A logged-out call uses the bare base, so agreement
     * recorded before login is not found after it.
     */
    public static String getPrivacyKey() {
        String sp = "privacy";
        if (!CountryUtils.judgeIsChina(AApplication.getInstance())) {
            sp = "privacy_overseas";
        }

        String key = sp;
        if (LoginBusiness.isLogin() && OpenAccountSDK.getService(OpenAccountService.class) != null && ((OpenAccountService) OpenAccountSDK.getService(OpenAccountService.class)).getSession() != null) {
            key = sp + "_" + ((OpenAccountService) OpenAccountSDK.getService(OpenAccountService.class)).getSession().getUserId();
        }

        return key;
    }

    public static boolean isHomeCreated(Context context) {
        if (TextUtils.isEmpty(getHomeSpUserKey())) {
            return false;
        }

        return SpUtil.getBoolean(context, getHomeSpUserKey(), false);
    }

    public static boolean isUserAgreed() {
        // A missing entry defaults to "disagree", so only an exact stored "agree" counts.
        boolean agreed = "agree".equals(AApplication.getInstance().getSharedPreferences("ilop_sp", Context.MODE_PRIVATE).getString(getPrivacyKey(), "disagree"));
        return agreed;
    }

    public static void routerToHomeFinnally(Context context) {
        // When Constant.isGoogleAuth_login is set, the home flag is ignored and
        // BaseApplication.closeActivityBackToAuth is called instead of routing.
        if (Constant.isGoogleAuth_login) {
            ILog.i("PerformanceTag", "isGoogleAuth_login");
            BaseApplication.closeActivityBackToAuth();
        } else {
            if (!GuideUtil.isHomeCreated(context)) {
                ILog.i("PerformanceTag", "GuideUtil isHomeCreated");
                Router.getInstance().toUrl(context, "https://com.aliyun.iot.ilop/page/device/home/guide_home");
            } else {
                ILog.i("PerformanceTag", "{\"mod\":\"android\",\"event\":\"pageopen\", \"id\":\"\", \"params\":{\"pagename\":\"homepage\"}}");
                Router.getInstance().toUrl(context, "page/home");
            }
        }

    }

    public static void setHomeCreated(Context context) {
        if (!TextUtils.isEmpty(getHomeSpUserKey())) {
            SpUtil.putBoolean(context, getHomeSpUserKey(), true);
        }
    }

    public static void setUserAgreed() {
        AApplication.getInstance().getSharedPreferences("ilop_sp", Context.MODE_PRIVATE).edit().putString(getPrivacyKey(), "agree").apply();
    }

    public static void tryGetHomeInfo() {
        tryGetHomeInfo(null);
    }

    public static void tryGetHomeInfo(ApiDataCallBack callBack) {
        try {
            // The callback is stored before the in-progress check. A call made while a query is
            // running therefore replaces the earlier callback and receives that query's result
            // instead.
            sCallBack = callBack;
            if (GuideUtil.isHomeCreated(AApplication.getInstance())) {
                if (null != sCallBack) {
                    sCallBack.onSuccess(null);
                }
                return;
            }

            if (!LoginBusiness.isLogin()) {
                if (null != sCallBack) {
                    sCallBack.onFail(0, "");
                }
                return;
            }

            if (isQueryOnGoing) {
                //如果在查询中，不要重复发送消息
                return;
            }

            isQueryOnGoing = true;

            IHomeModule module = ModuleManager.getInstance().getModule(IHomeModule.class);
            if (null != module) {
                module.getAllHomeList(1, new ApiCallBack<HomeListQueryResponse>() {
                    @Override
                    public void onFail(int code, String message) {
                        isQueryOnGoing = false;
                        if (null != sCallBack) {
                            sCallBack.onFail(0, "");
                        }
                    }

                    @Override
                    public void onSuccess(HomeListQueryResponse data) {
                        // Success is reported even when the list is empty, and only a non-empty
                        // list sets the home flag, so callers must recheck isHomeCreated.
                        if (null != data && data.getData().size() > 0) {
                            GuideUtil.setHomeCreated(AApplication.getInstance());
                        }
                        isQueryOnGoing = false;
                        if (null != sCallBack) {
                            sCallBack.onSuccess(null);
                        }
                    }
                });
            }
        } catch (Exception e) {
            isQueryOnGoing = false;
            if (null != sCallBack) {
                sCallBack.onFail(0, "");
            }
        }
    }
}
