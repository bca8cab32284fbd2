// Stand-in for the Link UI kit's BetterViewAnimator: a ViewAnimator that shows a child by its id.
package com.aliyun.iot.link.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

public class BetterViewAnimator extends ViewAnimator {
    public BetterViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayedChildId(int id) {
        if (getDisplayedChild() >= 0 && getChildAt(getDisplayedChild()) != null
                && getChildAt(getDisplayedChild()).getId() == id) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == id) {
                setDisplayedChild(i);
                return;
            }
        }
        throw new IllegalArgumentException("No view with id " + id);
    }
}
