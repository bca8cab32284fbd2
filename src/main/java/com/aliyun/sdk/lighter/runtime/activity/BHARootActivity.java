/*
 * Hosts a BHA container inside an Android activity. onCreate builds a BHAContainerImpl for the
 * page the intent points to and checks that page against the global container config. While the
 * container is non-null, the activity forwards each lifecycle, menu, activity-result and back
 * callback to it. The intent's extras pass through RouterHolder before and after creation. A back
 * key first steps back through the page fragment's WebView history, and a back that reaches
 * onBackPressed is also broadcast as a runtime event.
 */
package com.aliyun.sdk.lighter.runtime.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.JurisdicteManager;
import com.aliyun.sdk.lighter.R;
import com.aliyun.sdk.lighter.context.BHAGlobal;
import com.aliyun.sdk.lighter.protocol.IBHAContainerConfig;
import com.aliyun.sdk.lighter.runtime.BHAContainerImpl;
import com.aliyun.sdk.lighter.runtime.IBHAContainer;
import com.aliyun.sdk.lighter.runtime.IBHAContainerProxy;
import com.aliyun.sdk.lighter.runtime.IBHAStatusBarHeight;
import com.aliyun.sdk.lighter.utils.BHACommonUtils;
import com.aliyun.sdk.lighter.utils.RouterHolder;
import com.aliyun.sdk.lighter.utils.StatusBarUtil;
import com.aliyun.tg.runtime.event.RuntimeEvent;
import com.aliyun.tg.runtime.event.RuntimeEventCenter;

public class BHARootActivity extends BHABaseActivity implements IBHAContainerProxy, IBHAStatusBarHeight {

    public final static String TAG = "BHARootActivity";

    /**
     * True from onResume to onPause. It is set after the container has resumed and cleared after
     * it has paused.
     */
    public boolean resumed = false;

    /**
     * Built in onCreate and set to null in onDestroy, so every forwarding method checks it for
     * null first.
     */
    public IBHAContainer mContainer;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Gives the RouterHolder calls and the container, which all read this intent, an empty one
        // to work on when none was supplied.
        if(this.getIntent() == null){
            this.setIntent(new Intent());
        }
        // preprocess extras attachments into intent before reading any data from it
        RouterHolder.getInstance().getExtras4Intent(this.getIntent());

        long startTime = System.currentTimeMillis();

        ALog.i(TAG,"[Performance] Activity onCreate: " + startTime);

        // create container instance before super.onCreate()
        mContainer = new BHAContainerImpl(this);
        // onBeforeCreate gets its turn ahead of the base activity's own onCreate, with the same
        // saved state.
        mContainer.onBeforeCreate(savedInstanceState);

        super.onCreate(savedInstanceState);

        Uri pageUri = mContainer.getPageUri();
        ALog.i(TAG,"[Performance] Create Container " + "for " + pageUri + " \nCurrent time: " + System.currentTimeMillis());

        // With no container config, security is on and only asset pages pass. For example, an
        // https page is not an asset page and the config is null, so isValidManifestUri returns
        // false and the activity finishes.
        if (enableDomainSecurity() && !isValidManifestUri(pageUri)) {
            // manifest uri is invalid, finish Activity
            ALog.e(TAG,"Invalid manifest uri while create activity: " + pageUri);
            // The container's onCreate is skipped on this path, but the extras are still saved
            // below.
            finish();
        } else {
            mContainer.onCreate(savedInstanceState);
        }

        // save extras of the intent, which may have been modified
        RouterHolder.getInstance().saveExtras4Intent(this.getIntent());
    }

    @Override
    public IBHAContainer getContainer() {
        return mContainer;
    }

    @Override
    public FragmentManager getContainerFragmentManager() {
        return this.getSupportFragmentManager();
    }

    public static boolean enableDomainSecurity(){
        IBHAContainerConfig containerConfig = BHAGlobal.instance().containerConfig();
        if(containerConfig != null){
            return containerConfig.enableDomainSecurity();
        }
        // A missing config leaves domain security switched on.
        return true;
    }

    /**
     * True for the app's own pages: its assets (file:///android_asset/...), and the addresses the
     * container config trusts (enable(uri)). Any other page is refused.
     */
    public static boolean isValidManifestUri(Uri uri){
        if (uri == null) {
            return false;
        }
        if (BHACommonUtils.isAssetPage(uri)) {
            return true;
        }
        IBHAContainerConfig containerConfig = BHAGlobal.instance().containerConfig();
        return containerConfig != null && containerConfig.enable(uri);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(mContainer != null){
            mContainer.onCreateOptionsMenu(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(mContainer != null){
            mContainer.onResume();
        }

        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();

        if(mContainer != null){
            mContainer.onPause();
        }

        resumed = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        if(mContainer != null){
            mContainer.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if(mContainer != null){
            mContainer.onStop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if(mContainer != null){
            mContainer.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Permission results go to JurisdicteManager rather than to the container.
        JurisdicteManager.getIntance().onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs before the container is told about the press.
        super.onBackPressed();

        if(mContainer != null){
            mContainer.onBackPressed();
            // Sent only while a container exists, with an empty JSON object as its data.
            RuntimeEvent event = new RuntimeEvent();
            event.setType("hardwareBackPress");
            event.setData(JSON.parseObject("{}"));
            RuntimeEventCenter.getInstance().sendEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = this.getContainerFragmentManager().findFragmentById(R.id.bha_page_container);
            // Only a BHAPageFragment in bha_page_container is checked for history. Any other
            // fragment, or none, gets the default key handling.
            if (fragment != null && fragment instanceof BHAPageFragment) {
                BHAPageFragment pageFragment = (BHAPageFragment) fragment;
                // Returning true consumes the key, so a page with WebView history goes back one
                // entry instead of reaching the activity's back handling.
                if(pageFragment.getWebView().canGoBack()){
                    pageFragment.getWebView().goBack();
                    return true;
                }else{
                    return super.onKeyDown(keyCode, event);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {

        // The container is torn down before super.onDestroy, then dropped so that any callback
        // arriving later skips it.
        if(mContainer != null){
            mContainer.onDestroy();
        }

        mContainer = null;
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // instance state is not saved
    }

    @Override
    public boolean isImmersiveStatus() {
        // Reports not immersive once the container is gone.
        if(mContainer != null){
            return mContainer.isImmersiveStatus();
        }
        return false;
    }

    @Override
    public int getStatusBarHeight() {
        return StatusBarUtil.getStatusBarHeight(this);
    }
}
