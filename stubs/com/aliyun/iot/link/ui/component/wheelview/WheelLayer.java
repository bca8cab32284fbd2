// Stand-in for the Link UI kit's wheel view layer: something drawn over an ILopWheelView.
package com.aliyun.iot.link.ui.component.wheelview;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface WheelLayer {
    void onDraw(ILopWheelView wheelView, Canvas canvas, Rect drawingRect);
}
