/*
 * Shows the messages a device can push and lets the user choose which of them are switched ON,
 * then returns a DeviceMessageAction. doSomeDefaultSetting reads the device snippet and any
 * previously saved action from the arguments and creates the presenter. initView builds the list,
 * the title and the save button, then asks the presenter for messages using the iotId of the
 * device or of the action. The presenter answers through showMessageList, which refills the list
 * the adapter shares and preselects rows. Save marks each message ON or OFF by its checked
 * position and sends the action back under "TCA_DATA_KEY".
 */
package com.aliyun.iot.ilop.page.scene.action.device;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.scene.condition.SceneBaseTcaFragment;
import com.aliyun.iot.ilop.page.scene.data.DeviceMessage;
import com.aliyun.iot.ilop.page.scene.data.scene.DeviceMessageAction;
import com.aliyun.iot.ilop.page.scene.utils.ALog;
import com.aliyun.iot.ilop.page.scene.utils.DimensionUtil;
import com.aliyun.iot.ilop.page.scene.utils.Util;
import com.aliyun.iot.ilop.page.scene.widget.divider.ColorItemDecoration;
import com.aliyun.iot.ilop.page.scene.widget.divider.ListInsetColorDecoration;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.modules.api.intelligence.response.DeviceSnippet;

import java.util.ArrayList;
import java.util.List;

/**
 *  设备主动推送消息列表
 */
public class DeviceMessageFragment extends SceneBaseTcaFragment implements DeviceMessageContract.View {

    /**
     * mAction is non-null only when the arguments carry an action that was set before and is now
     * being edited again.
     */
    @Override
    public void doSomeDefaultSetting() {
        if (getArguments() != null) {
            mDevice = getArguments().getParcelable("device");
            mAction = (DeviceMessageAction) getTransferredTcaData(DeviceMessageAction.class);
        }
        mPresenter = new DeviceMessagePresenterImpl(this);
    }

    public RecyclerView mRecyclerView;
    public DeviceMessageAdapter mAdapter;
    /**
     * The adapter is handed this same list instance, so showMessageList changes it in place with
     * clear and addAll instead of replacing it.
     */
    public List<DeviceMessage> mMessageList = new ArrayList<>();
    public DeviceSnippet mDevice;
    //多次编辑场景action
    public DeviceMessageAction mAction;
    public DeviceMessagePresenterImpl mPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_device_message;
    }

    @Override
    public void initView(View view) {
        mRecyclerView = view.findViewById(R.id.fragment_device_message_rv);
        mAdapter = new DeviceMessageAdapter(mMessageList);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mRecyclerView.addItemDecoration(new ColorItemDecoration(new ListInsetColorDecoration() {
            @Override
            public void setInset(int position, Rect inset) {
                // Indents each divider by 24dp from the left.
                inset.left += DimensionUtil.dip2px(24);
            }
        }));
        // The title uses the device nickname, falling back to the device name; without a device it
        // is taken from the edited action instead.
        if (mDevice != null) {
            getTopBar().setTitle(TextUtils.isEmpty(mDevice.getNickName()) ? mDevice.getDeviceName() : mDevice.getNickName());
        } else if (mAction != null) {
            getTopBar().setTitle(Util.getDisplayName(mAction.getNickName(), mAction.getDeviceName()));
        }
        //保存按钮
        getTopBar().addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.component_save), new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                Bundle bundle = getOrCreateArguments();
                // When an existing action is being edited it is reused; otherwise a new one is
                // built from the device snippet.
                DeviceMessageAction action = getTransferredTcaData(DeviceMessageAction.class);
                if(action == null) {
                    action = new DeviceMessageAction();
                    action.setIotId(mDevice.getIotId());
                    action.setDeviceName(mDevice.getDeviceName());
                    action.setImage(mDevice.getImage());
                    action.setNickName(mDevice.getNickName());
                    action.setDeviceName(mDevice.getDeviceName());
                }
                // Position i in mMessageList matches position i in the checked array, so if rows 0
                // and 2 of three are checked, the results are ON, OFF, ON.
                for (int i = 0; i < mMessageList.size(); i++) {
                    DeviceMessage deviceMessage = mMessageList.get(i);
                    deviceMessage.setPushSwitch(mAdapter.getCheckedItemArray().get(i) ? "ON" : "OFF");
                }
                action.setDeviceMessageList(mMessageList);
                bundle.putParcelable("TCA_DATA_KEY", action);
                feedback(bundle);
            }
        }));
        //请求设备消息列表
        String iotId = null;
        // The iotId comes from the device first, then from the action; if neither is present, only
        // a log line is written and no request is made.
        if (mDevice != null) {
            iotId = mDevice.getIotId();
        } else if (mAction != null) {
            iotId = mAction.getIotId();
        }
        if (iotId != null) {
            mPresenter.getSceneNoticeThingAbility(iotId);
        } else {
            ALog.d(TAG, "no params delivered");
        }
    }

    @Override
    public void showMessageList(List<DeviceMessage> messageList) {
        mMessageList.clear();
        mMessageList.addAll(messageList);
        // 设备没有消息，显示无设备消息
        if (mMessageList.isEmpty()) {
            mAdapter.setEmptyView(R.layout.scene_no_support_device);
            TextView textView = mAdapter.getEmptyView().findViewById(R.id.tv);
            textView.setText(R.string.message_page_no_device_message);
        } else {
            // mAction非空，mAction.getDeviceMessageList()列表非空
            if(mAction != null && mAction.getDeviceMessageList() != null) {
                List<Integer> list = new ArrayList<>();
                // 遍历设备返回的消息列表，检查是否包含在开关为ON的action列表中，如果是，则初始化选中item位置
                for (int i = 0; i < mMessageList.size(); i++) {
                    for (DeviceMessage message : mAction.getDeviceMessageList()) {
                        if (message.getEventId().equals(mMessageList.get(i).getEventId())) {
                            if ("ON".equals(message.getPushSwitch())) {
                                list.add(i);
                            }
                        }
                    }
                }
                mAdapter.setSelectedItems(list);
            } else {
                // For a new action, every message is checked by default.
                List<Integer> list = new ArrayList<>();
                // 遍历设备返回的消息列表，将位置添加到选中列表
                for (int i = 0; i < mMessageList.size(); i++) {
                    list.add(i);
                }
                mAdapter.setSelectedItems(list);
            }
        }
    }
}
