/*
 * Shows a name and an HH:mm time row that, when tapped, expands or collapses a pair of wheels for
 * hours 0 to 23 and minutes 0 to 59. Wheel movement and the setHour and setMinute setters write
 * mHour and mMinute, then call updateTime, which redraws the time text and notifies the listener.
 * The listener therefore hears each intermediate value while a wheel is still turning. The expand
 * and collapse animation also turns the arrow and slides the divider's left margin, and isToggling
 * stays true while it runs. Disabling the view shows a mask and collapses an open picker.
 */
package com.aliyun.iot.ilop.page.scene.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.aliyun.iot.ilop.page.scene.utils.DimensionUtil;
import com.aliyun.iot.ilop.page.scene.utils.animation.Anim;
import com.aliyun.iot.ilop.page.scene.utils.animation.AnimationListener;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.wheelview.ILopWheelView;
import com.aliyun.iot.link.ui.component.wheelview.WheelMaskLayer;
import com.aliyun.iot.link.ui.component.wheelview.WheelSuffixLayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 时间选择器
 */
public class TimeSelector extends LinearLayout {
    // 是否正在做动画
    public boolean isToggling;

    /**
     * Both start at 0, so the text reads 00:00 until a wheel moves or a setter runs.
     */
    public int mHour;//当前-小时
    public int mMinute;//分钟

    public RelativeLayout mRl;//最外层
    public TextView mNameTv;//名称
    public TextView mTimeTv;
    public ImageView mTriangleIv;//下拉箭头

    public LinearLayout mTimeSelectorLl;//设置时间-小时-分钟
    public ILopWheelView<String> mHourWv;//小时选择器
    public ILopWheelView<String> mMinuteWv;

    public View mDivider;//下划线

    public View mMask;//遮罩

    /**
     * May be null, and updateTime checks for that; setting it does not replay the current time.
     */
    public OnTimeSelectorListener mOnTimeSelectorListener;

    public TimeSelector(Context context) {
        this(context, null);
    }

    public TimeSelector(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeSelector(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.scene_view_time_selector, this);

        mNameTv = (TextView) findViewById(R.id.time_selector_name_tv);
        mTimeTv = (TextView) findViewById(R.id.time_selector_time_tv);
        mTriangleIv = (ImageView) findViewById(R.id.time_selector_iv);
        mMask = findViewById(R.id.time_selector_mask);
        mTimeSelectorLl =  findViewById(R.id.time_selector_ll);

        mRl = findViewById(R.id.time_selector_rl);
        mHourWv = findViewById(R.id.time_selector_hour);
        mMinuteWv = findViewById(R.id.time_selector_minute);
        mDivider = findViewById(R.id.divider);//下划线

        // Each wheel gets a unit suffix layer and a white, transparent, white gradient mask that
        // fades the rows at the top and bottom edges.
        mHourWv.addWheelLayer(new WheelSuffixLayer(getResources().getString(R.string.scene_hour), 12,
                ContextCompat.getColor(context, R.color.component_color_666666), 3));

        mHourWv.addWheelLayer(new WheelMaskLayer(new int[]{Color.WHITE, 0x00FFFFFF, Color.WHITE}, new float[]{0f, 0.5f, 1f}));

        mMinuteWv.addWheelLayer(new WheelSuffixLayer(getResources().getString(R.string.scene_minute), 12,
                ContextCompat.getColor(context, R.color.component_color_666666), 3));

        mMinuteWv.addWheelLayer(new WheelMaskLayer(new int[]{Color.WHITE, 0x00FFFFFF, Color.WHITE}, new float[]{0f, 0.5f, 1f}));


        initEvent();

        initData();
    }

