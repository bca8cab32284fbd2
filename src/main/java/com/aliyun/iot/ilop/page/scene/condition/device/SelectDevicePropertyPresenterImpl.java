/*
 * Loads a device's abilities together with its device model for the scene screens. Results come
 * from the hosting activity's cache when it has them; otherwise they are fetched through the
 * repository and stored in that cache. The view registers this presenter at construction and gets
 * showDeviceProperty either synchronously on a cache hit or later from the callback.
 */
package com.aliyun.iot.ilop.page.scene.condition.device;

import com.aliyun.iot.data.source.IntelligenceRepository;
import com.aliyun.iot.ilop.page.scene.base.BasePresenterImpl;
import com.aliyun.iot.ilop.page.scene.create.SceneBaseCreateActivity;
import com.aliyun.iot.ilop.page.scene.network.IoTCallbackAdapter;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

public class SelectDevicePropertyPresenterImpl  extends BasePresenterImpl implements SelectDevicePropertyContract.SelectDevicePropertyPresenter {

    public static final String TAG = "SelectDevicePropertyPresenterImpl";
    public SelectDevicePropertyContract.SelectDevicePropertyView mView;

    public SelectDevicePropertyPresenterImpl(SelectDevicePropertyContract.SelectDevicePropertyView view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void getDeviceTsl(String iotId, int flowType) {
        //从缓存中取数据
        ThingAbilityWithTslResponse t = ((SceneBaseCreateActivity)mView.getContext()).findThingAbilityWithTsl(iotId, flowType);
        if (t != null) {
            mView.showDeviceProperty(t);
            return;
        }
        // The loading indicator appears only on the network path, and each callback branch below
        // dismisses it.
        mView.showLoading();
        IntelligenceRepository.getInstance().getSceneThingAbilityWithTSL(iotId, flowType, new IoTCallbackAdapter<ThingAbilityWithTslResponse>(mView.getContext()) {
            @Override
            public void onFailureOverrideThis(Exception e) {
                // Results that arrive once isDestroyed() is true are dropped without touching the
                // view or the cache.
                if (isDestroyed()) {
                    return;
                }

                // The failure is handled by the superclass before loading is dismissed; nothing
                // reaches showDeviceProperty.
                super.onFailureOverrideThis(e);
                mView.dismissLoading();
            }

            @Override
            public void onResponse(ThingAbilityWithTslResponse thingAbilityWithTslResponse) {
                if (isDestroyed()) {
                    return;
                }

                mView.dismissLoading();
                ((SceneBaseCreateActivity)mView.getContext()).addThingAbilityWithTsl(iotId, flowType, thingAbilityWithTslResponse);
                mView.showDeviceProperty(thingAbilityWithTslResponse);
            }
        });
    }
}
