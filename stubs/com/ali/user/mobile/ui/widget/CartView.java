// Stand-in for aliuser's slide-verification target (the "cart"): a view over the whole
// verification area that draws the target's drawable (the active one from status 1 on) centred
// on the point initPostion gives; the piece is dropped onto its centre.
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class CartView extends View {
    private static final int DEFAULT_WIDTH = 290;
    private final Drawable normal;
    private final Drawable active;
    private final int cartWidth;
    private float centerX, centerY;
    private int status;

    public CartView(Context context, int drawableRes, int activeDrawableRes) {
        super(context);
        normal = context.getResources().getDrawable(drawableRes, context.getTheme());
        active = context.getResources().getDrawable(activeDrawableRes, context.getTheme());
        int width = normal.getIntrinsicWidth();
        cartWidth = width > 0 ? width : DEFAULT_WIDTH;
    }

    public int getCartWidth() {
        return cartWidth;
    }

    public void initPostion(float x, float y) {
        centerX = x;
        centerY = y;
        status = 0;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getInitLeft() {
        return centerX - cartWidth / 2f;
    }

    public float getInitRight() {
        return centerX + cartWidth / 2f;
    }

    public float getInitTop() {
        return centerY - cartWidth / 2f;
    }

    public float getInitBottom() {
        return centerY + cartWidth / 2f;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    /** The centre the piece settles on in the last stage of the animation: the same centre. */
    public float getCenterX1() {
        return centerX;
    }

    public float getCenterY1() {
        return centerY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable d = status == 0 ? normal : active;
        int half = cartWidth / 2;
        d.setBounds((int) centerX - half, (int) centerY - half, (int) centerX + half, (int) centerY + half);
        d.draw(canvas);
    }
}
