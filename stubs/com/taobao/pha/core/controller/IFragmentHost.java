// Stand-in for the PHA SDK's IFragmentHost (the fragment that hosts a PHA app).
package com.taobao.pha.core.controller;

import android.net.Uri;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

public interface IFragmentHost {
    boolean attachToHost(Fragment appFragment);

    boolean onKeyDown(int keyCode, KeyEvent event);

    long getNavStartTime();

    boolean isTrustedUrl(String url);

    boolean isImmersiveStatus();

    boolean isNavigationBarHidden();

    int getStatusBarHeight();

    int getNotchHeight();

    int getNavigationBarHeight();

    boolean isFragment();

    boolean downgrade(Uri url, DowngradeType reason, Boolean useDefault);

    boolean back();
}
