/*
 * Answers the page's getLocation bridge call with a one-shot position from the AMap location SDK,
 * with address fields if asked. getLocation reads the options and asks for location permissions.
 * Once they are granted, requestLocation queues the callback and starts a client unless one is
 * already running, so requests that overlap share one fix. onLocationChanged releases the client.
 * It then either fails every queued callback or hands the fix to assemble on a background thread,
 * which builds one result and answers and clears the queue. mCallbacks is locked on itself because
 * results arrive off the calling thread.
 */
package com.prilatia.smart.service.framework.browser.api;

import android.Manifest;
import android.os.AsyncTask;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.runtimepermission.PermissionProposer;
import android.taobao.windvane.util.TaoLog;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.browser.WVCallBackUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * desc:获取地理位置
 */
public class WVLocation extends YHomeWebApi implements AMapLocationListener {

    private static final String TAG = "WVLocation";

    /**
     * Keys looked up in the page's parameter object; both are optional and count as false when
     * absent.
     */
    private static final String ARG_ENABLE_HIGH_ACCURACY = "enableHighAcuracy", ARG_ADDRESS = "address";

    /**
     * Non-null only while a fix is pending or running; release destroys it and sets it back to
     * null, so the next request after a result builds a new client.
     */
    public AMapLocationClient mLocationClient=null;

    /**
     * Overwritten by each getLocation call that carries params, and read both when the client is
     * configured and when the result is built, so the latest call's options apply to the whole
     * shared fix.
     */
    private boolean mEnableHighAccuracy;
    private boolean mNeedAddress;//是否需要获取地址

    /**
     * Callbacks waiting for the current fix; every path that ends a fix answers all of them and
     * then clears the list.
     */
    private List<WVCallBackContext> mCallbacks;

    static {
        try {
            AMapLocationClient.updatePrivacyShow(AppContext.getContext(), true, true);
            AMapLocationClient.updatePrivacyAgree(AppContext.getContext(), true);
        } catch (Throwable ignore) {}
    }

    public WVLocation(){
        mCallbacks = new ArrayList<>();
    }

    @JavascriptInterface
    public void getLocation(final JSONObject param, final WVCallBackContext callback){
        // The call is refused with a parameter error when the web view is not hosted by an
        // Activity (see getActivity).
        if(getActivity() == null){
            WVCallBackUtils.paramsError(callback, "activity is null");
            return ;
        }

        if(param != null) {
            // A missing key gives null from getString, which parseBoolean turns into false;
            // getBooleanValue likewise yields false for a missing address key.
            mEnableHighAccuracy = Boolean.parseBoolean(param.getString(ARG_ENABLE_HIGH_ACCURACY));
            mNeedAddress = param.getBooleanValue(ARG_ADDRESS);
        }

        try {

            // Fine and coarse location are requested together; requestLocation runs only from the
            // granted branch, and a denial fails just this callback.
            PermissionProposer.buildPermissionTask(
                    mContext, new String[]{
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_COARSE_LOCATION}
            ).setTaskOnPermissionGranted(new Runnable() {
                @Override
                public void run() {
                    requestLocation(callback);
                }
            }).setTaskOnPermissionDenied(new Runnable() {
                @Override
                public void run() {
                    WVCallBackUtils.failed(callback, "no permission");
                }
            }).execute();

        }catch (Throwable ex){
            if (TaoLog.getLogStatus()) {
                TaoLog.d(TAG, "getLocation occur error.", ex);
            }
            // Nothing has been queued at this point, so only this caller is told about the error.
            WVCallBackUtils.exeError(callback, ex.getMessage());
        }
    }

    private void requestLocation(WVCallBackContext callback){

        try {
            // Rebuilt if null; the constructor normally creates it.
            if (mCallbacks == null) {
                mCallbacks = new ArrayList<>();
            }
            synchronized (mCallbacks) {
                mCallbacks.add(callback);
            }

            // A fix is already in flight, so this callback just waits in the queue and receives
            // the same result.
            if (mLocationClient != null && mLocationClient.isStarted()) {
                if (TaoLog.getLogStatus()) {
                    TaoLog.d(TAG, "Location running...");
                }
                return;
            }

            mLocationClient = new AMapLocationClient(AppContext.getApplication());
            //设置定位回调监听
            mLocationClient.setLocationListener(this);
            //初始化AMapLocationClientOption对象
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();

            // Network timeout for the SDK, in milliseconds.
            mLocationOption.setHttpTimeOut(15000);

            // Single-fix request; the listener also releases the client after its first callback.
            mLocationOption.setOnceLocationLatest(true);

            mLocationOption.setNeedAddress(mNeedAddress);

            //是否有精准定位权限
            boolean hasHighAccuratePermission = EasyPermissions.hasPermissions(AppContext.getContext(), Manifest.permission.ACCESS_FINE_LOCATION);

            // Battery_Saving only when high accuracy was not requested and fine permission is
            // held. For example, enableHighAcuracy "false" with fine granted gives Battery_Saving,
            // while the same request with only coarse granted, or any request with "true", gives
            // Hight_Accuracy.
            if (!mEnableHighAccuracy && hasHighAccuratePermission) {
                //设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            }else{
                //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            }

            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);

            //启动定位
            mLocationClient.startLocation();

        }catch (Throwable ex){
            if (TaoLog.getLogStatus()) {
                TaoLog.d(TAG, "requestLocation occur error.", ex);
            }
            // Failures while creating, configuring or starting the client are reported to this
            // caller with exeError.
            WVCallBackUtils.exeError(callback, ex.getMessage());
        }
    }

