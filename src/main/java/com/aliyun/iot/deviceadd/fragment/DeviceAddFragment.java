/*
 * Shows one found device with an add button, gathers more devices of the same product for batch
 * adding, and plays the add and success animations inside the hosting
 * TransparentDeviceAddActivity. While the fragment is visible, a loop scan started in onStart
 * feeds batchData, and so do ILopScanEventMessage events received between onResume and onPause.
 * Each source filters by product key, skips already shown MACs, removes duplicates and stops at
 * 200 devices, then refreshes the count badge. mState picks how taps behave, and every outcome is
 * handed to listeners taken from the host activity. On success the button background shrinks to a
 * 56 dp circle, then a checkmark is revealed by cropping its bitmap wider frame by frame.
 */
package com.aliyun.iot.deviceadd.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz;
import com.aliyun.alink.business.devicecenter.utils.PermissionCheckerUtils;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.JurisdicteManager;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.component.find.ScanCallBack;
import com.aliyun.iot.component.find.service.ILopScanEventMessage;
import com.aliyun.iot.component.find.service.ILopScanHelper;
import com.aliyun.iot.component.find.service.ILopScanUtils;
import com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper;
import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.deviceadd.TransparentDeviceAddActivity;
import com.aliyun.iot.deviceadd.data.DeviceAddInfo;
import com.aliyun.iot.deviceadd.manager.DeviceAddManager;
import com.aliyun.iot.deviceadd.view.GoAnimateView;
import com.aliyun.iot.ilop.BaseFragment;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * One click handler serves the add button, the exit icon, the content background, the success
 * button and the search-more button, telling them apart by view id.
 */
