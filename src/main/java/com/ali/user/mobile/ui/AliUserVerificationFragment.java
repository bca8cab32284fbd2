/*
 * Runs a slide-to-verify check: the user drags a ball view (AppleView) into a container view
 * (CartView), and the security SDK's no-captcha component records the drag and performs the check.
 * Once the root view is laid out, initTask queues INIT_START on the shared handler. That step
 * sizes the slide area and calls initNoCaptcha with the same handler; status messages then place,
 * hide or report on the two views. A release inside the container starts a two-step animation,
 * chained through delayed handler messages, that ends in noCaptchaVerification. Pass or fail
 * reaches handleResult through the callback, which answers a static LoginContext listener, sets
 * the activity result, or runs a captcha-check RPC for registration, and then finishes the
 * activity.
 */
package com.ali.user.mobile.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.app.LoginContext;
import com.ali.user.mobile.base.ui.BaseFragment;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.data.DataRepository;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.register.model.OceanRegisterParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.register.model.OceanRegisterResponseData;
import com.ali.user.mobile.service.ServiceFactory;
import com.ali.user.mobile.service.StorageService;
import com.ali.user.mobile.ui.widget.AppleView;
import com.ali.user.mobile.ui.widget.CartView;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.nocaptcha.INoCaptchaComponent;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AliUserVerificationFragment extends BaseFragment {
    /**
     * Private what codes for the handler, kept apart from the what values 1 and 2 it also
     * processes. They drive setup and then the release animation in the order ANIMATION_START,
     * ANIMATION_END, VERIFY_START.
     */
    private static final int INIT_START = 10000;
    private static final int VERIFY_ANIMATION_START = 10001;
    private static final int VERIFY_ANIMATION_END = 10002;
    private static final int VERIFY_START = 10003;

    /**
     * Page name on every tracking event sent from this class except the register success and
     * failure events, which use mPageName instead.
     */
    public static String PAGE_NAME = "Page_Slide";

    /**
     * Static, so every instance shares them. initViews sets them to the display size with width
     * kept as the shorter side, and they bound dragging and size the slide area.
     */
    public static int mScreenWidth;
    public static int mScreenHeight;
    private FrameLayout.LayoutParams lp;
    private String mAppKey;
    private FrameLayout mVerifyRootView;
    private AppleView mAppleView;
    private CartView mCartView;
    private INoCaptchaComponent ncComponent;
    /**
     * Session id from the "sid" argument. Whether it is empty decides, in handleResult, between
     * the login path and the registration path that calls captchaCheck.
     */
    private String sdkSessionId;
    private String mPageName;
    private TextView tipsTV;
    private TextView tips2TV;
    /**
     * Set on each ACTION_DOWN to whether the press landed inside the ball's initial bounds. Moves
     * and container releases are ignored while it is false.
     */
    public boolean isFingerValid = false;

    public static final String LOG_TAG = "VerifyActivity";

    /**
     * Routes results from the handler into handleResult; its back-press notification does nothing.
     */
    private IActivityCallback callback;

    public interface IActivityCallback {
        void onResult(int status, HashMap<String, String> result);

        void onNotifyBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same app key is passed to both initNoCaptcha and noCaptchaVerification.
        mAppKey = ServiceFactory.getService(StorageService.class).getAppKey(0);

        // Arguments are optional. With none, sdkSessionId stays null and a success takes the login
        // path.
        Bundle mIntentExtras = getArguments();
        if (mIntentExtras != null) {
            sdkSessionId = mIntentExtras.getString("sid");
            mPageName = mIntentExtras.getString("pageName");
        }

        callback = new IActivityCallback() {
            @Override
            public void onResult(int status, HashMap<String, String> result) {
                handleResult(status, result);
            }

            @Override
            public void onNotifyBackPressed() {
            }
        };
    }

    @Override
    public int getLayoutContent() {
        return R.layout.aliuser_fragment_verification;
    }

    /**
     * These four drawable getters are public, non-final and read only in initViews, so a subclass
     * can change the artwork. Each view gets a normal and an active variant.
     */
    public int getSliderDrawableResource() {
        return R.drawable.aliuser_ball1;
    }

    public int getActiveSliderDrawableResource() {
        return R.drawable.aliuser_ball3;
    }

    public int getContainerDrawableResource() {
        return R.drawable.aliuser_verification_frame;
    }

    public int getActiveContainerDrawableResource() {
        return R.drawable.aliuser_verification_frame2;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);

        mVerifyRootView = rootView.findViewById(R.id.aliuser_verify_root);
        tipsTV = rootView.findViewById(R.id.aliuser_verify_tips);
        tips2TV = rootView.findViewById(R.id.aliuser_verify_tips2);

        mAppleView = new AppleView(getContext(), getSliderDrawableResource(), getActiveSliderDrawableResource());

        // Wrap-content params used only when adding the ball; the container is added with the
        // root's default params.
        lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        DisplayMetrics dm;
        dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);
        // Swaps the values so mScreenWidth is the short side. For example, a 1920x1080 landscape
        // reading becomes width 1080 and height 1920, and that width then bounds horizontal drags
        // and the slide width.
        if (mScreenWidth > mScreenHeight) {
            int temp = mScreenHeight;
            mScreenHeight = mScreenWidth;
            mScreenWidth = temp;
        }

        mCartView = new CartView(getContext(), getContainerDrawableResource(),
                getActiveContainerDrawableResource());
        mCartView.setMinimumHeight(300);
        mCartView.setMinimumWidth(300);

        // Every branch returns true, so the ball's touch events are always consumed here.
        mAppleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The press is compared against the ball's init bounds, not the point it
                        // was last dragged to.
                        if (motionEvent.getX() >= mAppleView.getInitLeft() && motionEvent.getX() <= mAppleView.getInitRight() && motionEvent.getY() >= mAppleView.getInitTop() && motionEvent.getY() <= mAppleView.getInitBottom()) {
                            isFingerValid = true;
                        } else {
                            isFingerValid = false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves closer than the touch radius to any edge are dropped without
                        // moving the ball. For example, with radius 40 and width 1080, x must lie
                        // in 40..1040, and y must stay that far inside the root view's height.
                        if ((motionEvent.getX() < mAppleView.getRadiusTouch()) || (motionEvent.getX() > mScreenWidth - mAppleView.getRadiusTouch())
                                || (motionEvent.getY() < mAppleView.getRadiusTouch()) || (motionEvent.getY() > mVerifyRootView.getBottom() - mVerifyRootView.getTop() - mAppleView.getRadiusTouch())) {
                            return true;
                        }
                        if (!isFingerValid) {
                            return true;
                        }
                        mAppleView.setPosition(motionEvent.getX(), motionEvent.getY());
                        mAppleView.invalidate();
                        // Each accepted move is also recorded as a trace point for the no-captcha
                        // component, which is assigned further down in initViews.
                        ncComponent.putNoCaptchaTraceRecord(motionEvent);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        // The release is judged by the finger's final coordinates against the
                        // container's init bounds. Inside with a valid press starts verification;
                        // inside without one returns and leaves the ball where it is; anywhere
                        // else snaps the ball back to its start.
                        if ((motionEvent.getX() >= mCartView.getInitLeft() && motionEvent.getX() <= mCartView.getInitRight() && motionEvent.getY() >= mCartView.getInitTop() && motionEvent.getY() <= mCartView.getInitBottom())) {
                            if (!isFingerValid) {
                                return true;
                            }
                            requestForVerification();
                        } else {
                            mAppleView.resetPostion();
                            mAppleView.invalidate();
                        }
                        break;
                }
                return true;
            }
        });

        ncComponent = SecurityGuardManager.getInstance(getContext()).getNoCaptchaComp();

        // Posting to the root view defers setup until after it is attached, so INIT_START can read
        // the root view's measured height when it has one. The handler post adds one more queue
        // hop.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                handler.post(initTask);
            }
        });
    }

    /**
     * Starts SDK setup through INIT_START and logs the init attempt; this runnable is the only
     * thing onStop cancels.
     */
    public Runnable initTask = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(INIT_START);
            UserTrackAdapter.sendUT(PAGE_NAME, "login_machine_verify_init_commit");
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Only a still-pending initTask is removed; messages already in the handler queue,
        // including the delayed animation steps, stay queued.
        handler.removeCallbacks(initTask);
    }

    @Override
    public boolean onBackPressed() {
        // Logs the back control and forwards to the callback, whose handler does nothing here; the
        // method returns false in every case.
        UserTrackAdapter.sendControlUT(PAGE_NAME, "Button-Back");
        if (null != callback) {
            callback.onNotifyBackPressed();
        }
        return false;
    }

    /**
     * One handler serves setup, status messages and the release animation. Every message's bundle
     * is read up front; missing keys give 0, 0f or null, so what codes that carry no data just see
     * defaults.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData(); // 获取消息
            // 传递消息
            HashMap<String, String> hashMap = new HashMap<String, String>();
            int status = data.getInt("status");
            int errorCode = data.getInt("errorCode");
            float x1 = data.getFloat("x1");
            float y1 = data.getFloat("y1");
            float x2 = data.getFloat("x2");
            float y2 = data.getFloat("y2");
            String token = data.getString("token");
            String sig = data.getString("sig");
            String sessionID = data.getString("sessionId");
            switch (msg.what) {
                // Computes the slide area passed to initNoCaptcha, using a container width of 290
                // if mCartView is null. Height comes from the root view when its bottom is
                // positive, otherwise from screen height minus status bar minus 112. In both cases
                // the container width is subtracted unless the height is no larger than it, in
                // which case the full height is used.
                case INIT_START:
                    int mContainerWidth = 290;
                    if (mCartView != null) {
                        mContainerWidth = mCartView.getCartWidth();
                    }
                    int mSlideMaxDistance;
                    int mSlideMaxWidth;
                    // Example with no layout yet: screen height 1920, status bar 75 and container
                    // 290 give 1920-75-112 = 1733. That exceeds 290, so the distance is 1733-290 =
                    // 1443. Had the remainder been 250, it would be used as is.
                    if (mVerifyRootView.getBottom() <= 0) {
                        if (mScreenHeight - getStatusBarHeight() - 112 <= mContainerWidth) {
                            mSlideMaxDistance = mScreenHeight - getStatusBarHeight() - 112;
                        } else {
                            mSlideMaxDistance = (mScreenHeight - getStatusBarHeight() - 112) - mContainerWidth;
                        }
                    } else {
                        if (mVerifyRootView.getBottom() - mVerifyRootView.getTop() <= mContainerWidth) {
                            mSlideMaxDistance = mVerifyRootView.getBottom() - mVerifyRootView.getTop();
                        } else {
                            mSlideMaxDistance = (mVerifyRootView.getBottom() - mVerifyRootView.getTop()) - mContainerWidth;
                        }
                    }
                    // Width follows the same rule: width 1080 and container 290 give 790, while a
                    // screen no wider than the container uses its full width.
                    if (mScreenWidth > mContainerWidth) {
                        mSlideMaxWidth = mScreenWidth - mContainerWidth;
                    } else {
                        mSlideMaxWidth = mScreenWidth;
                    }
                    if (ncComponent != null) {
                        ncComponent.initNoCaptcha(mAppKey, AliUserVerificationFragment.class.getSimpleName(), mSlideMaxWidth, mSlideMaxDistance, 5, handler);
                    }
                    return;
                // Cases 1 and 2 are not sent anywhere in this class. They act on the bundle's
                // status field and, for placement, on the x1/y1 and x2/y2 coordinates.
                case 2:
                    switch (status) {
                        case 100:
                            // Status 100 takes both views and both tips off the screen.
                            mVerifyRootView.removeView(mCartView);
                            mVerifyRootView.removeView(mAppleView);
                            tipsTV.setVisibility(View.INVISIBLE);
                            tips2TV.setVisibility(View.INVISIBLE);
                            break;
                        case 103:
                            // Status 103 shows the tips and places the ball at (x1, y1) and the
                            // container at (x2, y2). Each view is detached first if it already has
                            // a parent, because addView rejects a child that still has one; this
                            // lets a repeat message place the same views again.
                            tipsTV.setVisibility(View.VISIBLE);
                            tips2TV.setVisibility(View.VISIBLE);
                            mAppleView.initPostion(x1, y1);
                            mCartView.initPostion(x2, y2);
                            if (mCartView.getParent() != null) {
                                mVerifyRootView.removeView(mCartView);
                            }
                            mVerifyRootView.addView(mCartView);
                            if (mAppleView.getParent() != null) {
                                mVerifyRootView.removeView(mAppleView);
                            }
                            mVerifyRootView.addView(mAppleView, lp);
                            break;
                        case 104:
                        // Statuses 104 and 102 both report success as 102, with token, sig and
                        // session id under the keys handleResult reads.
                        case 102:
                            if (callback != null) {
                                hashMap.put("token", token);
                                hashMap.put("sig", sig);
                                hashMap.put("sessionID", sessionID);
                                callback.onResult(102, hashMap);
                            }
                            break;
                        case 105:
                            // Status 105 reports failure with the error code as a string; code
                            // 1207 also shows the network-error toast when the activity is
                            // available.
                            if (callback != null) {
                                hashMap.put("errorCode", String.valueOf(errorCode));
                                callback.onResult(105, hashMap);
                            }
                            switch (errorCode) {
                                case 1207:
                                    if (isActivityAvaiable()) {
                                        toast(getString(R.string.aliuser_network_error), Toast.LENGTH_LONG);
                                    }

                                    break;
                            }
                            break;
                    }
                    break;
                case 1:
                    Properties properties1 = new Properties();
                    switch (status) {
                        // Status 101 places the views the same way as status 103 above, then logs
                        // init success with monitor T.
                        case 101:
                            tipsTV.setVisibility(View.VISIBLE);
                            tips2TV.setVisibility(View.VISIBLE);
                            mAppleView.initPostion(x1, y1);
                            mCartView.initPostion(x2, y2);
                            if (mCartView.getParent() != null) {
                                mVerifyRootView.removeView(mCartView);
                            }
                            mVerifyRootView.addView(mCartView);
                            if (mAppleView.getParent() != null) {
                                mVerifyRootView.removeView(mAppleView);
                            }
                            mVerifyRootView.addView(mAppleView, lp);

                            properties1.setProperty("monitor", "T");
                            UserTrackAdapter.sendUT(PAGE_NAME, "login_machine_verify_init_success", properties1);
                            break;
                        case 104:
                            if (callback != null) {
                                hashMap.put("token", token);
                                hashMap.put("sig", sig);
                                // This branch stores the session id under "sessionID", the key
                                // handleResult reads, and reports the pass as 102.
                                hashMap.put("sessionID", sessionID);
                                callback.onResult(102, hashMap);
                            }
                            break;
                        case 105:
                            // Logs init failure with the error code, then reports 105 as in the
                            // what-2 branch; code 1207 shows the network-error toast.
                            properties1.setProperty("monitor", "T");
                            UserTrackAdapter.sendUT(PAGE_NAME, "login_machine_verify_init_failure", String.valueOf(errorCode), properties1);
                            if (callback != null) {
                                hashMap.put("errorCode", String.valueOf(errorCode));
                                callback.onResult(105, hashMap);
                            }
                            switch (errorCode) {
                                case 1207:
                                    toast(getString(R.string.aliuser_network_error), Toast.LENGTH_LONG);
                                    break;
                            }
                            break;
                    }
                    break;
                // Release animation, step one: both views enter status 1 and the ball moves to the
                // container's center. Step two follows 200 ms later.
                case VERIFY_ANIMATION_START:
                    mCartView.setStatus(1);
                    mCartView.invalidate();
                    mAppleView.setStatus(1);
                    mAppleView.setPositionFinish(mCartView.getCenterX(), mCartView.getCenterY());
                    mAppleView.invalidate();
                    this.sendEmptyMessageDelayed(VERIFY_ANIMATION_END, 200);
                    break;
                case VERIFY_ANIMATION_END:
                    // Step two sets status 2, moves the ball to the container's second center
                    // point and schedules SDK verification 300 ms later. Verification therefore
                    // starts about 500 ms after the release.
                    mCartView.setStatus(2);
                    mCartView.invalidate();
                    mAppleView.setStatus(2);
                    mAppleView.setPositionEnd(mCartView.getCenterX1(), mCartView.getCenterY1());
                    mAppleView.invalidate();
                    this.sendEmptyMessageDelayed(VERIFY_START, 300);
                    break;
                case VERIFY_START:
                    // Starts the SDK check with the same app key used at init.
                    ncComponent.noCaptchaVerification(mAppKey);
                    break;
            }

        }
    };

    /**
     * Rather than verifying at once, runs the release animation chain, which ends in the SDK call.
     */
    public void requestForVerification() {
        handler.sendEmptyMessage(VERIFY_ANIMATION_START);
    }

    /**
     * Reads the platform's status bar height in pixels from system resources; it is used only in
     * the INIT_START fallback when the root view has no layout yet.
     */
    public int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
    }

    /**
     * Every result ends here: 102 is success and any other status is failure. Success without an
     * sdk session id answers the static LoginContext listener if one is set, clearing it so it
     * fires once, or else sets RESULT_OK with token, sig and sid; it then finishes. Success with a
     * session id logs timing and runs captchaCheck instead, finishing only inside the RPC
     * callback.
     */
    private void handleResult(int status, final HashMap<String, String> hashMap) {
        if (status == 102) {
            if (TextUtils.isEmpty(sdkSessionId)) {
                if (LoginContext.sVerifyCallback != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("token", hashMap.get("token"));
                    map.put("sig", hashMap.get("sig"));
                    // The handler stores the session id under "sessionID", and callers receive it
                    // as "sid".
                    map.put("sid", hashMap.get("sessionID"));
                    LoginContext.sVerifyCallback.onSuccess(map);
                    LoginContext.sVerifyCallback = null;
                } else {
                    Intent data = new Intent();
                    data.putExtra("token", hashMap.get("token"));
                    data.putExtra("sig", hashMap.get("sig"));
                    data.putExtra("sid", hashMap.get("sessionID"));
                    mAttachedActivity.setResult(Activity.RESULT_OK, data);
                }
                slideUT("T", "102", "");
                mAttachedActivity.finish();
                return;
            } else {
                Properties properties = new Properties();
                properties.setProperty("monitor", "T");
                String type = "oneKeyRegister";
                // Any page name other than "Page_OneKey_Reg", including null, is logged as
                // mobileRegister.
                if (TextUtils.equals(mPageName, "Page_OneKey_Reg")) {
                    properties.setProperty("type", "oneKeyRegister");
                } else {
                    type = "mobileRegister";
                    properties.setProperty("type", "mobileRegister");
                }
                // Duration is the milliseconds since the shared start time, which is then reset to
                // 0. For example, a start of 1000 and a current time of 4500 log "3500".
                properties.setProperty("duration", (System.currentTimeMillis() - LoginContext.sMachineVerifyStartTime) + "");
                LoginContext.sMachineVerifyStartTime = 0;

                UserTrackAdapter.sendUT(mPageName, "register_machine_verify_success", "", type, properties);

                // Packs the SDK's session id, signature and token with this screen's session id
                // for the server-side captcha check.
                OceanRegisterParam mobileRegisterParam = new OceanRegisterParam();
                mobileRegisterParam.ncSessionId = hashMap.get("sessionID");
                mobileRegisterParam.ncSignature = hashMap.get("sig");
                mobileRegisterParam.ncToken = hashMap.get("token");
                mobileRegisterParam.sessionId = this.sdkSessionId;

                DataRepository.captchaCheck(mobileRegisterParam, new RpcRequestCallback() {
                    @Override
                    public void onSuccess(RpcResponse rpcResponse) {
                        // Result extras are filled only from the parts of the response that are
                        // present. A null response still yields RESULT_OK with an empty intent and
                        // an empty actionType in the log.
                        final OceanRegisterResponseData oceanRegisterResponseData = (OceanRegisterResponseData) rpcResponse;
                        Intent data = new Intent();
                        if (oceanRegisterResponseData!=null && oceanRegisterResponseData.returnValue!=null) {
                            data.putExtra("registerToken", oceanRegisterResponseData.returnValue.registerToken);
                            data.putExtra("sessionId", oceanRegisterResponseData.returnValue.sdkSessionId);
                        }
                        if (oceanRegisterResponseData!=null) {
                            data.putExtra("actionType", oceanRegisterResponseData.actionType);
                        }
                        mAttachedActivity.setResult(Activity.RESULT_OK, data);
                        slideUT("T", "3000", oceanRegisterResponseData==null ? "" : oceanRegisterResponseData.actionType);
                        mAttachedActivity.finish();
                    }

                    @Override
                    public void onSystemError(RpcResponse rpcResponse) {
                        // Both error callbacks behave the same way: toast the failure, set
                        // RESULT_CANCELED, log code 406 and finish.
                        onVerifyFail(rpcResponse);
                        mAttachedActivity.setResult(Activity.RESULT_CANCELED);
                        slideUT("F", "406", "");
                        mAttachedActivity.finish();
                    }

                    @Override
                    public void onError(RpcResponse rpcResponse) {
                        onVerifyFail(rpcResponse);
                        mAttachedActivity.setResult(Activity.RESULT_CANCELED);
                        slideUT("F", "406", "");
                        mAttachedActivity.finish();
                    }
                });
                return;
            }
        }
        // On failure, a listener, when present, replaces the toast, logging and result code; it is
        // then cleared so it answers only once.
        if (LoginContext.sVerifyCallback != null) {
            LoginContext.sVerifyCallback.onFail(-1, hashMap.get("errorCode"));
            LoginContext.sVerifyCallback = null;
        } else {
            toast(getString(R.string.aliuser_sever_error), Toast.LENGTH_SHORT);
            slideUT("F", hashMap.get("errorCode"), "");
            // Registration flows also log the failure, using the same type and duration rules as
            // the success event.
            if (!TextUtils.isEmpty(sdkSessionId)) {
                Properties properties = new Properties();
                properties.setProperty("monitor", "T");
                String type = "oneKeyRegister";
                if (TextUtils.equals(mPageName, "Page_OneKey_Reg")) {
                    properties.setProperty("type", "oneKeyRegister");
                } else {
                    type = "mobileRegister";
                    properties.setProperty("type", "mobileRegister");
                }
                properties.setProperty("duration", (System.currentTimeMillis() - LoginContext.sMachineVerifyStartTime) + "");
                LoginContext.sMachineVerifyStartTime = 0;
                UserTrackAdapter.sendUT(mPageName, "register_machine_verify_failure", "", type, properties);
            }
            mAttachedActivity.setResult(Activity.RESULT_CANCELED);
        }
        mAttachedActivity.finish();
    }

    /**
     * Sends one SlideResult event. errorCode is added only for "F", and "" + errorCode turns a
     * null into the string "null", because a Properties table cannot hold a null value.
     */
    private void slideUT(String isSuccess, String errorCode, String actionType) {
        Properties properties = new Properties();
        properties.put("is_success", isSuccess);
        if (TextUtils.equals("F", isSuccess)) {
            properties.put("errorCode", "" + errorCode);
        }
        if (!TextUtils.isEmpty(actionType)) {
            properties.put("actionType", actionType);
        }
        UserTrackAdapter.sendUT(PAGE_NAME, "SlideResult", properties);
    }

    private void onVerifyFail(RpcResponse rpcResponse) {

        // A null response or code 4 shows the generic server-error text; any other response shows
        // its own message.
        if (rpcResponse==null || rpcResponse.code == 4) {
            toast(getString(R.string.aliuser_sever_error), Toast.LENGTH_SHORT);
        } else {
            toast(rpcResponse.message, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onDestroy() {
        // Clears the shared static listener when the fragment is destroyed, so a listener left
        // unanswered here is never called by a later screen.
        LoginContext.sVerifyCallback = null;
        super.onDestroy();
    }
}
