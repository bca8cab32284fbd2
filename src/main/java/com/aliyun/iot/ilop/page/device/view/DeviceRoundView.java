/*
 * Draws a filled circle centred in a square view. onMeasure takes the smaller of the two offered
 * sizes, using 200 for any UNSPECIFIED side. It sets the radius to half of that minus 10. The
 * colour comes from the self_color XML attribute, or 0xDDFFFFFF by default, and setBackColor can
 * change it later.
 */
package com.aliyun.iot.ilop.page.device.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.aliyun.iot.ilop.page.device.R;

public class DeviceRoundView extends View {

    public Paint mPaint;
    public int   maxRadius;
    @ColorInt
    public int   color = 0xDDFFFFFF; //默认颜色

    public DeviceRoundView(Context context) {
        super(context, null);
        // This constructor does not apply color, style or anti-alias, so the circle uses Paint
        // defaults until setBackColor is called.
        mPaint = new Paint();
    }

    public DeviceRoundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DeviceRoundView);
        color = typedArray.getColor(R.styleable.DeviceRoundView_self_color, color);
        typedArray.recycle();

        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);// 设置画笔样式
        // FILL_AND_STROKE with width 10 pushes the edge 5 px past the radius, which the 10 px
        // inset in onMeasure leaves room for.
        mPaint.setStrokeWidth(10);// 设置画笔宽度
        mPaint.setAntiAlias(true);// 抗锯齿

    }


    /**
     * 未指定大小时默认为 200
     */
    private int measure(int Spec) {
        int result = 0;
        int mode = MeasureSpec.getMode(Spec);//获取测量模式
        int value = MeasureSpec.getSize(Spec);

        // AT_MOST is treated like EXACTLY: the full offered size is used.
        if (mode == MeasureSpec.UNSPECIFIED) {
            result = 200;
        } else {
            result = value;
        }
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, maxRadius, mPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measure(widthMeasureSpec);//调用自定义的measure() 方法获取宽度
        int height = measure(heightMeasureSpec);//调用自定义的measure() 方法获取高度

        // Worked example: specs of 300 and 200 give a 200x200 view and a radius of 100 - 10 = 90,
        // so the stroked edge reaches 95.
        int result = Math.min(width, height); // 宽高不一致，取宽高的最小值即可。会得到一个正圆

        maxRadius = result / 2;
        maxRadius = maxRadius - 10; //控制圆半径

        setMeasuredDimension(result, result);//保存测量的宽高 setMeasuredDimension()必须调用不然会报错。
    }

    //设置背景色
    public void setBackColor(@ColorInt int color) {
        this.color = color;
        mPaint.setColor(color);
        invalidate();
    }
}
