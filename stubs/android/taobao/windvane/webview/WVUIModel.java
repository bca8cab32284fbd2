// Stand-in for WindVane's WVUIModel (the loading/error views around a web view).
package android.taobao.windvane.webview;

import android.content.Context;
import android.view.View;

public class WVUIModel {
    protected Context mContext;
    protected View mView;

    public WVUIModel(Context context, View view) {
        this.mContext = context;
        this.mView = view;
    }
}
