// Stand-in for the Link UI kit's LinkStatusView: the default AbstractStatusView.
package com.aliyun.iot.link.ui.component.statusview;

import android.content.Context;
import android.util.AttributeSet;

public class LinkStatusView extends AbstractStatusView {
    public LinkStatusView(Context context) {
        super(context);
    }

    public LinkStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
