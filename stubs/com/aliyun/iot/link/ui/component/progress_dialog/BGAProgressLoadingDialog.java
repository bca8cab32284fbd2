// Stand-in for the Link UI kit's BGAProgressLoadingDialog: a modal progress dialog. The app only
// keeps a field of this type and hides the dialog in it; nothing in the app creates one, so it
// holds no progress bar.
package com.aliyun.iot.link.ui.component.progress_dialog;

import android.app.Dialog;
import android.content.Context;

public class BGAProgressLoadingDialog extends Dialog {

    public BGAProgressLoadingDialog(Context context) {
        super(context);
    }
}