public class DeviceAddFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Duration in milliseconds shared by the button shrink AnimatorSet and the checkmark reveal
     * animator.
     */
    public final int ANIMATIONTIME = 300;
    /**
     * Vertical position of mContextll handed to the host's enter and exit animations; it is first
     * read after the first layout pass, then replaced by the new top on each layout change.
     */
    public float mViewY = 0;
    public boolean mShowAnimation = false;
    /**
     * True while not registered; onResume clears it and registers, onPause sets it and
     * unregisters, so each resume registers exactly once.
     */
    public boolean isNeedInitEventBus = true;

    /**
     * Both arguments are read back in onViewCreated: STATE sets the starting mState (1 and 2 get
     * special handling there) and SHOWANIMATION decides whether the host plays the entry
     * animation.
     */
    public static DeviceAddFragment newInstance(int state, boolean showAnimnation) {

        DeviceAddFragment fragment = new DeviceAddFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("STATE", state);
        bundle.putBoolean("SHOWANIMATION", showAnimnation);
        fragment.setArguments(bundle);
        return fragment;
    }

    /*点击配网,转圈中....*/
    private final int STATE_START_ADD = 1;
    /*配网成功*/
    private final int STATE_SUCCESS = 2;

    private final int STATE_WIFI_INFO = 4;
    /*0=初始状态,1=开始配网,2=配网成功,4=配置WiFi*/
    public int mState = 0;

    public GoAnimateView mGoAnimateView;
    public TextView mDeviceAdd;
    public TextView mDeviceAddSuccessInfo;
    public TextView deviceCountTv;
    public TextView mDeviceNameTv;
    public View searchMoreBtn;
    public ImageView mDeviceImg;
    public ImageView mSuccessView;
    public ImageView mBackgroundImag;
    public ImageView mExitImg;
    public View mContext;
    public View mSuccessBtn;
    public LinearLayout mContextll;
    public ValueAnimator mValueAnimatorOK;
    /**
     * Set from the host's device data only when the fragment opens in state 0; its first element's
     * product key filters scan results, and a non-null value is what lets onStart scan.
     */
    public List<DeviceFindData> mFindDataList;
    /**
     * Devices gathered for batch adding, unique by MAC and capped at 200; handed to the start
     * listener as the clicked view's tag when it holds more than one.
     */
    public List<DeviceFindData> batchData;

    /*对号图片*/
    public Bitmap mBitmapOk;
    /*按动画进度裁剪的对号图片*/
    public Bitmap mBitmapCip;

    @Override
    public void onStart() {
        super.onStart();
        // Created once, so devices gathered by an earlier scan are kept when the fragment
        // becomes visible again; the scan then gathers more of the found product
        // (stopped again when "add" is clicked or the fragment stops).
        if (batchData == null) {
            batchData = new ArrayList<>();
        }
        if (mFindDataList != null) {
            startScan(mFindDataList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isNeedInitEventBus) {
            isNeedInitEventBus = false;
            // Registers the method named DeviceAddScanEventMessage as the handler for
            // ILopScanEventMessage; because onStart runs before onResume, batchData already exists
            // when events arrive.
            EventBus.getDefault().register(this,"DeviceAddScanEventMessage",ILopScanEventMessage.class);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        isNeedInitEventBus =true;
        EventBus.getDefault().unregister(this,ILopScanEventMessage.class);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart, which restarts the scan when the fragment is shown again.
        stopScan();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mGoAnimateView != null) {
            mGoAnimateView.clear();
        }

        if (mBitmapOk != null) {
            mBitmapOk.recycle();
            mBitmapOk = null;
        }

        if (mBitmapCip != null) {
            mBitmapCip.recycle();
            mBitmapCip = null;
        }


        // Cancelled only while running; a finished animator is left referenced.
        if (mValueAnimatorOK != null && mValueAnimatorOK.isRunning()) {
            mValueAnimatorOK.cancel();
            mValueAnimatorOK = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ilop_component_device_add,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mDeviceAdd = (TextView) view.findViewById(R.id.tv_device_add);
        mContext = view.findViewById(R.id.view_context);
        mExitImg = (ImageView) view.findViewById(R.id.iv_exit);
        mDeviceImg = (ImageView) view.findViewById(R.id.iv_device_img);
        mDeviceNameTv = (TextView) view.findViewById(R.id.tv_device_name);
        mBackgroundImag = (ImageView) view.findViewById(R.id.iv_image);
        mGoAnimateView = (GoAnimateView) view.findViewById(R.id.animation_view);
        mSuccessView = (ImageView) view.findViewById(R.id.iv_ok);
        mSuccessBtn = view.findViewById(R.id.iv_ok_btn);
        mContextll = (LinearLayout) view.findViewById(R.id.ll_context);
        mDeviceAddSuccessInfo = (TextView) view.findViewById(R.id.tv_device_add_info);
        deviceCountTv = (TextView) view.findViewById(R.id.tv_device_count);
        searchMoreBtn = view.findViewById(R.id.btn_search_more);
        mDeviceAdd.setOnClickListener(this);
        mContext.setOnClickListener(this);
        mExitImg.setOnClickListener(this);
        mSuccessBtn.setOnClickListener(this);
        searchMoreBtn.setOnClickListener(this);
        /*对号*/
        mBitmapOk = BitmapFactory.decodeResource(getResources(), R.drawable.ilop_component_choose_ok_write);
        // Animates an int up to the checkmark bitmap's pixel width; each value becomes the width
        // of the crop shown by startOkAnimation.
        mValueAnimatorOK = ValueAnimator.ofInt(mBitmapOk.getWidth());

        mState = getArguments().getInt("STATE");
        mShowAnimation = getArguments().getBoolean("SHOWANIMATION");

        // In state 1 the host's start-add listener fires at once with the root view, so adding
        // begins without a tap; the ball animation itself starts in the posted step below, once
        // sizes are known.
        if (mState == STATE_START_ADD) {
            if (activity instanceof TransparentDeviceAddActivity && !activity.isFinishing()) {
                View.OnClickListener listener = ((TransparentDeviceAddActivity) activity).getmStartAddDeviceListener();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        } else if (mState == STATE_SUCCESS) {
            mDeviceAdd.setVisibility(View.INVISIBLE);
        }

        if (activity instanceof TransparentDeviceAddActivity && !activity.isFinishing()) {
            DeviceAddInfo deviceAddInfo = ((TransparentDeviceAddActivity) activity).getDeviceData();
            if (deviceAddInfo != null) {
                setDeviceInfo(deviceAddInfo.getDeviceName(), deviceAddInfo.getDeviceImg());

                // The count badge is only updated for more than one found device; with one device
                // it keeps its laid-out visibility, which onClick reads to tell a single add from
                // a batch add.
                if (mState == 0) {
                    if (deviceAddInfo.getFindDataList() != null) {
                        if (deviceAddInfo.getFindDataList().size() > 1) {
                            updataDeviceCountView(deviceAddInfo.getFindDataList().size());
                        }
                    }
                    mFindDataList = deviceAddInfo.getFindDataList();
                }

            }
        }

        /*处理动画,当宽高完成的时候*/
        mDeviceAdd.post(new Runnable() {
            @Override
            public void run() {
                /*以当前按钮宽高作为的动画的宽高*/

                RelativeLayout.LayoutParams util = (RelativeLayout.LayoutParams) mBackgroundImag.getLayoutParams();
                RelativeLayout.LayoutParams goUtil = (RelativeLayout.LayoutParams) mGoAnimateView.getLayoutParams();

                // Runs after the button has been measured; the background image and the ball view
                // copy its width and height, so the shrink animation starts from the button's
                // exact size.
                util.width = mDeviceAdd.getWidth();
                util.height = mDeviceAdd.getHeight();
                mBackgroundImag.setLayoutParams(util);
                goUtil.width = mDeviceAdd.getWidth();
                goUtil.height = mDeviceAdd.getHeight();
                mGoAnimateView.setLayoutParams(goUtil);

                // In state 2 the success animation is posted to the main-thread handler a further
                // 100 ms later.
                if (mState == STATE_START_ADD) {
                    startAddDevice();
                } else if (mState == STATE_SUCCESS) {
                    /*配网成功*/
                    ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            addDeviceSuccess();
                        }
                    }, 100);
                }
            }
        });


        mContextll.post(new Runnable() {
            @Override
            public void run() {
                // mContextll's Y is known only after layout, which is why this read is posted.
                mViewY = mContextll.getY();
                if (mShowAnimation) {
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        if (activity instanceof TransparentDeviceAddActivity) {
                            ((TransparentDeviceAddActivity) activity).startFragmentAnimate(mContextll,mViewY,null);
                        }
                    }
                }
            }
        });
        mContextll.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Keeps mViewY in step with relayouts so the exit animation in stopFragment starts
                // from the current position.
                mViewY = top;
            }
        });
    }

    /**
     * Glide loads deviceImg into the icon asynchronously, showing the default device icon while
     * loading and when the load fails.
     */
    public void setDeviceInfo(String deviceName,String deviceImg){
        mDeviceNameTv.setText(deviceName);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.component_device_icon_default)
                .error(R.drawable.component_device_icon_default);

        Glide.with(mDeviceImg.getContext())
                .load(deviceImg)
                .apply(options)
                .into(mDeviceImg);
    }

    /*开始小球运动*/
    public void startAddDevice() {
        // Entering state 1 makes exit taps ask for confirmation before adding is stopped.
        mGoAnimateView.setVisibility(View.VISIBLE);
        mState = STATE_START_ADD;
    }

    public void addDeviceSuccess() {
        mGoAnimateView.setVisibility(View.GONE);
        mDeviceAdd.setVisibility(View.INVISIBLE);

        // Mesh devices get the Bluetooth-bind text, others the added-successfully text; without
        // device data in the manager the text keeps its laid-out value but is still made visible.
        if (DeviceAddManager.getInstance().getDeviceData() != null) {
            if (DeviceAddManager.getInstance().getDeviceData().isMesh()) {
                mDeviceAddSuccessInfo.setText(getString(R.string.deviceadd_bind_bt_success));
            } else {
                mDeviceAddSuccessInfo.setText(getString(R.string.device_added_successfully));
            }
        }
        mDeviceAddSuccessInfo.setVisibility(View.VISIBLE);

        /*播放动画*/
        setAnimationBackground();

        mState = STATE_SUCCESS;
    }

    public void startConnectWIFI() {
        // In state 4 exit taps are ignored; the host is asked to show its WiFi fragment with
        // false.
        mState = STATE_WIFI_INFO;
        if (activity instanceof TransparentDeviceAddActivity) {
            ((TransparentDeviceAddActivity) activity).showDeviceConnectWIFIFragment(false);
        }
    }

    /*设置button 方式背景动画*/
    private void setAnimationBackground() {

        /*当前 背景竖状态的时候*/

        final ViewWrapper mViewWrapper = new ViewWrapper(mBackgroundImag);

        /*56dp 宽度*/
        int settingWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                AApplication.getInstance().getResources().getDisplayMetrics());
        /*计算出需要滚动标准距离，竖形图标的x位置 加上按钮宽度的一半,减去 图标宽度的一半*/
        final int endLeft = (mBackgroundImag.getLeft() + mBackgroundImag.getWidth() / 2) - (settingWidth / 2);
        // endLeft centres the 56 dp circle on the button's centre: with left 40 px, width 600 px
        // and density 3 (168 px), endLeft = 40 + 300 - 84 = 256.
        ALog.d(DeviceAddManager.TAG, "endLeft->" + endLeft + " width->" + settingWidth);
        /*属性动画来处理*/
        ObjectAnimator leftAnim = ObjectAnimator.ofInt(mViewWrapper, "left",
                mBackgroundImag.getLeft(), endLeft);

        final int endWidth = settingWidth;

        ObjectAnimator widthAnim = ObjectAnimator.ofInt(mViewWrapper, "trueWidth",
                mBackgroundImag.getWidth(), endWidth);

        // Left edge and width animate together and linearly over 300 ms through ViewWrapper, from
        // the button's geometry to the circle's.
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(leftAnim, widthAnim);
        animatorSet.setDuration(ANIMATIONTIME);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
        // The pause listener resumes the set straight away, so a pause never leaves the shrink
        // stopped.
        animatorSet.addPauseListener(new Animator.AnimatorPauseListener() {
            @Override
            public void onAnimationPause(Animator animation) {
                animatorSet.resume();
                ALog.d(DeviceAddManager.TAG, "动画暂停" + endLeft);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                ALog.d(DeviceAddManager.TAG, "动画继续" + endLeft);
            }
        });
        // Both end and cancel lead to startOkAnimation, so the checkmark still appears when the
        // shrink is cancelled part-way.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ALog.d(DeviceAddManager.TAG, "动画开始" + endLeft);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ALog.d(DeviceAddManager.TAG, "动画结束" + endLeft);

                startOkAnimation(endLeft,endWidth);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                ALog.d(DeviceAddManager.TAG, "动画取消");
                startOkAnimation(endLeft,endWidth);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }


    /*执行对号显示逻辑*/
    private void startOkAnimation(int endLeft , int endWidth) {
        // Applies the final left and width directly, so the circle has its end geometry however
        // the shrink finished.
        mBackgroundImag.setLeft(endLeft);
        mBackgroundImag.getLayoutParams().width = endWidth;
        mBackgroundImag.requestLayout();
        mSuccessBtn.setVisibility(View.VISIBLE);

        mValueAnimatorOK.setDuration(ANIMATIONTIME);
        mValueAnimatorOK.start();

        // Each frame crops the leftmost value columns of mBitmapOk, revealing the checkmark left
        // to right: for a 90 px bitmap, halfway gives a 45 px crop. Zero is skipped because
        // Bitmap.createBitmap rejects a zero width, and exceptions are logged rather than thrown.
        mValueAnimatorOK.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    int value = (Integer) animation.getAnimatedValue();
                    if (value > 0) {
                        if (mBitmapOk != null) {
                            mSuccessBtn.setVisibility(View.VISIBLE);
                            mBitmapCip = Bitmap.createBitmap(mBitmapOk, 0, 0, value, mBitmapOk.getHeight());
                            mSuccessView.setImageBitmap(mBitmapCip);
                        }
                    }
                } catch (Exception e) {
                    ILog.e(DeviceAddManager.TAG, e.getMessage());
                }
            }
        });
    }

    public void stopFragment() {
        // The host plays the exit animation on mContextll and the activity finishes when it ends
        // or is cancelled; if the activity is gone or is not the transparent host, nothing
        // happens.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (activity instanceof TransparentDeviceAddActivity) {
                ((TransparentDeviceAddActivity) activity).stopFragmentAnimate(mContextll,mViewY, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        activity.finish();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        activity.finish();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.tv_device_add) {
            /*检查蓝牙权限*/
            if (PermissionCheckerUtils.hasBleConnectPermission(AApplication.getInstance().getApplicationContext())) {
                if (mState == 0) {
                    // The ball animation and state 1 happen only for a single-device add (badge
                    // hidden); a batch add leaves the fragment in state 0.
                    if (deviceCountTv != null && deviceCountTv.getVisibility() == View.GONE) {
                        startAddDevice();
                    }
                    if (activity instanceof TransparentDeviceAddActivity && !activity.isFinishing()) {
                        // Stops the scan before handing off, so batchData stops growing once the
                        // add is requested.
                        stopScan();
                        View.OnClickListener listener = ((TransparentDeviceAddActivity) activity).getmStartAddDeviceListener();
                        if (listener != null) {
                            /*多于一个设备时把批量列表随点击的view传出*/
                            if (batchData != null && batchData.size() > 1) {
                                // Set only for more than one device; otherwise the listener sees
                                // whatever tag the view already had.
                                v.setTag(batchData);
                            }
                            listener.onClick(v);
                        }
                    }
                }
            } else {
                /*没有蓝牙权限*/
                if (activity != null) {
                    JurisdicteManager.getIntance().jumpPermissionPage(activity);
                }
            }
        } else if (v.getId() == R.id.iv_exit || v.getId() == R.id.view_context) {

            // In state 0 or 2 nothing is running, so the back listener fires and the exit
            // animation starts without asking.
            if(mState == 0 || mState == 2){
                if (activity != null && !activity.isFinishing()) {

                    if(activity instanceof TransparentDeviceAddActivity){
                        View.OnClickListener listener = ((TransparentDeviceAddActivity) activity).getmBackListener();
                        if(listener != null){
                            listener.onClick(v);
                        }
                    }
                    stopFragment();
                }
            }else if(mState == 1){
                /*正在添加设备 提示点击后直接会停止所有添加*/
                LinkBottomDialog.Builder builder = new LinkBottomDialog.Builder(getContext());

                // The confirm dialog's OK item fires the back listener, stops the running add
                // through AddDeviceBiz, then plays the exit animation; cancel only dismisses.
                builder.addItem(getResources().getString(R.string.component_ok), AApplication.getInstance().getResources().getColor(R.color.color_custom_action), new LinkBottomDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(LinkBottomDialog dialog, String text, int position) {
                        dialog.dismiss();
                        /*确认后结束配网*/
                        if (activity != null && !activity.isFinishing()) {

                            if(activity instanceof TransparentDeviceAddActivity){
                                View.OnClickListener listener = ((TransparentDeviceAddActivity) activity).getmBackListener();
                                if(listener != null){
                                    listener.onClick(v);
                                }
                            }
                            AddDeviceBiz.getInstance().stopAddDevice();

                            stopFragment();
                        }

                    }
                })
                        .setNegativeButton(getResources().getString(R.string.component_cancel),
                                new LinkBottomDialog.OnClickListener() {
                                    @Override
                                    public void onClick(LinkBottomDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButtonColor(AApplication.getInstance().getResources().getColor(R.color.color_custom_action))
                        .setTitle(getResources().getString(R.string.device_batch_exit))
                        .create()
                        .show();
            }

        } else if (v.getId() == R.id.iv_ok_btn) {
            // The success button fires the host's success listener before the exit animation.
            if (activity instanceof TransparentDeviceAddActivity && !activity.isFinishing()) {
                View.OnClickListener listener = ((TransparentDeviceAddActivity) activity).getmAddDeviceSuccessListener();
                if (listener != null) {
                    listener.onClick(v);
                }
                stopFragment();
            }
        } else if (v.getId() == R.id.btn_search_more) {
            if (activity instanceof TransparentDeviceAddActivity && !activity.isFinishing()) {
                // Search-more hands over to the host's listener and then closes this fragment the
                // same way.
                View.OnClickListener listener = ((TransparentDeviceAddActivity) activity).getSearchMoreListener();
                if (listener != null) {
                    listener.onClick(v);
                }
                stopFragment();
            }
        }
    }


    public void updataDeviceCountView(int count) {
        // Counts of one or less are ignored; the badge is shown here but never hidden again.
        if (deviceCountTv != null && count > 1) {
            deviceCountTv.setText(count + "");
            if (deviceCountTv.getVisibility() == View.GONE) {
                deviceCountTv.setVisibility(View.VISIBLE);
            }
        }
    }

    private void startScan(final List<DeviceFindData> findDataList) {

        // Returns without scanning when ILopScanUtils.querFindSetting() is false.
        if(!ILopScanUtils.querFindSetting()){
            return;
        }

        // Scanning happens only in state 0, so a fragment opened while adding or after success
        // collects nothing.
        if (mState == 0) {

            // An empty batch is first filled with the list the scan was started with.
            if (batchData.isEmpty()) {
                // Seeds the batch with the starting list only when empty, so devices kept from an
                // earlier start are not added twice.
                batchData.addAll(findDataList);
            }
            /*开始扫描附近设备*/
            ILopScanHelper.getHelper().startLoopScan(findDataList, new ScanCallBack() {
                @Override
                public void onScanFilterSuccess(List<DeviceFindData> dataList) {
                    // An empty or null result changes nothing, not even the badge.
                    if (dataList != null && dataList.size() > 0) {
                        /*保证 最多只能添加200个设备*/
                        if (batchData.size() < 200) {
                            // The outer cap skips a whole callback once full, and the inner cap
                            // stops additions part-way: at 199 devices with 5 new ones, only the
                            // first is added.
                            for (DeviceFindData data : dataList) {

                                /*是否在批量添加界面已经提示过,true 为提示过,false为没有提示 */
                                if (DeviceFindUISDKHelper.getInstance().macIsShow(data.getMac())) {
                                    continue;
                                }
                                if (TextUtils.isEmpty(data.getProductKey()) || TextUtils.isEmpty(data.getMac())) {
                                    continue;
                                }
                                // Only devices whose product key matches the first element of
                                // findDataList are taken; an empty starting list accepts nothing.
                                if (findDataList.size() > 0 && (data.getProductKey().equals(findDataList.get(0).getProductKey()))) {
                                    /*最多配置200个设备*/
                                    if (batchData.size() < 200) {
                                        // Duplicates by MAC are dropped; each accepted MAC is
                                        // recorded with DeviceFindUISDKHelper so later results
                                        // skip it early.
                                        if (!bachDataIsContains(data)) {
                                            /*已经提示过的设备*/
                                            DeviceFindUISDKHelper.getInstance().addBachMac(data.getMac());
                                            batchData.add(data);
                                        }
                                    }
                                }
                            }
                            // The badge is refreshed after every non-empty callback while under
                            // the cap.
                            updataDeviceCountView(batchData.size());
                        }
                    }
                }

                @Override
                public void onDeviceTimeOut() {
                }
            }, false, false, null);
        }
    }

    /**
     * Receives scan events through EventBus and applies the same filters as the startScan
     * callback, with mFindDataList as the product-key source.
     */
    public void DeviceAddScanEventMessage(ILopScanEventMessage eventMessage) {
        ILog.d(DeviceAddManager.TAG, "onILopScanEventMessage type->" + eventMessage.eventType);

        // Only event type 1 carries device lists; other types are just logged.
        if (eventMessage.eventType == 1) {

            if(!ILopScanUtils.querFindSetting()){
                return;
            }
            if (eventMessage.data != null) {
                List<DeviceFindData> list = new ArrayList<>();
                // Copied into a new list; the cast assumes data holds DeviceFindData items.
                list.addAll((List<DeviceFindData>) eventMessage.data);

                if (list.size() > 0) {
                    /*保证 最多只能添加200个设备*/
                    if (batchData.size() < 200) {
                        for (DeviceFindData data : list) {

                            /*是否在批量添加界面已经提示过,true 为提示过,false为没有提示 */
                            if (DeviceFindUISDKHelper.getInstance().macIsShow(data.getMac())) {
                                continue;
                            }
                            if (TextUtils.isEmpty(data.getProductKey()) || TextUtils.isEmpty(data.getMac())) {
                                continue;
                            }
                            // When mFindDataList is null or empty nothing is added, though the
                            // badge is still refreshed with the current size.
                            if (mFindDataList != null && mFindDataList.size() > 0 && (data.getProductKey().equals(mFindDataList.get(0).getProductKey()))) {
                                /*最多配置200个设备*/
                                if (batchData.size() < 200) {
                                    if (!bachDataIsContains(data)) {
                                        /*已经提示过的设备*/
                                        DeviceFindUISDKHelper.getInstance().addBachMac(data.getMac());
                                        batchData.add(data);
                                    }
                                }
                            }
                        }
                        updataDeviceCountView(batchData.size());
                    }
                }
            }
        }
    }

    /**
     * Linear search by MAC equality over at most 200 items; it returns false for null data or an
     * empty batch.
     */
    private boolean bachDataIsContains(DeviceFindData data) {

        if (batchData != null && batchData.size() > 0 && data != null) {
            for (DeviceFindData item : batchData) {
                if (item.getMac().equals(data.getMac())) {
                    return true;
                }
            }
        }

        return false;
    }


    private void stopScan() {
        // Stops the loop scan started in startScan; this runs both on onStop and when add is
        // tapped.
        ILopScanHelper.getHelper().stopLoopScan();
    }

    /**
     * Target for the ObjectAnimators in setAnimationBackground: the property names "left" and
     * "trueWidth" resolve to setLeft and setTrueWidth by reflection.
     */
    public static class ViewWrapper {
        public View mTarget;

        public ViewWrapper(View target) {
            mTarget = target;
        }

        public void getLeft() {
            mTarget.getLeft();
            ALog.d(DeviceAddManager.TAG, "get left :" + mTarget.getLeft());
        }

        public void setLeft(int left) {
            // Moves the left edge in place without touching layout params.
            mTarget.setLeft(left);
            ALog.d(DeviceAddManager.TAG, "set left :" + left);
        }


        public int getTrueWidth() {
            return mTarget.getLayoutParams().width;
        }

        public void setTrueWidth(int width) {
            // Width goes through the layout params plus requestLayout, so the new width takes
            // effect in the next layout pass.
            mTarget.getLayoutParams().width = width;
            mTarget.requestLayout();
        }
    }
}
