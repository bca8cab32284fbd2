// Stand-in for the Link UI kit's LinkSwitchButton: a switch that can be set without animation and
// without telling its listener.
package com.aliyun.iot.link.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class LinkSwitchButton extends SwitchCompat {
    private OnCheckedChangeListener mListener;

    public LinkSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    public void setChecked(boolean checked, boolean animate, boolean notify) {
        if (!notify) {
            super.setOnCheckedChangeListener(null);
        }
        setChecked(checked);
        if (!animate) {
            jumpDrawablesToCurrentState();
        }
        if (!notify) {
            super.setOnCheckedChangeListener(mListener);
        }
    }
}
