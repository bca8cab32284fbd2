/*
 * Fetches a device's messages for an iotId through IntelligenceRepository and passes them to the
 * view, showing a loading indicator while the request runs. The constructor registers the
 * presenter with its view through setPresenter. Both callbacks return without touching the view
 * when isDestroyed() is true. On success the data goes straight to showMessageList. On failure,
 * the base failure handling runs first and then an empty list is shown.
 */
package com.aliyun.iot.ilop.page.scene.action.device;

import com.aliyun.iot.data.source.IntelligenceRepository;
import com.aliyun.iot.ilop.page.scene.base.BasePresenterImpl;
import com.aliyun.iot.ilop.page.scene.data.DeviceMessage;
import com.aliyun.iot.ilop.page.scene.network.IoTCallbackAdapter;

import java.util.ArrayList;
import java.util.List;

public class DeviceMessagePresenterImpl extends BasePresenterImpl implements DeviceMessageContract.Presenter{

    public DeviceMessageContract.View mView;
    public DeviceMessagePresenterImpl(DeviceMessageContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void getSceneNoticeThingAbility(String iotId) {
        mView.showLoading();
        IntelligenceRepository.getInstance().getSceneNoticeThingAbility(iotId, new IoTCallbackAdapter<List<DeviceMessage>>(mView.getContext()) {
            @Override
            public void onResponse(List<DeviceMessage> data) {
                if(isDestroyed()) {
                    return;
                }
                mView.dismissLoading();
                mView.showMessageList(data);
            }
            @Override
            public void onFailureOverrideThis(Exception error) {
                if(isDestroyed()) {
                    return;
                }
                super.onFailureOverrideThis(error);
                mView.dismissLoading();
                // An empty list makes the fragment show its no-message view instead of leaving
                // stale rows.
                mView.showMessageList(new ArrayList<DeviceMessage>());
            }
        });
    }
}
