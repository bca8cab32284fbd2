/*
 * Shows a bottom sheet where the user enters a Wi-Fi SSID and password and hands them to the host
 * TransparentDeviceAddActivity to start connecting. The fields are filled from the current Wi-Fi
 * connection each time the fragment resumes and again on every connectivity broadcast, using a
 * password remembered for that SSID when one exists. onViewCreated wires the views and builds the
 * receiver, and then onResume registers it; onPause unregisters it, so the receiver only runs
 * while resumed. Closing goes through stopFragment, which plays the host's exit animation and
 * finishes the host activity when the animation ends or is cancelled.
 */
package com.aliyun.iot.deviceadd.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.deviceadd.TransparentDeviceAddActivity;
import com.aliyun.iot.deviceadd.listener.OnClickConnectWIFIListener;
import com.aliyun.iot.ilop.BaseFragment;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.utils.AppUtils;
import com.aliyun.iot.utils.KeyboardUtil;
import com.aliyun.iot.utils.PWDHelper;
import com.aliyun.iot.utils.SoftHideKeyBoardUtil;

/**
 * Most host interaction checks that the inherited activity is a TransparentDeviceAddActivity; with
 * any other host, connect, back and close animations do nothing beyond hiding the keyboard.
 */
public class DeviceAddConnectWIFIFragment extends BaseFragment implements View.OnClickListener {
    public View mContext;
    public ImageView mExit;
    public EditText mWIFITv;
    public EditText mEditPassword;
    public ImageView mPassSwitch;
    public TextView mDeviceConnect;

    public View mLinePassword;
    public View mLineSsid;
    public ImageView mSwitchImg;
    public ImageView mPassClearImg;

    public LinearLayout mContextll;
    /**
     * Created in onViewCreated and registered or unregistered in onResume and onPause, so it must
     * exist before the first onResume.
     */
    public BroadcastReceiver mWifiBr;

    public SoftHideKeyBoardUtil mSoftHideKeyBoardUtil;//输入法顶起页面处理

    /**
     * The "SHOWANIMATION" argument is read with getArguments() in onViewCreated, which assumes
     * arguments are set, so instances should be created here rather than with the bare
     * constructor.
     */
    public static DeviceAddConnectWIFIFragment newInstance(boolean showAnimation) {
        DeviceAddConnectWIFIFragment fragment = new DeviceAddConnectWIFIFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("SHOWANIMATION", showAnimation);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Tells the host whether this Wi-Fi screen is active: true in onResume, false in stopFragment;
     * skipped while the host is finishing.
     */
    private void setActive(boolean isActive) {
        if (activity instanceof TransparentDeviceAddActivity && !activity.isFinishing()) {
            ((TransparentDeviceAddActivity) activity).setWifiIsActive(isActive);
        }
    }

    /**
     * Fills the form from the live connection: on Wi-Fi it shows the current SSID, restores a
     * saved password for that SSID and focuses the password field with the keyboard open; off
     * Wi-Fi it clears both fields.
     */
    private void setWIFI() {
        if (wifiConnected()) {
            String ssId = AddDeviceBiz.getInstance().getCurrentSsid(getActivity());
            // An empty SSID while connected leaves both fields and focus unchanged.
            if (!TextUtils.isEmpty(ssId)) {
                mWIFITv.setText(ssId);
                String pwd = PWDHelper.getPwd(getActivity(), ssId);
                if (!TextUtils.isEmpty(pwd)) {
                    mEditPassword.setText(pwd);
                    mEditPassword.setSelection(pwd.length());
                }

                // Focus and keyboard go to the password field even when no saved password was
                // found, since the SSID is already filled in.
                mEditPassword.setFocusable(true);
                mEditPassword.setFocusableInTouchMode(true);
                mEditPassword.requestFocus();
                KeyboardUtil.showInput(mEditPassword, getActivity());
            }
        } else {
            // Clearing here also discards any password the user typed, so losing Wi-Fi resets the
            // form.
            mWIFITv.setText("");
            mEditPassword.setText("");
            mContextll.setFocusable(true);
            mContextll.setFocusableInTouchMode(true);
        }
    }

    /**
     * Resting Y of the sheet, captured after the first layout pass in onViewCreated; the host's
     * enter and exit animations both use it as the reference position.
     */
    public float mViewY;

    @Override
    public void onClick(View v) {
        // Tapping the outer area or the close icon behaves the same: first the host's back
        // listener runs, then the sheet animates out.
        if (v.getId() == R.id.view_context || v.getId() == R.id.iv_exit) {
            if (activity != null && !activity.isFinishing()) {
                if (activity instanceof TransparentDeviceAddActivity) {
                    View.OnClickListener l = ((TransparentDeviceAddActivity) activity).getmBackListener();
                    if (l != null) {
                        l.onClick(v);
                    }
                }
                stopFragment();
            }
        } else if (v.getId() == R.id.iv_switch) {
            // Opens the system Wi-Fi settings; when the user returns, onResume calls setWIFI again
            // so the new network fills in.
            try {
                AppUtils.startSystemAction(new Intent(Settings.ACTION_WIFI_SETTINGS), activity);
            } catch (SecurityException ex) {
                ex.printStackTrace();
            }

        } else if (v.getId() == R.id.iv_pass) {
            // Selected means the password is shown in plain text; the sheet starts selected
            // because onViewCreated sets that state.
            if (!mPassSwitch.isSelected()) {//未选中状态
                mPassSwitch.setSelected(true);
                mEditPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {//选中状态
                mPassSwitch.setSelected(false);
                mEditPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Changing the transformation method can move the cursor, so it is put back at the end
            // of any existing text.
            if (!TextUtils.isEmpty(mEditPassword.getText().toString())) {
                mEditPassword.setSelection(mEditPassword.getText().toString().length());
            }

        } else if (v.getId() == R.id.tv_device_connect) {

            final String ssid = mWIFITv.getText().toString();
            final String password = mEditPassword.getText().toString();

            // An empty password is allowed but needs confirmation: Cancel only closes the dialog,
            // while OK starts the connection with the empty password.
            if (TextUtils.isEmpty(password)) {
                LinkAlertDialog.Builder builder;
                builder = new LinkAlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.componenet_alert_dialog_title_tips));
                builder.setMessage(getResources().getString(R.string.currentwifi_not_password));
                builder.setNegativeButton(
                        getResources().getString(R.string.component_cancel),
                        new LinkAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                builder.setPositiveButton(
                        getResources().getString(R.string.component_ok),
                        new LinkAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkAlertDialog dialog) {
                                // ssid and password were read before the dialog opened, so edits
                                // made while it is visible are not used.
                                dialog.dismiss();
                                if (activity instanceof TransparentDeviceAddActivity) {
                                    OnClickConnectWIFIListener l = ((TransparentDeviceAddActivity) activity).getmConnectWIFIListener();
                                    if (l != null) {
                                        l.startConnectWIFI(ssid, password);
                                    }
                                }
                            }
                        });
                LinkAlertDialog dialog = builder.create();
                dialog.show();
            } else {
                // A non-empty password skips the dialog and goes straight to the host's connect
                // listener, if one is set.
                if (activity instanceof TransparentDeviceAddActivity) {
                    OnClickConnectWIFIListener l = ((TransparentDeviceAddActivity) activity).getmConnectWIFIListener();
                    if (l != null) {
                        l.startConnectWIFI(ssid, password);
                    }
                }
            }

        } else if (v.getId() == R.id.iv_pass_clear) {
            mEditPassword.setText("");
        }

    }

