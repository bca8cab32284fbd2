/*
 * Presenter that asks IntelligenceRepository for the scene weather location matching a GPS point
 * and passes the answer, or null on failure, to the locating view. Replies that arrive after the
 * presenter is destroyed are dropped.
 */
package com.aliyun.iot.ilop.page.scene.condition.atmosphere;

import com.aliyun.iot.data.source.IntelligenceRepository;
import com.aliyun.iot.ilop.page.scene.base.BasePresenterImpl;
import com.aliyun.iot.ilop.page.scene.data.LocationInfo;
import com.aliyun.iot.ilop.page.scene.network.IoTCallbackAdapter;

/**
 * Turns GPS coordinates into the weather location of the cloud and hands it to a locating view;
 * a failure is handed on as a null location.
 */
public class LocationPresenterImpl extends BasePresenterImpl implements LocatingContract.Presenter {

    public LocatingContract.View mLocatingView;

    public LocationPresenterImpl(LocatingContract.View view) {
        this.mLocatingView = view;
    }

    @Override
    public void getLocation(float gpsx, float gpsy) {
        // The y coordinate goes first and the x coordinate second, in the order
        // getSceneWeatherLocation takes them. The view's context goes to the callback adapter.
        IntelligenceRepository.getInstance().getSceneWeatherLocation(gpsy, gpsx, new IoTCallbackAdapter<LocationInfo>(mLocatingView.getContext()) {
            @Override
            public void onFailureOverrideThis(Exception e) {
                // A reply after destruction is ignored, so the view is never updated once this
                // presenter is gone.
                if (LocationPresenterImpl.this.isDestroyed()) return;
                // The view must accept null, which is how a failure reaches it.
                mLocatingView.updateLocationInfo(null);
            }

            @Override
            public void onResponse(LocationInfo result) {
                if (LocationPresenterImpl.this.isDestroyed()) return;
                mLocatingView.updateLocationInfo(result);
            }
        });
    }
}
