/*
 * Draws a rounded card that shows a number with its unit and a description line, and fills the
 * card from the bottom in proportion to where the number sits between min and max. The user picks
 * a new value by touching or dragging vertically. The card takes every touch from its children,
 * turns the touch height into a whole number of steps, converts that back into a value, and offers
 * it to the listener. The value is shown only if the listener returns true. dataInit must run
 * first, because until then min, max, step and seekMax are all zero.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.property;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.ilop.page.device.R;

import java.text.DecimalFormat;

/*
 * 浮动数值view,调节控制
 * */
public class PropertyFloatView extends CardView {

    public FrameLayout contentLayout;
    /**
     * Size of one step. Touch input is snapped to min plus a whole number of these.
     */
    public float step;//区间大小
    public float max;
    public float min;
    public float currentData;
    public View progressView;
    /**
     * Number of steps between min and max, computed in dataInit. The touch position maps onto
     * 0..seekMax.
     */
    public int seekMax;
    public int seekMin;
    public TextView valueTv;
    public TextView unitTv;
    public TextView viewDesTv;
    /**
     * Only when this returns true from onCurrentChenge is a touched value applied to the display.
     * With no listener, touches never change the shown value.
     */
    public FloatCurrentChengeListener listener;//进度条位置回调
    public static final String TAG = "VoicFeebackFloatView";

