// Stand-in for the Link UI kit's WheelSuffixLayer: a unit label drawn right of the selected item.
package com.aliyun.iot.link.ui.component.wheelview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

public class WheelSuffixLayer implements WheelLayer {
    protected String mText;
    protected float mTextSize;
    protected int mTextColor;
    protected float mTextPadding;
    protected float mTextContentMaxWidth;

    public WheelSuffixLayer(String text, float textSize, int textColor, int padding) {
        mText = text;
        mTextSize = DimensionUtil.dip2px(textSize);
        mTextColor = textColor;
        mTextPadding = DimensionUtil.dip2px(padding);
    }

    public void setSuffix(String suffix) {
        mText = suffix;
    }

    @Override
    public void onDraw(ILopWheelView wheelView, Canvas canvas, Rect drawingRect) {
        if (TextUtils.isEmpty(mText)) {
            return;
        }
        Paint paint = wheelView.getPaint();
        if (mTextContentMaxWidth == 0) {
            paint.setTextSize(wheelView.getSelectedItemTextSize());
            for (Object obj : wheelView.getData()) {
                mTextContentMaxWidth = Math.max(mTextContentMaxWidth, paint.measureText(wheelView.getItemDisplayText(obj)));
            }
        }
        paint.setTextSize(mTextSize);
        paint.setColor(mTextColor);
        float y = drawingRect.centerY() + Math.abs(paint.getFontMetrics().ascent + paint.getFontMetrics().descent) / 2;
        float x = drawingRect.centerX() + mTextContentMaxWidth / 2 + mTextPadding;
        canvas.drawText(mText, x, y, paint);
    }
}
