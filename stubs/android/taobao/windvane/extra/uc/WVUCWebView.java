// Stand-in for WindVane's WVUCWebView: the container web view (a UC WebView stand-in over the system
// WebView) that JS API plugins answer to.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;
import android.util.AttributeSet;
import android.view.View;

import com.uc.webview.export.WebView;

public class WVUCWebView extends WebView implements IWVWebView {
    public WVUCWebView(Context context) {
        super(context);
    }

    public WVUCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void evaluateJavascript(String script) {
        if (script.startsWith("javascript:")) {
            script = script.substring("javascript:".length());
        }
        evaluateJavascript(script, null);
    }

    /** The UC core's extension object; there is no UC core here. */
    public Object getUCExtension() {
        return null;
    }

    public void coreDestroy() {
        destroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
