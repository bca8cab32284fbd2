/*
 * Base activity with login helpers on the login4android session. It also turns a toolbar into the
 * action bar with a back arrow that calls onBackPressed. onClick is empty for subclasses to
 * override. One lazily built, non-cancellable progress dialog is reused by showProgress and
 * dismissProgress and closed in onDestroy.
 */
package com.prilatia.smart.service.framework;

import android.app.ProgressDialog;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.taobao.login4android.Login;

/**
 * Base of the app's activities: the login state and gate (login4android session), the toolbar
 * with its back arrow, views clicked through the activity, and a blocking progress dialog.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Built on the first showProgress and then reused for the activity's lifetime.
     */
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

    /**
     * Makes the toolbar the action bar; its navigation arrow closes the page.
     */
    public void setUpToolBar(Toolbar toolbar) {
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The toolbar shows no title of its own; layouts place their own title views.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setUpToolBar(@IdRes int toolbarId) {
        View view = findViewById(toolbarId);
        // Does nothing when the id is missing or is not a Toolbar.
        if (view instanceof Toolbar) {
            setUpToolBar((Toolbar) view);
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void showProgress() {
        // Showing a dialog in a finishing activity can leak its window or fail, so the call is
        // skipped.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Not cancellable, so the back key can't close it; only dismissProgress does.
            progressDialog.setCancelable(false);
        }
        // Repeated showProgress calls keep a single dialog on screen.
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
        // Dismissed before the window goes away, so the dialog is not leaked past the activity.
        dismissProgress();
        super.onDestroy();
    }
}
