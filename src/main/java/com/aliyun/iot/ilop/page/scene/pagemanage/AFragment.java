/*
 * Base page for AFManager: holds the request code its opener passed in the arguments, logs
 * lifecycle steps, and offers the empty hooks onNewIntent and onFragmentResult that AFManager
 * calls when pages above it are popped.
 */
package com.aliyun.iot.ilop.page.scene.pagemanage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.ilop.BaseFragment;

public class AFragment extends BaseFragment {
    public static final String TAG         = "AFragment";
    /**
     * Stays 0 unless the arguments set REQUEST_FLAG_KEY to true; AFManager reads it through
     * getRequestCode when this page is popped with a result.
     */
    public               int    requestCode = 0;
    public               boolean requestFlag = false;

    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ALog.d(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        ALog.d(TAG, "onCreateView()");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ALog.d(TAG, "onViewCreated()");
    }

    @Override
    public void onResume() {
        ALog.d(TAG, "onResume()");
        super.onResume();
    }
    @Override
    public void setArguments(Bundle argument){
        super.setArguments(argument);
        if(argument!= null){
            // These literal keys must match AFManager.REQUEST_FLAG_KEY and REQUEST_CODE_KEY; a
            // missing flag counts as false, a set flag with no code gives 0, and null arguments
            // leave both fields unchanged.
            requestFlag = argument.getBoolean("REQUEST_FLAG_KEY", false);

            if(requestFlag){
                //if it need to get result when next page finish, get the requestCode from arguments.
                requestCode = argument.getInt("REQUEST_CODE_KEY");
            }
        }
    }

    public void onNewIntent(Bundle intent) {

    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data){

    }

}
