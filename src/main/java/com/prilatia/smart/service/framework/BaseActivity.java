package com.prilatia.smart.service.framework;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

import com.taobao.login4android.Login;

/**
 * Base of the app's activities: the login state and gate (login4android session), and a
 * blocking progress dialog.
 */
public class BaseActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    public boolean isLogin() {
        return Login.checkSessionValid();
    }

    /**
     * Opens the login UI; the result arrives as a LoginActionEvent.
     */
    public void gotoLogin() {
        Login.login(true);
    }

    /**
     * Refreshes the session token without showing the login UI.
     */
    public void onlyRefreshToken() {
        Login.login(false);
    }

    public void showProgress() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }
}
