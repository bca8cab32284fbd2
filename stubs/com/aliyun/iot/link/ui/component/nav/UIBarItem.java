// Stand-in for the Link UI kit's UIBarItem: an item of the navigation bar and the action it runs.
package com.aliyun.iot.link.ui.component.nav;

import android.view.View;

public abstract class UIBarItem {
    public interface Action {
        void invoke(View view);
    }

    protected int tag;
    protected String title;
    protected boolean enable = true;
    protected Action action;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setAction(Action action) {
        this.action = action;
    }
}
