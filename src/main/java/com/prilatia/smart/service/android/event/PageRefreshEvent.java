/*
 * Names a page to refresh; the no-argument constructor leaves pageIndex at zero.
 */
package com.prilatia.smart.service.android.event;

import androidx.annotation.Keep;

/**
 * 刷新页面事件
 */
@Keep
public class PageRefreshEvent {
    public int pageIndex;

    public PageRefreshEvent() {
    }

    public PageRefreshEvent(int pageIndex) {
        this.pageIndex = pageIndex;
    }

}
