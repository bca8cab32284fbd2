/*
 * Shows the failure panel of the device-add flow. It must be created through `newInstance`,
 * because `onViewCreated` reads the animation flag, the two error strings and the control-failure
 * flag from the argument bundle. It then fills the title and texts from string resources, chosen
 * by the mesh flag of the current `DeviceAddManager` data and by the control-failure flag. The
 * panel starts invisible and is revealed either by the host `TransparentDeviceAddActivity`'s
 * entrance animation or at once. Each click is handed to a listener taken from that host activity,
 * and exit and feedback then run `stopFragment`, whose exit animation finishes the activity.
 */
package com.aliyun.iot.deviceadd.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.deviceadd.TransparentDeviceAddActivity;
import com.aliyun.iot.deviceadd.data.DeviceAddInfo;
import com.aliyun.iot.deviceadd.manager.DeviceAddManager;
import com.aliyun.iot.ilop.BaseFragment;
import com.aliyun.iot.ilop.component.R;

/**
 * fail
 */
public class DeviceAddErrorFragment extends BaseFragment implements View.OnClickListener {

    //是否携带动画
    public boolean mShowAnimation = false;

    //faile 主标题
    public String mErrorTitle1 = "";
    //faile 副说明
    public String mErrorTitle2 = "";
    /**
     * When true, the control-failure title and reason are shown and the retry and feedback buttons
     * are hidden; it is read from the "USEERROR" argument.
     */
    public boolean controlFail = false;
    /**
     * Background view; tapping it is handled the same as the exit icon.
     */
    public View mContext;
    public ImageView mExit;
    public TextView mRetry;
    public TextView mFackBack;
    public LinearLayout mContextll;
    public TextView mTextError1;
    public TextView title;
    public TextView mTextError2;

    //位置相关
    public float mViewY;

    /**
     * Public no-argument constructor, which Android needs to recreate the fragment; arguments come
     * only from `newInstance`.
     */
    public DeviceAddErrorFragment() {
    }

    /**
     * Same as the four-argument factory with `useError` false, so the normal add-failure layout
     * with retry and feedback is shown.
     */
    public static DeviceAddErrorFragment newInstance(boolean showAnimation, String errorTitle1, String errorTitle2) {
        return newInstance(showAnimation, errorTitle1, errorTitle2, false);
    }

