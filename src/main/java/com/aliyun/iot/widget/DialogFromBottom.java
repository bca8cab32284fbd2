/*
 * Shows a full-width, 340 dp tall popup anchored to the bottom of the screen, with a close button
 * and an animated GIF background loaded through Glide. The constructor inflates the layout and
 * configures the PopupWindow. show() posts the display to the anchor view's queue after setting
 * whether the window may lay out over the status bar. dismiss() hides the window and drops it.
 */
package com.aliyun.iot.widget;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.utils.DensityUtil;
import com.bumptech.glide.Glide;

import java.lang.reflect.Field;

public class DialogFromBottom {


    public View contentView;
    public PopupWindow popupWindow;
    public Context mContext;
    public ImageView ivClose, ivBg;

    public DialogFromBottom(Context mContext) {
        this.mContext = mContext;
        // Inflated without a parent, so the size given to the PopupWindow sets the dimensions
        // rather than layout params from the XML root.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.ilop_bottom_view, null, false);
        int h = DensityUtil.dip2px(mContext, 340);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, h);
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ilop_add_bottom_bg));
        popupWindow.setOutsideTouchable(true);      //点击外部区域   事件可响应
        popupWindow.setTouchable(true);             //设置触摸操作
        // 设置弹出窗体动画效果
        popupWindow.setAnimationStyle(R.style.DialogFromBottom);
        initView();
    }


    private void initView() {
        ivClose = (ImageView) contentView.findViewById(R.id.iv_close);
        ivBg = contentView.findViewById(R.id.iv_bg);
        Glide.with(mContext).asGif().load(R.drawable.deviceadd_open_ble_bg).into(ivBg);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the window but keeps the PopupWindow, unlike dismiss(), so the same dialog
                // can be shown again.
                popupWindow.dismiss();
            }
        });
    }


    /**
     * After this, popupWindow is null, so isShowing returns false from then on.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Writes PopupWindow's private mLayoutInScreen field by reflection on API 21 and above. If the
     * field is missing or inaccessible, the stack trace is printed and the window keeps its
     * current setting.
     */
    public void fitPopupWindowOverStatusBar(boolean isLayoutInScreen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field field = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                field.setAccessible(true);
                field.set(popupWindow, isLayoutInScreen);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isShowing() {

        if (popupWindow != null) {
            return popupWindow.isShowing();
        } else {
            return false;
        }
    }

    /**
     * Does nothing for a null view. Posting to the view defers the showing to its message queue,
     * and the status-bar flag is set just before showAtLocation so it applies to this showing.
     */
    public void show(final View view) {
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    fitPopupWindowOverStatusBar(false);
                    popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                }
            });
        }
    }
}
