/*
 * Drives login and registration through the OpenAccount SDK and routes to the home page once login
 * succeeds. StartLogin either sends a first-time user to country selection or calls
 * OpenLoginActivity. OpenLoginActivity opens the login page, hands the SDK's login callback to the
 * login activity by reflection and registers a login-status listener. When that listener reports
 * success it calls gotoHomePage, which the static hasGotoHome flag limits to once per login
 * attempt; routerToHomeFinnally then finishes the activity and removes the listener. The
 * registration paths load their activity classes by name and handle results through
 * registerSuccess and registerFail.
 */
package com.aliyun.iot.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.alibaba.sdk.android.openaccount.ui.impl.OpenAccountUIServiceImpl;
import com.alibaba.sdk.android.openaccount.util.ResourceUtils;
import com.aliyun.alink.linksdk.tools.ut.AUserTrack;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.ILoginStatusCallBack;
import com.aliyun.iot.aep.sdk.LoginStatusHelper;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.init.PushManagerHelper;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.oa.OALoginAdapter;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.ut.UTUserTrack;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class LoginUtils {
    public static final String TAG = "LoginUtils";
    /**
     * The single listener this class keeps registered; listenLoginStatus replaces it after
     * unregistering the previous one.
     */
    public static ILoginStatusCallBack loginStatusCallBack;
    /**
     * Reset to false at the start of each login flow and set by gotoHomePage, so repeated
     * login-success events open the home page only once.
     */
    public static boolean hasGotoHome = false;

    /**
     * 打开登录页面，通过OA线发起登录
     */
    public static void OpenLoginActivity(final WeakReference<Activity> activity, String entrance, String account, final Context context) {
        hasGotoHome = false;
        Map userExts = new HashMap();
        // Any non-null entrance adds the fixed ENTRANCE value COUNTRY_LIST; the value that was
        // passed in is not used.
        if (null != entrance) {
            userExts.put("ENTRANCE", "COUNTRY_LIST");
        }
        if (!TextUtils.isEmpty(account)) {
            userExts.put("ACCOUNT",account);
        }
        // Start time for the user-track record, which logs the elapsed span with an empty code on
        // success and with the error code as text on failure.
        final long startTime = System.currentTimeMillis();
        ((OALoginAdapter) LoginBusiness.getLoginAdapter()).login(new ILoginCallback() {
            @Override
            public void onLoginSuccess() {
                //user track 登录成功
                AUserTrack.record("oaLogin",startTime,System.currentTimeMillis(),"");
                ILog.d(TAG, "onLoginSuccess");
            }

            @Override
            public void onLoginFailed(int errorCode, String errorMsg) {
                //user track 登录失败
                AUserTrack.record("oaLogin",startTime,System.currentTimeMillis(),String.valueOf(errorCode));
                ILog.d(TAG, "onLoginFailed: errorCode:" +errorCode + " errorMsg:" + errorMsg);
            }
        }, userExts);//打开登陆页面
        // The callback is handed to OALoginActivity through its setLoginCallback method, found by
        // reflection. The null receiver in invoke requires that method to be static, and any
        // reflection failure is only printed.
        LoginCallback myloginCallback = OpenAccountUIServiceImpl._loginCallback;
        if (myloginCallback != null) {
            try {
                Class<?> oaLoginActivity = Class.forName("com.aliyun.iot.aep.oa.page.OALoginActivity");
                Method setLoginCallback = oaLoginActivity.getMethod("setLoginCallback", LoginCallback.class);
                setLoginCallback.invoke(null, myloginCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ILog.e(TAG, "OpenAccountUIServiceImpl._loginCallback=null");
        }
        // Listening starts after the login page is requested; success reported to this listener,
        // not onLoginSuccess above, is what opens the home page.
        listenLoginStatus(activity,context);
    }

    /**
     * 直接登录的入口
     */
    public static void StartLogin(WeakReference<Activity> activity, Class<?> activityclass, Context context){
        hasGotoHome = false;
        //检测用户是否选择过 国家码
        String rcountryCode = CountryUtils.selectCountryCode(context);
        if(rcountryCode.equalsIgnoreCase("")){ //用户是第一次 使用 还没有进行区域的选择
            if (null == activityclass) {
                // Without a target class, the country list is opened by router URL and the current
                // activity is finished if it is still alive.
                Router.getInstance().toUrl(context, "https://com.aliyun.iot.ilop/page/countryList");
                if (activity != null && activity.get() != null) {
                    activity.get().finish();
                }
            } else {
                Intent intent = new Intent(context, activityclass);
                // NEW_TASK lets the start work from a non-activity context, and CLEAR_TASK removes
                // the existing task so that back does not return to earlier screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        }
        else { //用户选择过国家列表 直接进入登录页面
            OpenLoginActivity(activity,null,null,context);
        }
    }

    /**
     * 邮箱注册
     */
    public static void gotoEmailReg(final WeakReference<Activity> activityWeakReference) {
        Class<?> registerClass = null;
        try {
            // The activity class is looked up by name; if it is absent, the registration page is
            // not shown and the exception is only printed.
            registerClass = Class.forName("com.aliyun.iot.aep.oa.page.mailregister.OAMailRegisterSendSMSCodeActivity");
            LoginBusiness.showEmailRegister(AApplication.getInstance(),
                    registerClass,
                    new ILoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            ILog.d(TAG, "onLoginSuccess");
                            // Results are acted on only while the calling activity can still be
                            // reached through the weak reference; otherwise they are dropped.
                            if (activityWeakReference != null && activityWeakReference.get() != null) {
                                registerSuccess(activityWeakReference);
                            }
                        }

                        @Override
                        public void onLoginFailed(int i, String s) {
                            if (activityWeakReference != null && activityWeakReference.get() != null) {
                                registerFail(activityWeakReference, i, s);
                            }
                        }
                    });
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 去主页
     */
    public static void gotoHomePage(WeakReference<Activity> activity, Context context) {
        if (hasGotoHome) {
            ILog.d(TAG, "already goto home");
            return;
        }
        ILog.d(TAG, "login routerToHomeFinnally");
        hasGotoHome = true;
        routerToHomeFinnally(activity,context);
    }

    /**
     * 手机号注册
     */
    public static void gotoPhoneReg(final WeakReference<Activity> activityWeakReference) {
        OpenAccountUIService service = OpenAccountSDK.getService(OpenAccountUIService.class);
        Class<?> registerClass = null;
        try {
            // As with email registration, a missing class means no page is shown and the exception
            // is only printed.
            registerClass = Class.forName("com.aliyun.iot.aep.oa.page.OARegisterActivity");
            LoginBusiness.showRegister(AApplication.getInstance(),
                    registerClass,
                    new ILoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            ILog.d(TAG, "onLoginSuccess");
                            if (activityWeakReference != null && activityWeakReference.get() != null) {
                                registerSuccess(activityWeakReference);
                            }
                        }

                        @Override
                        public void onLoginFailed(int i, String s) {
                            if (activityWeakReference != null && activityWeakReference.get() != null) {
                                registerFail(activityWeakReference, i, s);
                            }
                        }
                    });
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开注册页面
     */
    public static void gotoRegister(WeakReference<Activity> activityWeakReference) {
        // 手机注册页面
        gotoPhoneReg(activityWeakReference);
    }

    /**
     * 监听登录状态
     */
    public static void listenLoginStatus(final WeakReference<Activity> activity,final Context context) {
        // Removing the previous listener first keeps only one callback from this class registered,
        // even when login is started repeatedly.
        unListenLoginStatus(context);
        loginStatusCallBack = new ILoginStatusCallBack() {
            @Override
            public void loginSucces() {
                UTUserTrack.userLogin();
                ILog.d(TAG, "login status loginSucces");
                // gotoHomePage ignores this call if the home page was already opened for the
                // current attempt.
                gotoHomePage(activity,context);
            }

            @Override
            public void logOutSuccess() {
                ILog.d(TAG, "login status change: logout");
            }
        };
        LoginStatusHelper.getIntance().register(context, loginStatusCallBack);// 注册监听登录状态
    }

    /**
     * 注册失败后的响应处理
     */
    public static void registerFail(WeakReference<Activity> activityWeakReference, int i, String s) {
        ILog.d(TAG, "onLoginFailed: errorCode:" + i + " errorMsg:" + s);
        // Error code 10003 returns without showing a toast.
        if(i ==10003){
            return;
        }
        String failedPromt = ResourceUtils.getString("account_login_failed");
        if (activityWeakReference != null && activityWeakReference.get() != null) {
            // Falls back to an empty message when the string resource lookup returns null.
            LinkToast.makeText(activityWeakReference.get(), failedPromt != null ? failedPromt : "").show();
        }
    }

    /**
     * 注册成功后 登录成功 响应处理
     */
    public static void registerSuccess(WeakReference<Activity> activityWeakReference) {
        UTUserTrack.userRegisterAndLogin();
        PushManagerHelper.getInstance().bindUser();// 用户注册登录成功后 绑定push 用户账号
        // 注册登录成功 做出响应
        ResourceUtils.getString("account_login_success");
        if (activityWeakReference != null && activityWeakReference.get() != null) {
            // This path opens the home page without going through gotoHomePage, so hasGotoHome is
            // not set here.
            GuideUtil.routerToHomeFinnally(activityWeakReference.get());
            if (!activityWeakReference.get().isFinishing()) {
                activityWeakReference.get().finish();
            }
        }
    }

    /**
     * 登录成功后，转到 首页
     */
    public static void routerToHomeFinnally(WeakReference<Activity> activity,Context context) {
        // The home page is opened from the given context even if the activity reference has
        // already been cleared.
        GuideUtil.routerToHomeFinnally(context);
        if (activity != null && activity.get() != null && !activity.get().isFinishing()) {
            activity.get().finish();
        }
        // 注销 刚才注册的 登录状态监听回调
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Unregistering is posted to the main thread 2000 ms later rather than done
                // inline; this method is reached from inside the listener's own loginSucces
                // callback.
                unListenLoginStatus(context);
            }
        },2000);

    }

    /**
     * 注销监听登录状态回调
     * @param activity
     */
    public static void unListenLoginStatus(Context activity) {
        // Does nothing until a listener has been created; exceptions from the helper are caught
        // and printed.
        if (null != loginStatusCallBack) {
            try {
                LoginStatusHelper.getIntance().unRegister(activity, loginStatusCallBack);// 注销监听登录状态
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
