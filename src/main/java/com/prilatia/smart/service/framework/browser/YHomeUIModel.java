/*
 * Subclasses WVUIModel with no added behaviour, passing the context and view straight through.
 */
package com.prilatia.smart.service.framework.browser;

import android.content.Context;
import android.taobao.windvane.webview.WVUIModel;
import android.view.View;

public class YHomeUIModel extends WVUIModel {
    public YHomeUIModel(Context mContext, View view) {
        super(mContext, view);
    }
}