    private void initEvent() {

        mRl.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTimePicker();
            }
        });

        mHourWv.setOnItemSelectedListener( new ILopWheelView.OnItemSelectedListener<String>() {

            @Override
            public void onItemSelected(String data, int position) {
                // The wheel's data are the decimal strings built in initData, so parseInt turns
                // the label back into the hour.
                mHour = Integer.parseInt(data);
                updateTime();
            }

            // Also called while the wheel is still moving, so the shown time and the listener
            // follow the wheel as it turns.
            @Override
            public void onWheelSelecting(String data, int position) {
                mHour = Integer.parseInt(data);
                updateTime();
            }
        });


        mMinuteWv.setOnItemSelectedListener( new ILopWheelView.OnItemSelectedListener<String>() {

            @Override
            public void onItemSelected(String data, int position) {
                mMinute = Integer.parseInt(data);
                updateTime();
            }

            @Override
            public void onWheelSelecting(String data, int position) {
                mMinute = Integer.parseInt(data);
                updateTime();
            }
        });
    }

    private void initData() {
        List<String> hourList = new ArrayList<>();

        // Labels are unpadded, for example "7" rather than "07"; zero padding appears only in the
        // HH:mm text.
        for (int i = 0; i < 24; i++) {
            hourList.add(String.valueOf(i));
        }

        mHourWv.setData(hourList);

        List<String> minuteList = new ArrayList<>();

        for (int i = 0; i < 60; i++) {
            minuteList.add(String.valueOf(i));
        }

        mMinuteWv.setData(minuteList);

        // No listener can be set yet during construction, so this call only sets the text.
        updateTime();
    }

    /**
     * 控制动画
     */
    private void toggleTimePicker() {
        // Set before either branch and cleared only in the onStop callbacks; this method itself
        // does not check the flag.
        isToggling = true;
        if (mTimeSelectorLl.getVisibility() == VISIBLE) {
            //停止滚动
            mHourWv.stopScroll();
            mMinuteWv.stopScroll();

            // The collapse animates the height from its current pixel value to 0 and alpha from 1
            // to 0, turns the arrow from -180 back to 0 degrees, and moves the divider's left
            // margin to 16dp. GONE is applied only once the animation stops, so the wheels stay
            // laid out while they shrink.
            Anim.animate(mTimeSelectorLl).height(mTimeSelectorLl.getHeight(), 0f).alpha( 1f, 0f).withAnim(mTriangleIv).rotation( -180, 0).withAnim(mDivider).leftMargin(mDivider.getLeft(), DimensionUtil.dip2px(16)).onStop( new AnimationListener.OnStopListener() {

                @Override
                public void onStop() {
                    mTimeSelectorLl.setVisibility(GONE);
                    isToggling = false;
                }
            }).start();
        } else {
            // Made visible first so the height can grow from 0 to dip2px(200) while the arrow
            // turns to -180 degrees and the divider margin goes to 0.
            mTimeSelectorLl.setVisibility(VISIBLE);

            Anim.animate(mTimeSelectorLl).height(0, DimensionUtil.dip2px(200)).alpha(0, 1f).withAnim(mTriangleIv).rotation( 0, -180).withAnim(mDivider).leftMargin(mDivider.getLeft(), 0).onStop( new AnimationListener.OnStopListener() {

                @Override
                public void onStop() {
                    isToggling = false;
                }
            }).start();
        }
    }

    /**
     * Both fields get two digits, so hour 7 and minute 5 give 07:05. The same values are then
     * passed to the listener if one is set.
     */
    private void updateTime() {
        //小时 小于两位前面补0
        mTimeTv.setText(String.format(Locale.getDefault(), "%02d:%02d", mHour, mMinute));

        if (mOnTimeSelectorListener != null) {
            mOnTimeSelectorListener.onTimeSelect(mHour, mMinute);
        }
    }

    public int getHour() {
        return mHour;
    }

    public int getMinute() {
        return mMinute;
    }

    /**
     * Enabling only hides the mask; disabling shows it and collapses the picker if it is open.
     * super.setEnabled is not called, so the View's own enabled flag is unchanged.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            mMask.setVisibility(GONE);
        } else {
            mMask.setVisibility(VISIBLE);

            // This checks visibility, not isToggling, so a picker that is still expanding is
            // collapsed as well.
            if (mTimeSelectorLl.getVisibility() == VISIBLE) {
                toggleTimePicker();
            }
        }
    }

    /**
     * The hour is stored without a range check, while the hour wheel offers only 0 to 23.
     * updateTime then refreshes the text and notifies the listener, even though no wheel was
     * moved.
     */
    public void setHour(int hour) {
        mHour = hour;
        if (mHourWv != null) {
            mHourWv.setDefault(hour);
        }
        updateTime();
    }

    /**
     * Same flow as setHour; the minute wheel offers 0 to 59.
     */
    public void setMinute(int minute) {
        mMinute = minute;
        if (mMinuteWv != null) {
            mMinuteWv.setDefault(minute);
        }
        updateTime();
    }

    public void setName(String name) {
        mNameTv.setText(name);
    }

    public void setOnTimeSelectorListener(OnTimeSelectorListener onTimeSelectorListener) {
        mOnTimeSelectorListener = onTimeSelectorListener;
    }

    public void showBottomLine(boolean isShow) {
        if (mDivider != null) {
            mDivider.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    /**
     * Halts both wheels and leaves the picker open.
     */
    public void stopScroll() {
        mHourWv.stopScroll();
        mMinuteWv.stopScroll();
    }

    /**
     * Called on every change, including each step while a wheel scrolls and each setHour or
     * setMinute call.
     */
    public interface OnTimeSelectorListener {
        void onTimeSelect(int hour, int minute);
    }
}
