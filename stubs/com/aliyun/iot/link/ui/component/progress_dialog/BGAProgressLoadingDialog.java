// Stand-in for the Link UI kit's BGAProgressLoadingDialog: a modal dialog with a progress bar.
package com.aliyun.iot.link.ui.component.progress_dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class BGAProgressLoadingDialog extends Dialog {
    private final ProgressBar mProgressBar;

    public BGAProgressLoadingDialog(Context context) {
        super(context);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        setContentView(mProgressBar);
        setCancelable(false);
    }

    public void setBgaProgressBarProgress(int progress) {
        mProgressBar.setProgress(progress);
    }
}