    // 退出Fragment时的回调
    public void stopFragment() {
        // Marked inactive and the keyboard hidden before the animation, so this still happens when
        // the host check below fails.
        setActive(false);
        KeyboardUtil.hideInput(getActivity(), mEditPassword);
        // When the host is already destroyed or finishing, nothing is animated or finished here.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {

            if (activity instanceof TransparentDeviceAddActivity) {
                ((TransparentDeviceAddActivity) activity).stopFragmentAnimate(mContextll, mViewY, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The host activity is finished once the exit animation ends, so closing
                        // the sheet also closes the activity.
                        activity.finish();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // A cancelled animation finishes the activity too, so the screen still
                        // closes if the exit animation is interrupted.
                        activity.finish();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        }

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The keyboard helper is attached before the view is inflated; its callbacks use
        // mDeviceConnect, which is only assigned in onViewCreated.
        mSoftHideKeyBoardUtil = SoftHideKeyBoardUtil.assistActivity(getActivity(), null);
        mSoftHideKeyBoardUtil.setOnUpdatekeyBoardListener(new SoftHideKeyBoardUtil.OnUpdatekeyBoardListener() {
            @Override
            public void hide() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDeviceConnect.getLayoutParams();
                // With the keyboard hidden the connect button gets a 99 dp top and 30 dp bottom
                // margin; at density 2.0 that is 198 and 60 px, with the cast dropping any
                // fraction.
                layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 99, AApplication.getInstance().getResources().getDisplayMetrics());
                layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, AApplication.getInstance().getResources().getDisplayMetrics());
                mDeviceConnect.setLayoutParams(layoutParams);
            }

            @Override
            public void show() {
                if (mDeviceConnect != null) {
                    LinearLayout.LayoutParams layoutParams_show = (LinearLayout.LayoutParams) mDeviceConnect.getLayoutParams();
                    // With the keyboard shown the margins shrink to 29 dp and 19 dp to keep the
                    // button visible; at density 3.0 that gives 87 and 57 px.
                    layoutParams_show.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29, AApplication.getInstance().getResources().getDisplayMetrics());
                    layoutParams_show.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, AApplication.getInstance().getResources().getDisplayMetrics());
                    mDeviceConnect.setLayoutParams(layoutParams_show);
                }
            }
        });

        // Inflated without attaching to the container, as fragments require; view lookups happen
        // in onViewCreated.
        return inflater.inflate(R.layout.ilop_component_device_connect_wifi, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume so the receiver is never left registered while
        // the fragment is paused.
        getActivity().unregisterReceiver(mWifiBr);
    }

    @Override
    public void onResume() {//注册wifi变化监听
        super.onResume();
        // Each resume marks the screen active and refreshes the form, which picks up a network
        // chosen in system settings.
        setActive(true);
        setWIFI();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on every resume; the receiver may also fire soon after registration, which
        // runs setWIFI again.
        getActivity().registerReceiver(mWifiBr, filter);
    }

    /**
     * Set from the "SHOWANIMATION" argument in onViewCreated and read once in the post-layout
     * runnable.
     */
    public boolean mShowAnimation = false;

    // 判断wifi是否已连接
    public boolean wifiConnected() {
        // Checks the Wi-Fi network itself rather than the active network, so Wi-Fi that is
        // connected but not the default route still counts; uses the inherited activity, so call
        // it only while attached.
        ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mWifi != null) && (mWifi.isConnected())) {
            return true;
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard when the fragment is no longer visible, for example when system Wi-Fi
        // settings open.
        KeyboardUtil.hideInput(getActivity(), mEditPassword);
    }

    public final String TAG = DeviceAddConnectWIFIFragment.class.getSimpleName();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = view.findViewById(R.id.view_context);
        mExit = view.findViewById(R.id.iv_exit);
        mWIFITv = view.findViewById(R.id.ed_wifi);
        mEditPassword = view.findViewById(R.id.edit_wifi_password);
        mPassSwitch = view.findViewById(R.id.iv_pass);
        mDeviceConnect = view.findViewById(R.id.tv_device_connect);
        mLinePassword = view.findViewById(R.id.line_password);
        mSwitchImg = view.findViewById(R.id.iv_switch);
        mLineSsid = view.findViewById(R.id.line_ssid);
        mContextll = view.findViewById(R.id.ll_context);
        mPassClearImg = view.findViewById(R.id.iv_pass_clear);
        // Read before the runnable posted below runs, so the animation decision uses this value.
        mShowAnimation = getArguments().getBoolean("SHOWANIMATION");
        mDeviceConnect.setOnClickListener(this);
        mContext.setOnClickListener(this);
        mSwitchImg.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mPassSwitch.setOnClickListener(this);
        mPassClearImg.setOnClickListener(this);
        mEditPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Either field gaining focus passes 5 to the keyboard helper before changing
                    // its underline to the focused colour resource.
                    mSoftHideKeyBoardUtil.setOtherComputeUsableHeight(5);
                    mLinePassword.setBackgroundColor(getResources().getColor(R.color.component_color_99333333));
                } else {
                    mLinePassword.setBackgroundColor(getResources().getColor(R.color.component_color_33333333));
                }
            }
        });

        mWIFITv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mSoftHideKeyBoardUtil.setOtherComputeUsableHeight(5);
                    mLineSsid.setBackgroundColor(getResources().getColor(R.color.component_color_99333333));
                } else {
                    mLineSsid.setBackgroundColor(getResources().getColor(R.color.component_color_33333333));
                }
            }
        });
        // Every branch calls setWIFI, so any connectivity change, whether Wi-Fi, mobile or none,
        // re-reads the connection through wifiConnected.
        mWifiBr = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null
                        && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    // 如果是wifi连接，获取wifi信息,设置wifi值
                    setWIFI();
                } else if (activeNetInfo != null
                        && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

                    setWIFI();

                } else {
                    setWIFI();
                }
            }
        };

        // Posted so getY runs after layout and returns the sheet's real resting position instead
        // of 0.
        mContextll.post(new Runnable() {
            @Override
            public void run() {
                mViewY = mContextll.getY();
                // The sheet slides in only when newInstance asked for it ("SHOWANIMATION").
                if (mShowAnimation) {
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        if (activity instanceof TransparentDeviceAddActivity) {
                            ((TransparentDeviceAddActivity) activity).startFragmentAnimate(mContextll, mViewY, null);
                        }
                    }
                }
            }
        });

        // The password starts visible with the toggle selected, matching the
        // selected-means-visible rule in onClick.
        mPassSwitch.setSelected(true);
        mEditPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        mEditPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                ALog.d(TAG, "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ALog.d(TAG, "onTextChanged");
                // The clear icon is shown only while the password has text, so it disappears after
                // a clear or when setWIFI empties the field.
                if (TextUtils.isEmpty(s)) {
                    mPassClearImg.setVisibility(View.GONE);
                } else {
                    mPassClearImg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                ALog.d(TAG, "afterTextChanged");
            }

        });
    }
}