    /**
     * Stores every value in the argument bundle so it survives fragment recreation; the keys must
     * match the ones read in `onViewCreated`.
     */
    public static DeviceAddErrorFragment newInstance(boolean showAnimation, String errorTitle1, String errorTitle2, boolean useError) {
        DeviceAddErrorFragment fragment = new DeviceAddErrorFragment();
        Bundle args = new Bundle();
        args.putBoolean("SHOWANIMATION", showAnimation);
        args.putString("ERRORTITLE1", errorTitle1);
        args.putString("ERRORTITLE2", errorTitle2);
        args.putBoolean("USEERROR", useError);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // `attachToRoot` is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.ilop_component_device_add_error, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = view.findViewById(R.id.view_context);
        mExit = (ImageView) view.findViewById(R.id.iv_exit);
        mRetry = (TextView) view.findViewById(R.id.tv_device_retry);
        mFackBack = (TextView) view.findViewById(R.id.tv_feedback);
        mContextll = (LinearLayout) view.findViewById(R.id.ll_context);
        mTextError1 = (TextView) view.findViewById(R.id.tv_error_info1);
        title = (TextView) view.findViewById(R.id.title);
        mTextError2 = (TextView) view.findViewById(R.id.tv_error_info2);
        // All four clickable views share `onClick`, which branches on the view id.
        mContext.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mRetry.setOnClickListener(this);
        mFackBack.setOnClickListener(this);

        // `getArguments()` is dereferenced without a check, so a fragment built with the plain
        // constructor and no arguments throws here.
        mShowAnimation = getArguments().getBoolean("SHOWANIMATION");
        mErrorTitle1 = getArguments().getString("ERRORTITLE1");
        mErrorTitle2 = getArguments().getString("ERRORTITLE2");
        controlFail = getArguments().getBoolean("USEERROR");

        //隐藏
        mContextll.setVisibility(View.INVISIBLE);

        // Null device data counts as non-mesh, so the default texts are used.
        DeviceAddInfo data = DeviceAddManager.getInstance().getDeviceData();
        Boolean isMesh = data != null ? data.isMesh() : false;
        if (isMesh) {
            mTextError1.setText(getText(R.string.mesh_home_add_failed_title));
            mTextError2.setText(getText(R.string.mesh_home_add_failed_content));
        } else {
            mTextError1.setText(getText(R.string.phone_device_far));
            mTextError2.setText(getText(R.string.phone_ble_normal));
        }

        // Runs after the mesh branch so that, for a control failure, its texts replace the ones
        // set above; `mTextError1` is blanked and only the reason line remains.
        if (controlFail) {
            title.setText(getText(R.string.ims_ble_device_control_failed_title));
            mTextError1.setText("");
            mTextError2.setText(getText(R.string.ims_ble_device_control_failed_reason));
            mRetry.setVisibility(View.INVISIBLE);
            mFackBack.setVisibility(View.INVISIBLE);
        } else {
            mRetry.setVisibility(View.VISIBLE);
            mFackBack.setVisibility(View.VISIBLE);
            title.setText(getText(R.string.deviceadd_add_fail));
        }

        // Posted so that `getY()` reads the panel position after the first layout pass; the saved
        // Y is the anchor for both the entrance and exit animations.
        mContextll.post(new Runnable() {
            @Override
            public void run() {
                mViewY = mContextll.getY();
                if (mShowAnimation) {
                    // If the activity is missing, destroyed or finishing, the runnable returns and
                    // the panel stays invisible.
                    if (activity != null) {
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }
                    } else {
                        return;
                    }
                    // The animation comes only from `TransparentDeviceAddActivity`; with another
                    // host and animation on, nothing makes the panel visible.
                    if (activity instanceof TransparentDeviceAddActivity) {
                        ((TransparentDeviceAddActivity) activity).startFragmentAnimate(mContextll, mViewY, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // The panel stays hidden until the entrance animation actually
                                // starts.
                                mContextll.setVisibility(View.VISIBLE);
                            }
                            @Override
                            public void onAnimationEnd(Animator animation) {}
                            @Override
                            public void onAnimationRepeat(Animator animation) {}
                            @Override
                            public void onAnimationCancel(Animator animation) {}
                        });

                    }
                } else {
                    // Without animation the panel is simply shown in place.
                    mContextll.setVisibility(View.VISIBLE);
                }
            }
        });

        // Keeps `mViewY` up to date after later layout changes, so `stopFragment` animates from
        // the current position.
        mContextll.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mViewY = mContextll.getY();
            }
        });

        // A customized build can hide the feedback button; the click handler is removed along with
        // it.
        if (Customize.getInstance().isCustomized() && !Customize.getInstance().isVisible("feedback")) {
            mFackBack.setVisibility(View.INVISIBLE);
            mFackBack.setOnClickListener(null);
        }

    }

    @Override
    public void onClick(View v) {
        // Background tap and exit icon run the host's back listener, if any, and then the exit
        // animation.
        if (v.getId() == R.id.view_context || v.getId() == R.id.iv_exit) {
            Activity activity = this.activity;
            if (activity != null) {
                if (activity.isFinishing()) {
                    return;
                }
            } else {
                return;
            }

            if (activity instanceof TransparentDeviceAddActivity) {
                // The back listener runs before `stopFragment`; when the host has none, the panel
                // just closes.
                View.OnClickListener backListener = ((TransparentDeviceAddActivity) activity).getmBackListener();
                if (backListener != null) {
                    backListener.onClick(v);
                }
            }

            stopFragment();
        } else if (v.getId() == R.id.tv_device_retry) {
            Activity activity = this.activity;
            if (activity != null) {
                if (activity.isFinishing()) {
                    return;
                }
            } else {
                return;
            }

            if (activity instanceof TransparentDeviceAddActivity) {
                if (!this.activity.isFinishing()) {
                    View.OnClickListener retryListener = ((TransparentDeviceAddActivity) activity).getmRetryListener();
                    if (retryListener == null) {
                        // default listener
                        ((TransparentDeviceAddActivity) activity).showDeviceAddFragment(1, false);
                    } else {
                        retryListener.onClick(v);
                    }
                }
            }
        } else if (v.getId() == R.id.tv_feedback) {
            Activity activity = this.activity;
            if (activity != null) {
                if (activity.isFinishing()) {
                    return;
                }
            } else {
                return;
            }

            if (activity instanceof TransparentDeviceAddActivity) {
                View.OnClickListener feedbackListener = ((TransparentDeviceAddActivity) activity).getmFeedbackListener();
                if (feedbackListener != null) {
                    feedbackListener.onClick(v);
                }
            }
            stopFragment();

        }

    }


    /**
     * Plays the host's exit animation from `mViewY` and finishes the activity when it ends or is
     * cancelled, so the activity closes either way; it does nothing if the activity is gone or
     * finishing, or if the host is not `TransparentDeviceAddActivity`.
     */
    public void stopFragment() {
        Activity activity = this.activity;
        if (activity != null) {
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        } else {
            return;
        }
        if (activity instanceof TransparentDeviceAddActivity) {
            ((TransparentDeviceAddActivity) activity).stopFragmentAnimate(mContextll, mViewY, new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Reads the fragment's inherited `activity` field at callback time rather than
                    // the local captured before the animation.
                    DeviceAddErrorFragment.this.activity.finish();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    DeviceAddErrorFragment.this.activity.finish();
                }

                @Override
                public void onAnimationStart(Animator animation) {

                }
            });
        }

    }

}
