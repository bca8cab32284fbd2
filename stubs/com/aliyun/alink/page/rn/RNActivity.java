// Stand-in for the React Native container's page (com.aliyun.alink.page.rn.RNActivity). The intent's
// data is the panel's bundle URL: the bundle is fetched into the plugin cache and handed to a React
// context's runtime (the React Native stand-in keeps it; nothing is drawn but a plain page). The loading
// states go to onLoadingStatusChanged; a bundle that can't be had shows error B40006, one the runtime
// can't take B40007.
package com.aliyun.alink.page.rn;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aliyun.alink.alirn.cache.Cache;
import com.aliyun.alink.alirn.launch.LoadingStatus;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.ReactContext;

public class RNActivity extends AppCompatActivity {
    public static final String ERROR_BUNDLE_UNAVAILABLE = "B40006";
    public static final String ERROR_BUNDLE_NOT_LOADED = "B40007";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Cache cache = new Cache();
    private ReactContext reactContext;
    private TextView statusView;
    private LoadingStatus loadingStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusView = new TextView(this);
        statusView.setGravity(Gravity.CENTER);
        setContentView(statusView);
        reactContext = new ReactContext(this);
        reactContext.initializeWithInstance(new CatalystInstanceImpl());
        final String url = getIntent().getData() == null ? null : getIntent().getData().toString();
        onLoadingStatusChanged(LoadingStatus.Loading);
        if (url == null) {
            fail(ERROR_BUNDLE_UNAVAILABLE);
            return;
        }
        cache.addPluginAsync(this, url, path -> main.post(() -> {
            if (isFinishing() || !reactContext.hasActiveCatalystInstance()) {
                return;
            }
            if (path == null) {
                fail(ERROR_BUNDLE_UNAVAILABLE);
                return;
            }
            try {
                JSBundleLoader.createFileLoader(path).loadScript((CatalystInstanceImpl) reactContext.getCatalystInstance());
            } catch (RuntimeException e) {
                fail(ERROR_BUNDLE_NOT_LOADED);
                return;
            }
            statusView.setText(url);
            onLoadingStatusChanged(LoadingStatus.Done);
        }));
    }

    private void fail(String code) {
        onLoadingStatusChanged(LoadingStatus.Failed);
        showError(code);
    }

    public void onLoadingStatusChanged(LoadingStatus status) {
        loadingStatus = status;
    }

    public LoadingStatus getLoadingStatus() {
        return loadingStatus;
    }

    public ReactContext getReactContext() {
        return reactContext;
    }

    public void showError(String code) {
        statusView.setText(code);
    }

    @Override
    protected void onDestroy() {
        if (reactContext.getCatalystInstance() != null) {
            reactContext.getCatalystInstance().destroy();
        }
        super.onDestroy();
    }
}
