/*
 * Draws one filled circle centred in a square view, in a colour taken from the
 * choiceColorViewColor attribute or set later from code. onMeasure takes the smaller resolved side
 * as the square's size and keeps half of it as the radius that onDraw uses. setCircleColor
 * rebuilds the paint from the new colour and asks for a redraw.
 */
package com.aliyun.iot.ilop.page.scene.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.aliyun.iot.ilop.scene.R;

/**
 * 自定义颜色显示View
 */
public class ChoiceColorView extends View {

    /**
     * Without attributes this stays 0, which is fully transparent in ARGB, until setCircleColor
     * runs; white is used only when attributes exist but leave the colour out.
     */
    public int bgColor;

    public Paint circlePaint;

    /**
     * Written only in onMeasure, so a draw before the first measure pass uses a radius of 0.
     */
    public int maxRadius;

    public ChoiceColorView(Context context) {
        super(context);
        initView(context,null);
    }

    public ChoiceColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public ChoiceColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    private void initView(Context context, @Nullable AttributeSet attrs){
        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChoiceColorView);
            bgColor = typedArray.getColor(R.styleable.ChoiceColorView_choiceColorViewColor,Color.WHITE);
        }


        initPaints();
    }

    private void initPaints(){
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(bgColor);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);


    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(getMeasuredWidth()/2,getMeasuredHeight()/2,maxRadius,circlePaint);
    }

    /**
     * UNSPECIFIED gives no size to honour, so a fixed 200 pixels is used; EXACTLY and AT_MOST both
     * return the spec size unchanged.
     */
    private int measure(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.UNSPECIFIED) {
            return 200;
        } else {
            return specSize;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measure(widthMeasureSpec);
        int height = measure(heightMeasureSpec);

        // For example, a 300 by 200 pixel result gives a 200 pixel square and a radius of 100.
        maxRadius = Math.min(width, height) / 2;
        setMeasuredDimension(Math.min(width, height), Math.min(width, height));
    }

    public void setCircleColor(int bgColor){
        this.bgColor = bgColor;

        // Rebuilding the paint is what applies the new colour; postInvalidate also allows this
        // call from a thread other than the UI thread.
        initPaints();

        postInvalidate();
    }





}
