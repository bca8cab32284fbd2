/*
 * Links the view that displays a device's pushable messages with the presenter that fetches them
 * by iotId.
 */
package com.aliyun.iot.ilop.page.scene.action.device;

import com.aliyun.iot.ilop.page.scene.base.BasePresenter;
import com.aliyun.iot.ilop.page.scene.base.BaseView;
import com.aliyun.iot.ilop.page.scene.data.DeviceMessage;

import java.util.List;

public class DeviceMessageContract {
    public interface View extends BaseView {
        void showMessageList(List<DeviceMessage> messageList);
    }

    public interface Presenter extends BasePresenter {

        void getSceneNoticeThingAbility(String iotId);
    }
}