    public PropertyFloatView(Context context) {
        this(context,null);
    }
    public PropertyFloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    /**
     * Stores the range, sets the unit and description text only when they are non-empty, and
     * counts the steps. For example, min 16, max 30 and step 0.5 give seekMax = round(14 / 0.5) =
     * 28. It ends by pushing currentData through upDataCurrentData, which refreshes the text,
     * colours and fill.
     */
    public void dataInit(float min,float max,float step,String unit,String viewDesTVtext,float currentData){
        this.max = max;
        this.min = min;
        this.step = step;
        if (unitTv!=null && !TextUtils.isEmpty(unit)){
            unitTv.setText(unit);
        }
        if (!TextUtils.isEmpty(viewDesTVtext) && viewDesTv!=null){
            viewDesTv.setText(viewDesTVtext);
        }
        seekMax = Math.round((max - min )/step);
        seekMin = 0;

        upDataCurrentData(currentData);
    }
    public float getCurrentData() {
        return currentData;
    }
    /**
     * Fraction of the range covered by currentData, from 0 at min to 1 at max. For example, with
     * min 16, max 30 and current 23: 1 - 7/14 = 0.5.
     */
    private float progress(){
        return 1-(max-currentData)/(max-min);
    }
    /**
     * Picks text colours against the blue fill rising from the bottom. At 0.1 or below, all three
     * texts use the dark colour. At 0.9 or above, all three turn white. In between, the value and
     * unit at the top stay dark while the description at the bottom turns white. It does nothing
     * while max or step is zero.
     */
    private void colorChenge(float progress){
        if (max == 0 || step == 0 ||valueTv==null || unitTv==null || viewDesTv==null){
            return;
        }
        if (progress <= 0.1){
            valueTv.setTextColor(ContextCompat.getColor(getContext(), R.color.voic_feeback_color_4A5A78));
            unitTv.setTextColor(ContextCompat.getColor(getContext(), R.color.voic_feeback_color_4A5A78));
            viewDesTv.setTextColor(ContextCompat.getColor(getContext(), R.color.voic_feeback_color_4A5A78));
        }else if (progress >= 0.9){
            valueTv.setTextColor(Color.WHITE);
            unitTv.setTextColor(Color.WHITE);
            viewDesTv.setTextColor(Color.WHITE);
        }else {
            valueTv.setTextColor(ContextCompat.getColor(getContext(), R.color.voic_feeback_color_4A5A78));
            unitTv.setTextColor(ContextCompat.getColor(getContext(), R.color.voic_feeback_color_4A5A78));
            viewDesTv.setTextColor(Color.WHITE);
        }
    }
    /**
     * Tells whether a candidate value should be offered to the listener. It must lie within
     * min..max inclusive and differ from the value already shown. This stops repeated move events
     * inside the same step from calling the listener again.
     */
    public boolean hasupData(float newData){
        if (!(newData >= min && newData <= max)){
            Log.d("VoicFeebackFloatView", "upDataCurrentData not in min~max currentData:"+newData+" min:"+min+" max:"+max);
            return false;
        }
        if (currentData == newData){
            Log.i("VoicFeebackFloatView", "this.currentData==currentData nowData:"+currentData+" newdata="+newData);
            return false;
        }
        return true;
    }
    /**
     * Values outside min..max are ignored. An equal value is only logged and still redraws, so
     * dataInit can refresh the display even when the value is unchanged, including the initial 0.
     */
    public void upDataCurrentData(float newData){
        if (!(newData >= min && newData <= max)){
            ALog.d("VoicFeebackFloatView", "upDataCurrentData not in min~max currentData:"+newData+" min:"+min+" max:"+max);
            return;
        }
        if (currentData == newData){
            Log.i("VoicFeebackFloatView", "this.currentData==currentData nowData:"+currentData+" newdata="+newData);
        }
        this.currentData = newData;
        // Whole numbers show without decimals, so 23.0 shows as "23". Other values show one
        // decimal place, so 23.5 shows as "23.5". The colours and fill are then updated from the
        // same progress fraction.
        if (valueTv!=null){
            //变成一位小数
            float floatModule = this.currentData % 1;
            String valueText;
            if (floatModule == 0){
                valueText = String.valueOf(Math.round(currentData));
            }else {
                DecimalFormat df = new DecimalFormat("##0.0");
                valueText = df.format((double) currentData);
            }
            valueTv.setText(valueText);
            float progress = progress();
            colorChenge(progress);
            progressChenge(progress);
        }
    }
    /**
     * Builds the view tree in code: card, then a full-size frame. Inside the frame go the fill
     * view, anchored to the bottom with height 0, the value and unit row at the top centre, and
     * the description at the bottom centre. The fill is added first because a FrameLayout draws
     * children in order, so the texts stay on top of it. Text sizes are in dip: 15 for the value
     * and unit, 14 for the description.
     */
    public void initView(Context context){
        setCardElevation(0);
        setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,16,getContext().getResources().getDisplayMetrics()));
        setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.component_color_F6F6F6));
        contentLayout = new FrameLayout(context);
        FrameLayout.LayoutParams contetLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contetLayoutParams);
        progressView = new View(context);
        progressView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue));
        FrameLayout.LayoutParams progressLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        progressLayoutParams.gravity = Gravity.BOTTOM;
        progressView.setLayoutParams(progressLayoutParams);
        contentLayout.addView(progressView);
        int dd = 15;
        int margin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0f, getResources().getDisplayMetrics()));

        LinearLayout valueLayout = new LinearLayout(context);
        valueLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams valueLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        valueLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        valueLayoutParams.setMargins(0, margin, 0, 0);
        valueLayout.setLayoutParams(valueLayoutParams);
        valueTv = new TextView(context);
        valueTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dd);
        valueTv.setTextColor(ContextCompat.getColor(getContext(), R.color.component_color_FFFFFF));
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        valueTv.setLayoutParams(textLayoutParams);
        valueTv.setMaxLines(1);

        unitTv = new TextView(context);
        unitTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dd);
        unitTv.setTextColor(ContextCompat.getColor(getContext(), R.color.component_color_FFFFFF));
        LinearLayout.LayoutParams unitLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        unitTv.setLayoutParams(unitLayoutParams);
        unitTv.setEllipsize(TextUtils.TruncateAt.END);
        unitTv.setMaxLines(1);
        valueLayout.addView(valueTv);
        valueLayout.addView(unitTv);

        viewDesTv = new TextView(context);
        viewDesTv.setTextColor(ContextCompat.getColor(getContext(), R.color.component_color_FFFFFF));
        viewDesTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dd - 1);
        FrameLayout.LayoutParams textDesLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textDesLayoutParams.setMargins(0, 0, 0, margin);
        textDesLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        viewDesTv.setLayoutParams(textDesLayoutParams);
        viewDesTv.setMaxLines(1);
        viewDesTv.setEllipsize(TextUtils.TruncateAt.END);

        contentLayout.addView(valueLayout);
        contentLayout.addView(viewDesTv);
        addView(contentLayout);
    }
    /**
     * Ignores the size the parent offers and always measures to the two fixed dimension resources.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.voic_feeback_float_view_width);
        int height= getContext().getResources().getDimensionPixelSize(R.dimen.voic_feeback_float_view_height);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Always returning true sends every touch to this card's onTouchEvent instead of to the text
     * children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event==null){
            return true;
        }
        // Only down, move and up update the value. Any other action, such as cancel, is consumed
        // without change. On down, the card asks its ancestors not to intercept, so a scrolling
        // parent cannot take over the vertical drag.
        switch (event.getAction()){
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_DOWN:
                requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                return true;
        }
        // The top edge maps to seekMax and the bottom edge maps to 0. For example, with seekMax
        // 28, a height of 280 px and y = 70, the result is round(28 - 7) = 21. Touches above or
        // below the card give out-of-range indexes that setProgress clamps.
        float evenY = event.getY();
        int pressX = Math.round(seekMax - evenY * seekMax / getHeight());
        setProgress(pressX);
        return true;
    }
    public void setListener(FloatCurrentChengeListener listener) {
        this.listener = listener;
    }
    //进度变成，显示百分比
    private void progressChenge(float showProgress) {
        if (progressView== null || contentLayout==null) {
            return;
        }
        final float progress = showProgress;
        int height = contentLayout.getHeight();
        if (height==0){
            contentLayout.post(new Runnable() {
                @Override
                public void run() {
                    progressChenge(progress);
                }
            });
        }else {
            FrameLayout.LayoutParams layoutParams = (LayoutParams) progressView.getLayoutParams();
            layoutParams.height =  Math.round(contentLayout.getHeight()*progress);
            progressView.setLayoutParams(layoutParams);
        }
    }

    //滑动条位置
    private synchronized void setProgress(int progress) {
        if (progress >= seekMax) {
            progress = seekMax;
        } else if (progress <= seekMin) {
            progress = seekMin;
        }
        //显示位置
        Log.i("Progress", "progress:" + progress );
        progressToShowData(progress);
    }

    /**
     * Continuing the example, index 21 gives 16 + 21 × 0.5 = 26.5.
     */
    private synchronized  void progressToShowData(int pro){
        // Index back to value, counted in decimals (9 steps of 0.1 are 0.9, not 0.90000004), then
        // clamped to the range.
        float value = new java.math.BigDecimal(Float.toString(step)).multiply(java.math.BigDecimal.valueOf(pro)).add(new java.math.BigDecimal(Float.toString(min))).floatValue();
        Log.i("Progress","data:"+value);
        // Clamping guards against rounding at the ends of the range.
        if (value>=max){
            value = max;
        }else if (value<=min){
            value = min;
        }
        boolean hasupData = hasupData(value);
        if (listener!=null && hasupData){
            if (listener.onCurrentChenge(value,this)){
                upDataCurrentData(value);
            }
        }
    }
}
