/*
 * Hosts a PHA app inside a fragment. The fragment arguments supply the manifest URL, and
 * onViewCreated builds an AppController that then receives each lifecycle callback, back key press
 * and downgrade request. The fragment also answers the controller's host queries about trusted
 * URLs, bar heights and immersive layout, using UI flags parsed from the manifest URL in onCreate.
 * onCreate must set the manifest hash code and start time before onViewCreated, which hands the
 * hash code to the controller.
 */
package com.prilatia.smart.service.framework.browser.pha;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.taobao.pha.core.PHAContainerType;
import com.taobao.pha.core.PHASDK;
import com.taobao.pha.core.controller.AppController;
import com.taobao.pha.core.controller.DowngradeType;
import com.taobao.pha.core.controller.IFragmentHost;
import com.taobao.pha.core.manifest.ManifestManager;
import com.taobao.pha.core.utils.CommonUtils;
import com.taobao.pha.core.utils.LogUtils;
import com.aliyun.sdk.lighter.utils.BHACommonUtils;
import com.prilatia.smart.service.framework.BaseFragment;
import com.prilatia.smart.service.framework.R;
import com.prilatia.smart.service.framework.browser.SystemUIParams;
import com.prilatia.smart.service.framework.utils.ToastUtils;

public class PhaFragment extends BaseFragment implements IFragmentHost {
    public static final String TAG = "PhaFragment";

    /**
     * Inflated once and reused by later onCreateView calls; attachToHost uses its id as the
     * container for the app fragment.
     */
    public View mView;

    public AppController mAppController;
    public String mManifestUrl;
    /**
     * Key of the manifest request in ManifestManager; AppController receives it with the URL.
     */
    public int mManifestUrlHashCode;
    /**
     * Stays null until setNavigationBarParams gets past its activity checks; while null, both
     * isImmersiveStatus and isNavigationBarHidden return false.
     */
    public SystemUIParams mUIParams;
    public long mNavStartTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mManifestUrl = bundle.getString("pha_fragment_uri");
            // When restoring from saved state, a new manifest request is started and its key and a
            // fresh start time are used. On a first creation the key and time come from the
            // arguments, and the time defaults to 0 if absent.
            if (savedInstanceState != null) {
                Uri dest = Uri.parse(mManifestUrl);
                mManifestUrlHashCode = ManifestManager.instance().startRequestManifest(dest);
                mNavStartTime = SystemClock.uptimeMillis();
            } else {
                mManifestUrlHashCode = bundle.getInt("manifest_uri_hashcode");
                mNavStartTime = bundle.getLong("pha_timestamp", 0);
            }
        }
        // This runs before super.onCreate, so the window format and UI params are set up from the
        // same URL first.
        if (!TextUtils.isEmpty(mManifestUrl)) {
            Uri uri = Uri.parse(mManifestUrl);
            setNavigationBarParams(uri);
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_pha, container, false);
        }
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mManifestUrl == null) {
            ToastUtils.show("ManifestUrl is null.");
            finish();
        } else {
            Context context = view.getContext();
            // The controller gets this fragment as its host, so the IFragmentHost methods below
            // answer its queries.
            mAppController = new AppController(context, mManifestUrl, PHAContainerType.GENERIC, this, mManifestUrlHashCode);
            mAppController.onCreate(savedInstanceState);
        }
    }

    @Override
    public boolean attachToHost(Fragment appFragment) {
        // A detached fragment has no usable child FragmentManager, so false is returned before any
        // transaction.
        if (!isAdded()) {
            return false;
        }
        FragmentManager childFragmentManager = getChildFragmentManager();
        if (childFragmentManager != null) {
            // commitNowAllowingStateLoss adds the app fragment synchronously, even if the
            // fragment's state has already been saved.
            childFragmentManager.beginTransaction().add(mView.getId(), appFragment, "AppFragment").commitNowAllowingStateLoss();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key goes to the controller; true means the controller handled it, false
        // lets the caller handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mAppController.onBackPressed()) {
                return true;
            }
            else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public long getNavStartTime() {
        return mNavStartTime;
    }

    /**
     * Only the app's own pages, its assets (file:///android_asset/...), are trusted.
     */
    @Override
    public boolean isTrustedUrl(@NonNull String url) {
        return BHACommonUtils.isAssetPage(Uri.parse(url));
    }

    @Override
    public boolean isImmersiveStatus() {
        return mUIParams != null && mUIParams.isImmersiveStatus();
    }

    @Override
    public boolean isNavigationBarHidden() {
        return mUIParams != null && mUIParams.isNavigationBarHidden();
    }

    @Override
    public int getStatusBarHeight() {
        return CommonUtils.getSystemHeight("status_bar_height");
    }

    @Override
    public int getNotchHeight() {
        return CommonUtils.getSystemHeight("notch_height");
    }

    @Override
    public int getNavigationBarHeight() {
        // A height of 0 is reported to the controller whatever the device has.
        return 0;
    }

    @Override
    public boolean isFragment() {
        return true;
    }

    @Override
    public boolean downgrade(@NonNull Uri url, DowngradeType reason, Boolean useDefault) {
        Activity activity = getActivity();
        // With no live activity there is nothing to downgrade into, so this returns true without
        // finishing.
        if (null == activity || activity.isFinishing()) {
            return true;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A non-empty "downgradeUrl" argument replaces the URL passed in; the empty default
            // keeps the caller's URL.
            String downgradeUrl = bundle.getString("downgradeUrl", "");
            if (!TextUtils.isEmpty(downgradeUrl)) {
                url = Uri.parse(downgradeUrl);
            }
        }
        boolean result = PHASDK.adapter().getDowngradeHandler().downgrade(url, getActivity(), false);
        // The fragment finishes after the hand-off whatever the handler returned.
        finish();
        return result;
    }

    @Override
    public boolean back() {
        finish();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.mAppController != null) {
            this.mAppController.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.mAppController != null) {
            this.mAppController.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.mAppController != null) {
            this.mAppController.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.mAppController != null) {
            this.mAppController.onStop();
        }
    }

    @Override
    public void onDestroy() {
        // Setting the field to null makes the lifecycle forwarding above do nothing afterwards and
        // stops a second onDestroy on the controller.
        if (mAppController != null) {
            mAppController.onDestroy();
            mAppController = null;
            LogUtils.logd(TAG, mManifestUrl + " is destroyed");
        }
        super.onDestroy();
    }

    public final void setNavigationBarParams(@NonNull final Uri uri) {
        final Activity activity = getActivity();
        // A null activity also fails this instanceof test, so one check covers both cases in the
        // log message.
        if (!(activity instanceof AppCompatActivity)) {
            LogUtils.loge(TAG, "GetActivity is not AppCompatActivity or null!");
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
        Window window = appCompatActivity.getWindow();
        if (window != null) {
            // The window's pixel format becomes translucent before the UI params are parsed.
            appCompatActivity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        }

        mUIParams = SystemUIParams.parse(uri);
    }
}
