// Stand-in for the Link UI kit's WheelMaskLayer: a vertical gradient that fades the wheel's edges.
package com.aliyun.iot.link.ui.component.wheelview;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

public class WheelMaskLayer implements WheelLayer {
    private final int[] mColors;
    private final float[] mPositions;
    private final Paint mPaint = new Paint();

    public WheelMaskLayer(int[] colors, float[] positions) {
        mColors = colors;
        mPositions = positions;
    }

    @Override
    public void onDraw(ILopWheelView wheelView, Canvas canvas, Rect drawingRect) {
        mPaint.setShader(new LinearGradient(0, drawingRect.top, 0, drawingRect.bottom, mColors, mPositions, Shader.TileMode.CLAMP));
        canvas.drawRect(drawingRect, mPaint);
    }
}
