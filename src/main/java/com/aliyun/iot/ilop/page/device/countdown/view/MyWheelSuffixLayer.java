/*
 * Draws a unit suffix to the right of a wheel's item text and shortens it with an ellipsis when
 * the space beside the widest item is too narrow. The constructor converts sizes from dp and
 * measures the full suffix. The first onDraw measures the widest item, works out the space left
 * and picks the text to draw, and all later draws reuse these values.
 */
package com.aliyun.iot.ilop.page.device.countdown.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.link.ui.component.wheelview.DimensionUtil;
import com.aliyun.iot.link.ui.component.wheelview.ILopWheelView;
import com.aliyun.iot.link.ui.component.wheelview.WheelLayer;

public class MyWheelSuffixLayer implements WheelLayer {

    public static final String TAG = "MyWheelSuffixLayer";
    public String mSuffix;
    public Paint suffixPaint;
    public int suffixTextWidth;

    public float mTextSize;
    public int mTextColor;
    public float mTextPadding;
    public float mTextContentMaxWidth;
    public ILopWheelView mWheelView;
    /**
     * Zero means not yet computed; it is set on the first draw and never recalculated.
     */
    public int suffixMaxWidth = 0;
    public String fitSizeSuffix = null;
    public String mMaxLengthContent;

    public MyWheelSuffixLayer(String suffix, float textSize, int textColor, int padding,
                              String maxLengthContent) {
        this.mSuffix = suffix;
        this.mTextPadding = DimensionUtil.dip2px(padding);
        this.mTextSize = DimensionUtil.dip2px(textSize);
        this.mTextColor = textColor;
        this.mMaxLengthContent = maxLengthContent;

        this.suffixPaint = new Paint();
        suffixPaint.setTextSize(mTextSize);
        suffixPaint.setColor(mTextColor);
        Rect bounds = new Rect();
        suffixPaint.getTextBounds(suffix, 0, suffix.length(), bounds);
        suffixTextWidth = bounds.width();
        ILog.d(TAG, "suffixTextWidth: " + suffixTextWidth);
    }

    /**
     * Tries prefixes from one character shorter than the suffix downward, each with "…" added, and
     * returns the first whose measured width fits widthLimit. Example for "minutes": it tries
     * "minute…", then "minut…", and so on, and ends with "m…" without measuring. Any exception
     * returns the full suffix.
     */
    private String getFitSizedText(int widthLimit) {
        try {
            for (int i = 0; i < mSuffix.length(); i++) {
                int wordSegmentLength = Math.max(1, mSuffix.length() - 1 - i);
                if (wordSegmentLength == 1) {
                    return mSuffix.substring(0, 1) + "…";
                }
                String text = mSuffix.substring(0, wordSegmentLength) + "…";
                Rect bounds = new Rect();
                suffixPaint.getTextBounds(text, 0, text.length(), bounds);
                ILog.d(TAG, "getFitSizedText " + text + ", width: " + bounds.width());

                if (bounds.width() <= widthLimit) {
                    return text;
                }
            }
        }
        catch (Exception ignored) {
        }
        return mSuffix;
    }

    @Override
    public void onDraw(ILopWheelView wheelView, Canvas canvas, Rect drawingRect) {
        if (TextUtils.isEmpty(mSuffix)) {
            return;
        }
        if (mWheelView == null) {
            mWheelView = wheelView;
        }

        // The wheel's own paint is reused, and its text size and color are changed below for the
        // suffix.
        Paint paint = wheelView.getPaint();
        if (mTextContentMaxWidth == 0) {
            paint.setTextSize(wheelView.getSelectedItemTextSize());
            if (mMaxLengthContent != null) {
                // A given longest string replaces scanning every item, and it is measured at the
                // selected-item text size.
                mTextContentMaxWidth = Math.max(mTextContentMaxWidth, paint.measureText(mMaxLengthContent));
            }
            else {
                for (Object obj : wheelView.getData()) {
                    String text = wheelView.getItemDisplayText(obj);
                    mTextContentMaxWidth = Math.max(mTextContentMaxWidth, paint.measureText(text));
                }
            }
            ILog.d(TAG, "mTextContentMaxWidth: " + mTextContentMaxWidth);
        }

        paint.setTextSize(mTextSize);
        paint.setColor(mTextColor);

        if (suffixMaxWidth == 0) {
            // 计算最大能显示多宽的mSuffix
            suffixMaxWidth = (int) ((drawingRect.width() - mTextContentMaxWidth) / 2f - mTextPadding);
            ILog.d(TAG, "suffixMaxWidth: " + suffixMaxWidth);
        }

        // x, y用于设置绘制文本的基准点
        float y = drawingRect.centerY()
                + Math.abs(paint.getFontMetrics().ascent + paint.getFontMetrics().descent) / 2;

        if (fitSizeSuffix == null) {
            // The shortened text is used only when the full suffix is wider than the space
            // available.
            fitSizeSuffix = suffixMaxWidth < suffixTextWidth ? getFitSizedText(suffixMaxWidth) :
                    mSuffix;
        }

        // Starts just past the right edge of the centered widest item, plus padding.
        float x = drawingRect.centerX() + mTextContentMaxWidth / 2 + mTextPadding;
        canvas.drawText(fitSizeSuffix, x, y, paint);
    }
}
