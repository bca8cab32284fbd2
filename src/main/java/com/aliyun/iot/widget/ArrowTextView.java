/*
 * Draws a speech-bubble background behind TextView's own text: a filled rounded rectangle with an
 * upward arrow centred on the top edge, both in one light grey.
 */
package com.aliyun.iot.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class ArrowTextView extends TextView {
    public ArrowTextView(Context context) {
        super(context);
    }

    public ArrowTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrowTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setColor(0xFFF6F7F8);// 默认颜色
        int height = getHeight();
        int width = getWidth();

        // 绘制填色圆角矩形
        RectF roundRectF = new RectF(getPaddingLeft() - 20, getPaddingTop() - 20,
                                     width - getPaddingRight() + 20, height - getPaddingBottom() + 20);
        // The rectangle reaches 20 px beyond the padding on every side and has a 30 px corner
        // radius.
        canvas.drawRoundRect(roundRectF, 30, 30, paint);

        // 绘制等腰三角形
        Path path = new Path();
        // The arrow's apex sits on the top edge and its 60 px base on the top padding line; for
        // example, width 200 and paddingTop 20 give (100,0), (70,20) and (130,20).
        int center = width / 2;
        path.moveTo(center, 0);
        path.lineTo(center - 30, getPaddingTop());
        path.lineTo(center + 30, getPaddingTop());
        path.close();
        canvas.drawPath(path, paint);

        // Calling super last draws the text over the background.
        super.onDraw(canvas);
    }
}