    /**
     * Called by the SDK with the fix; release runs first, so the client is stopped and this
     * listener removed before any callback is answered, and the next request starts a new client.
     */
    @Override
    public void onLocationChanged(final AMapLocation loc) {
        //停止定位
        release();

        // A null fix fails every waiting callback, not just the most recent caller.
        if(loc == null){
            synchronized (mCallbacks) {
                for(WVCallBackContext wvCallBackContext : mCallbacks){
                    WVCallBackUtils.failed(wvCallBackContext, "location info is null");
                }
                mCallbacks.clear();
            }
            return;
        }

        // Error code 0 means success; assemble then runs on AsyncTask's shared serial background
        // executor, and anything it throws is dropped.
        if (loc.getErrorCode() == 0) {
            //解析定位结果
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        assemble(loc);
                    }catch (Throwable ignore){}
                }
            });

        } else {
            //定位失败
            // errCode 错误码, errInfo 错误信息
            if (TaoLog.getLogStatus()) {
                TaoLog.d(TAG, "Location Error: " + loc.getErrorCode() + " : " + loc.getErrorInfo());
            }
            synchronized (mCallbacks) {
                for(WVCallBackContext wvCallBackContext : mCallbacks){
                    // Each caller gets the SDK error code in its message, e.g. code 12 gives
                    // 定位失败(12).
                    WVCallBackUtils.failed(wvCallBackContext, "定位失败("+loc.getErrorCode()+")");
                }
                mCallbacks.clear();
            }
        }
    }

    /**
     * Builds one WVResult holding coords and, only when mNeedAddress is set, an address object,
     * then sends that same result to every queued callback.
     */
    private void assemble(@NonNull AMapLocation loc){
        if (TaoLog.getLogStatus()) {
            TaoLog.d(TAG, " getLocation success: " + loc);
        }
        WVResult wvResult = new WVResult();

        org.json.JSONObject coordinate = new org.json.JSONObject();
        double longitude = loc.getLongitude();
        double latitude = loc.getLatitude();

        // A JSONException only prints its trace, so coords may lack the later fields, but the
        // result is still sent.
        try {
            coordinate.put("longitude", longitude);
            coordinate.put("latitude", latitude);
            coordinate.put("altitude", loc.getAltitude());
            coordinate.put("accuracy", loc.getAccuracy());
            coordinate.put("heading", loc.getBearing());
            coordinate.put("speed", loc.getSpeed());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        wvResult.addData("coords", coordinate);

        if(mNeedAddress){

            org.json.JSONObject addressData = new org.json.JSONObject();

            try {
                // Field names differ from the SDK's: district becomes area, street becomes road
                // and street number becomes addressLine.
                addressData.put("country", loc.getCountry());
                addressData.put("province", loc.getProvince());
                addressData.put("city", loc.getCity());
                addressData.put("cityCode", loc.getCityCode());
                addressData.put("area", loc.getDistrict());
                addressData.put("road", loc.getStreet());
                addressData.put("addressLine", loc.getStreetNum());

            }catch (JSONException e) {
                e.printStackTrace();
            }

            wvResult.addData("address", addressData);
        }


        // Requests queued before this lock is taken also receive this fix.
        synchronized (mCallbacks) {
            for(WVCallBackContext wvCallBackContext : mCallbacks){
                WVCallBackUtils.success(wvCallBackContext, wvResult);
            }
            mCallbacks.clear();
        }
    }

    /**
     * Does nothing when there is no client; otherwise it stops a running client, unregisters this
     * listener, destroys the client and clears the field, and only logs any error.
     */
    public void release() {
        if (mLocationClient == null) {
            return;
        }
        try {
            if (mLocationClient.isStarted()) {
                mLocationClient.stopLocation();
            }
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.onDestroy();
            mLocationClient = null;
        }catch (Throwable e){
            Log.d(TAG, "stopLocation occur error.", e);
        }
    }
}
