// Stand-in for aliuser's slide-verification piece (the "apple"): a view over the whole
// verification area that draws the piece's drawable (the active one from status 1 on) centred on
// its current point. initPostion places it, setPosition follows the finger, resetPostion puts it
// back, and setPositionFinish/setPositionEnd move it onto the target.
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class AppleView extends View {
    private static final int MIN_RADIUS = 40;
    private final Drawable normal;
    private final Drawable active;
    private final int radius;
    private float initX, initY;
    private float x, y;
    private int status;

    public AppleView(Context context, int drawableRes, int activeDrawableRes) {
        super(context);
        normal = context.getResources().getDrawable(drawableRes, context.getTheme());
        active = context.getResources().getDrawable(activeDrawableRes, context.getTheme());
        radius = Math.max(MIN_RADIUS, normal.getIntrinsicWidth() / 2);
    }

    public void initPostion(float x, float y) {
        initX = x;
        initY = y;
        this.x = x;
        this.y = y;
        status = 0;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void resetPostion() {
        x = initX;
        y = initY;
        status = 0;
    }

    public void setPositionFinish(float x, float y) {
        setPosition(x, y);
    }

    public void setPositionEnd(float x, float y) {
        setPosition(x, y);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getRadiusTouch() {
        return radius;
    }

    public float getInitLeft() {
        return initX - radius;
    }

    public float getInitRight() {
        return initX + radius;
    }

    public float getInitTop() {
        return initY - radius;
    }

    public float getInitBottom() {
        return initY + radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable d = status == 0 ? normal : active;
        d.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
        d.draw(canvas);
    }
}
