/*
 * Resolves device coordinates into a LocationInfo through the scene weather location lookup of
 * IntelligenceRepository, passing the result, or null when the request fails, to the view's
 * updateLocationInfo.
 */
package com.aliyun.iot.ilop.page.scene.condition.atmosphere;

import com.aliyun.iot.data.source.IntelligenceRepository;
import com.aliyun.iot.ilop.page.scene.data.LocationInfo;
import com.aliyun.iot.ilop.page.scene.network.IoTCallbackAdapter;

public class AtmosphereQualityPresenterImpl extends LocationPresenterImpl implements AtmosphereQualityContract.Presenter {

    public AtmosphereQualityContract.View mView;

    public AtmosphereQualityPresenterImpl(AtmosphereQualityContract.View mView) {
        super(mView);
        this.mView = mView;
    }

    @Override
    public void getLocation(float gpsx, float gpsy) {
        // gpsy is passed before gpsx; the fragment supplies longitude as gpsx and latitude as
        // gpsy.
        IntelligenceRepository.getInstance().getSceneWeatherLocation(gpsy, gpsx, new IoTCallbackAdapter<LocationInfo>(mView.getContext()) {
            @Override
            public void onFailureOverrideThis(Exception e) {
                // Replies that arrive after the presenter reports destroyed are dropped, so a
                // torn-down view is never updated.
                if(AtmosphereQualityPresenterImpl.this.isDestroyed()) return;
                mView.updateLocationInfo(null);
            }

            @Override
            public void onResponse(LocationInfo result) {
                if(AtmosphereQualityPresenterImpl.this.isDestroyed()) return;
                mView.updateLocationInfo(result);
            }
        });
    }
}
