// Stand-in for the React Native plugin preloader's progress dialog (com.aliyun.alink.page.rn.preload).
// It shows a progress dialog while the plugin of a "link://router/<productKey>" page is loaded through
// BonePluginLoadHelper, and reports the end to the listener.
package com.aliyun.alink.page.rn.preload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;

public class BoneProgressDialog {
    private final Activity activity;
    private ProgressDialog dialog;

    public BoneProgressDialog(Activity activity) {
        this.activity = activity;
    }

    public void open(String url, final OnLoadCompleteListener listener) {
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
        Uri uri = Uri.parse(url);
        String code = uri.getLastPathSegment();
        new BonePluginLoadHelper(activity).loadPlugin(code, new OnLoadProgressChangedListener() {
            @Override
            public void onLoadProgressChange(int progress) {
            }

            @Override
            public void onFailure(int stat, String message) {
                dismiss();
                if (listener != null) {
                    listener.onFailure(stat, message);
                }
            }

            @Override
            public void onSuccess() {
                dismiss();
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
