/*
 * Base fragment for home tabs that inflates its layout only once and keeps it in rootView across
 * view recreations. On first creation it reads the home id from the arguments and then calls the
 * subclass's initFragment; on later creations it returns the kept view and calls fragmentReLoad
 * instead. It also supplies toast display and empty loading and error hooks for IBaseView.
 */
package com.aliyun.iot.ilop.page.device.home.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.BaseFragment;
import com.aliyun.iot.ilop.page.device.module.base.IBaseView;
import com.aliyun.iot.link.ui.component.LinkToast;

public  abstract class UserHomeTabFragment extends BaseFragment implements IBaseView {

    public boolean isUserHomeRefresh = false;
    public String homeID;
    public final static String TAG = "TabFragment";

    public View rootView;


    public UserHomeTabFragment(){
    }

    public abstract String getTabTitle();
    public abstract void initFragment();
    public abstract void onEditFinish();
    public abstract void onRefresh(String homeID);
    public abstract void onSelectAll();
    public abstract void moveToTop();
    public abstract int fragmentLayoutIDGet();


    public void argumentsDataGet(){
        Bundle bundle = getArguments();
        if(null != bundle){
            homeID = bundle.getString("HOME_ID_KEY");

            ALog.d(TAG,"homeID="+homeID);
        }
    }



    /**
     * Only stores the new id and triggers no reload.
     */
    public void homeChenge(String homeID){
        ALog.d(TAG,"homeChenge-homeID="+homeID);
        this.homeID = homeID;
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(fragmentLayoutIDGet(), container, false);

            // Arguments are read before initFragment so subclasses already see homeID during
            // setup.
            argumentsDataGet();
            initFragment();

            return rootView;
        } else{
            fragmentReLoad();
            return  rootView;
        }

    }

    /**
     * Empty hook called instead of initFragment when the cached view is reused.
     */
    public void fragmentReLoad(){
    }

    public void setUserHomeRefresh(boolean refesh){
        isUserHomeRefresh = refesh;
    }



    @Override
    public void showToast(String reason){

        // Skips the toast once the fragment is detached; the application context is used so the
        // toast does not depend on the activity.
        if(isAdded()){
            LinkToast.makeText(AApplication.getInstance(),reason).show();

        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showErrorView() {

    }


}
