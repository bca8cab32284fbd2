/*
 * Lists devices that can be picked for a scene, in one of two modes. Property mode lists devices
 * that support the flow type, and message mode lists notice-capable devices; both have
 * pull-to-refresh and paging through the presenter. Tapping a non-Bluetooth device opens the
 * message screen in message mode. In property mode it asks the presenter for the device's
 * abilities. showDeviceProperty then opens a value or detail picker directly when the device has
 * exactly one ability not already used by a saved trigger or action, and otherwise opens
 * SelectDevicePropertyFragment. The host activity is cast to SceneBaseCreateActivity, so it must
 * be one.
 */
package com.aliyun.iot.ilop.page.scene.condition.device;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.scene.action.device.DeviceMessageFragment;
import com.aliyun.iot.ilop.page.scene.condition.SceneBaseTcaFragment;
import com.aliyun.iot.ilop.page.scene.create.SceneBaseCreateActivity;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.utils.Util;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.RefreshRecycleViewLayout;
import com.aliyun.iot.link.ui.component.adapter.LoadMoreWrapperAdapter;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.link.ui.component.statusview.AbstractStatusView;
import com.aliyun.iot.modules.api.intelligence.response.DeviceSnippet;
import com.aliyun.iot.modules.api.intelligence.response.DeviceTslResponse;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityResponse;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择设备
 */
public class ChooseDeviceFragment extends SceneBaseTcaFragment implements ChooseDeviceContract.View {
    /**
     * Argument keys read in doSomeDefaultSetting and passed on to the next screen so it knows the
     * same context.
     */
    public static final String IS_CONDITION = "is_condition";
    public static final String IS_TYPE_ANY = "is_type_any";
    public static final String CONDITION_IS_CHOICE_TIME = "condition_is_choice_time";
    public RefreshRecycleViewLayout mRefreshLayout;
    public ChooseDeviceAdapter mAdapter;
    public ChooseDeviceContract.Presenter mPresenter;
    /**
     * True when a trigger condition is being picked rather than an action; this controls the event
     * branch and the isChoiceEvent scan in showDeviceProperty.
     */
    public boolean isCondition = false;
    public boolean isTypeAny = false;
    public boolean conditionIsChoiceTime = false;
    /**
     * Argument key for the mode; MODE_PROPERTY is the default when the key is missing.
     */
    public static final String CHOOSE_MODE = "chooseMode";
    public static final int MODE_PROPERTY = 1;
    public static final int MODE_MESSAGE = 2;

    public int mChooseMode = MODE_PROPERTY;
    /**
     * Stays -1 only when the fragment has no arguments; with arguments but no FLOW_TYPE_KEY it
     * becomes 0.
     */
    public int mFlowType = -1;
    public static final String DEVICE_KEY = "device";

    public static ChooseDeviceFragment newInstance() {
        return new ChooseDeviceFragment();
    }

    @Override
    public void doSomeDefaultSetting() {
        // The presenter constructor calls setPresenter on this view, so the presenter is wired
        // before initView triggers the first fetch.
        mPresenter = new ChooseDevicePresenterImpl(this);
        if (getArguments() != null) {
            mChooseMode = getArguments().getInt(CHOOSE_MODE, MODE_PROPERTY);
            mFlowType = getArguments().getInt("FLOW_TYPE_KEY", 0);
            isCondition = getArguments().getBoolean(IS_CONDITION, false);
            isTypeAny = getArguments().getBoolean(IS_TYPE_ANY, false);
            conditionIsChoiceTime = getArguments().getBoolean(CONDITION_IS_CHOICE_TIME, false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_choose_device;
    }

    /**
     * The adapter is built on this same list instance, so the update methods change it in place
     * and then call notifyDataSetChanged.
     */
    public List<DeviceSnippet> mDeviceList = new ArrayList<>();

    @Override
    public void initView(View mRootView) {
        mRefreshLayout = (RefreshRecycleViewLayout) mRootView.findViewById(R.id.refresh_layout);
        mRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(getMActivity()));
        UINavigationBar mTopBarView = (UINavigationBar) mRootView.findViewById(R.id.top_bar);
        mTopBarView.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(android.view.View v) {
                // Back navigation pops this fragment from the framework's back stack.
                getAFManager().popBackStack();
            }
        });
        mAdapter = new ChooseDeviceAdapter(mDeviceList);
        mRefreshLayout.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, android.view.View view, final int position) {
                // Guards against a click position that no longer exists after the list was cleared
                // or replaced.
                if (mDeviceList != null && mDeviceList.size() > position) {
                    final String iotId = mDeviceList.get(position).getIotId();
                    ThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Bluetooth devices are rejected with a toast and go no further.
                            if (Util.querIsBleDevice(iotId)) {
                                ALog.d(TAG, "ble deivce");
                                showToast(AApplication.getInstance().getString(R.string.bluetooth_devices_cannot_use));
                            } else {
                                doOnItemClick(position);
                            }
                        }
                    });
                }

            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe refresh restarts from page one through the mode's presenter call.
                fetchData();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new LoadMoreWrapperAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more asks the presenter for the next page of whichever list type was last
                // requested.
                mPresenter.loadMore();
            }
        });
        mRefreshLayout.getLinkStatusView()
                .setErrorRetryTint(ContextCompat.getColor(getActivity(), R.color.color_custom_action));
        mRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(getActivity(), com.aliyun.iot.ilop.component.base.R.color.color_custom_action));
        mRefreshLayout.setDefaultErrorView(R.string.component_load_error,
                R.string.component_retry, new AbstractStatusView.OnRetryListener() {
                    @Override
                    public void onRetry(android.view.View v) {
                        // Switches from the error view back to content before refetching, so the
                        // list and spinner are visible.
                        mRefreshLayout.showContentView();
                        fetchData();
                    }
                });
        mRefreshLayout.setDefaultEmptyView(getString(R.string.scene_no_support_device));
        // The first load runs as soon as the view is built.
        fetchData();
    }

    private void doOnItemClick(int position) {

        if (mChooseMode == MODE_PROPERTY) {
            // Property mode asks the presenter for the device's abilities. The result comes back
            // through showDeviceProperty, either from the activity cache or after a request.
            mPresenter.getDeviceTsl(mDeviceList.get(position).getIotId(), getArguments().getInt("FLOW_TYPE_KEY", 0));
        } else if (mChooseMode == MODE_MESSAGE) {
            // Message mode skips ability lookup and passes the tapped snippet under DEVICE_KEY in
            // the argument bundle.
            Bundle bundle = getOrCreateArguments();
            bundle.putParcelable(DEVICE_KEY, mDeviceList.get(position));
            getAFManager().addFragment(DeviceMessageFragment.class, bundle);
        }
    }

    private void fetchData() {
        // A swipe gesture has already set refreshing, so the spinner is forced on only for
        // programmatic loads.
        if (!mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }

        // Both presenter calls reset paging to page one before requesting.
        if (mChooseMode == MODE_PROPERTY) {
            mPresenter.getSupportDeviceList(mFlowType);
        } else if (mChooseMode == MODE_MESSAGE) {
            mPresenter.getSceneNoticeThingList();
        }
    }

    @Override
    public void appendDeviceList(List<DeviceSnippet> list) {
        // Later pages are added after the current rows and end the load-more footer's loading
        // state.
        mDeviceList.addAll(list);
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.loadMoreComplete();
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void allLoaded() {
        // The null check allows this callback to arrive before initView has assigned the layout.
        // loadMoreEnd tells the footer no further pages exist.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
            mRefreshLayout.loadMoreEnd();
        }
    }

    @Override
    public void updateDeviceList(List<DeviceSnippet> list) {
        mRefreshLayout.setRefreshing(false);
        // Re-enables load-more in case an earlier allLoaded ended it, since this is a fresh first
        // page.
        mRefreshLayout.setEnableLoadMore(true);
        mDeviceList.clear();
        mAdapter.notifyDataSetChanged();
        mDeviceList.addAll(list);
        // An empty first page shows the "no supported device" empty view set in initView.
        if (mDeviceList.isEmpty()) {
            mRefreshLayout.showEmptyView();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getDataError(Exception e) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
            // The error view replaces the list only when nothing has loaded yet. A failed later
            // page keeps existing rows and just ends the load-more state.
            if (mDeviceList.isEmpty()) {
                mRefreshLayout.showErrorView();
            }
            mRefreshLayout.loadMoreComplete();
        }
    }

    @Override
    public void showDeviceProperty(String iotId, ThingAbilityWithTslResponse thingAbilityWithTslResponse) {
        List<ThingAbilityResponse> thingAbilityList = thingAbilityWithTslResponse.getThingAbilities();
        DeviceTslResponse.Property property = null;
        DeviceTslResponse.Attribute serviceAttribute = null;
        DeviceTslResponse.EventAttribute eventAttribute = null;
        DeviceSnippet deviceSnippet = null;
        // Finds the tapped device by iotId. If several match, the last one wins; if none match,
        // deviceSnippet stays null.
        for (DeviceSnippet device : mDeviceList) {
            if (device.getIotId().equals(iotId)) {
                deviceSnippet = device;
            }
        }
        List<TCA> tcaList = ((SceneBaseCreateActivity) getMActivity()).getTriggerList();
        boolean isChoiceEvent = false;
        // When picking a condition, this flags whether any saved trigger is a device action with
        // property type 3, which is the event type in the legend below.
        if (tcaList != null && isCondition) {
            for (TCA tca : tcaList) {
                if (tca instanceof DevicePropertyAction) {
                    if (((DevicePropertyAction) tca).getPropertyType() == 3) {
                        isChoiceEvent = true;
                        break;
                    }
                }
            }
        }

        // 只有一个属性且没有保存过TCA
        DevicePropertyAction devicePropertyAction = findOnlyAction(iotId, thingAbilityList);
        // The shortcut applies only when there is exactly one ability and it is unused. Otherwise
        // the full property list is shown.
        if (thingAbilityList.size() == 1 && devicePropertyAction == null) {
            // 只有一个属性则不用显示属性选择弹窗，跳转至属性值选择弹窗
            ThingAbilityResponse thingAbilityResponse = thingAbilityList.get(0);
            // Type 1 is matched against the TSL properties, 2 against services and 3 against
            // events, by identifier.
            int type = thingAbilityResponse.getType();
            if (type == 1) { // 属性
                List<DeviceTslResponse.Property> properties = thingAbilityWithTslResponse.getDeviceTslResponse().getProperties();
                for (DeviceTslResponse.Property p : properties) {

                    // Stops at the first matching property, while the service and event loops
                    // below keep the last match.
                    if (p.getIdentifier().equals(thingAbilityResponse.getIdentifier())) {
                        property = p;
                        break;
                    }
                }
            }
            else if (type == 2) { // 服务
                List<DeviceTslResponse.Attribute> serviceList = thingAbilityWithTslResponse.getDeviceTslResponse().getServices();
                for (DeviceTslResponse.Attribute s : serviceList) {
                    if (thingAbilityResponse.getIdentifier().equals(s.getIdentifier())) {
                        serviceAttribute = s;
                    }
                }
            }
            else if (type == 3) {
                List<DeviceTslResponse.EventAttribute> eventAttributeList = thingAbilityWithTslResponse.getDeviceTslResponse().getEvents();
                for (DeviceTslResponse.EventAttribute event : eventAttributeList) {
                    if (thingAbilityResponse.getIdentifier().equals(event.getIdentifier())) {
                        eventAttribute = event;
                    }
                }
            }

            /**
             * 1、property
             * 2、service
             * 3、event
             */
            if (property == null && serviceAttribute == null && eventAttribute == null) {
                // An ability whose identifier is missing from the TSL cannot be configured, so a
                // toast is shown and nothing opens.
                showToast(getString(R.string.scene_function_unsupported));
                return;
            }
            // An event used as a condition of a specific (not "any") type takes its own path.
            if (eventAttribute != null && isCondition && !isTypeAny) { // 条件 事件的处理
                // When an event trigger already exists or a time condition was chosen, the
                // property list opens with is_choice_event set instead of the event detail.
                if (isChoiceEvent || conditionIsChoiceTime) {
                    Bundle bundle = getOrCreateArguments();
                    bundle.putParcelable(DEVICE_KEY, deviceSnippet);
                    bundle.putBoolean("is_choice_event", true);
                    bundle.putBoolean(IS_CONDITION, true);
                    bundle.putBoolean(IS_TYPE_ANY, isTypeAny);
                    bundle.putBoolean(CONDITION_IS_CHOICE_TIME, conditionIsChoiceTime);
                    getAFManager().addFragment(SelectDevicePropertyFragment.class, bundle);
                } else {
                    Bundle bundle = null;

                    bundle = getOrCreateArguments();
                    // Otherwise the event detail picker opens with the event attribute, the device
                    // and property type 3.
                    SelectPropertyChildFragment fragment = new SelectPropertyChildFragment();
                    bundle.putParcelable("device_event_attribute", eventAttribute);
                    bundle.putParcelable(DEVICE_KEY, deviceSnippet);
                    fragment.setArguments(bundle);
                    fragment.getArguments().putInt("property_type", thingAbilityResponse.getType());

                    getAFManager().addFragment(fragment);

                }
            } else {
                Bundle bundle = getOrCreateArguments();
                SceneBaseTcaFragment fragment = null;
                // A property goes to the value picker. A service, or an event outside the
                // condition case, goes to the detail picker under its own key.
                if (property != null) { // 属性
                    fragment = SelectPropertyValueFragment.newInstance(deviceSnippet, property, bundle);
                }
                else if (serviceAttribute != null) {//服务
                    fragment = new SelectPropertyChildFragment();
                    bundle.putParcelable("device_attribute", serviceAttribute);
                    bundle.putParcelable(DEVICE_KEY, deviceSnippet);
                    fragment.setArguments(bundle);
                } else { // 事件
                    fragment = new SelectPropertyChildFragment();
                    bundle.putParcelable("device_event_attribute", eventAttribute);
                    bundle.putParcelable(DEVICE_KEY, deviceSnippet);
                    fragment.setArguments(bundle);
                }
                // Every branch has set arguments on the fragment by now, so getArguments() returns
                // the bundle that receives property_type.
                fragment.getArguments().putInt("property_type", thingAbilityResponse.getType());

                getAFManager().addFragment(fragment);
            }

        } else {// 属性多于1个或已保存过TCA
            // The property list receives the device and all condition flags, so it can apply the
            // same event and time rules itself.
            Bundle bundle = getOrCreateArguments();
            bundle.putParcelable(DEVICE_KEY, deviceSnippet);
            bundle.putBoolean("is_choice_event", isChoiceEvent);
            bundle.putBoolean(IS_CONDITION, isCondition);
            bundle.putBoolean(IS_TYPE_ANY, isTypeAny);
            bundle.putBoolean(CONDITION_IS_CHOICE_TIME, conditionIsChoiceTime);
            getAFManager().addFragment(SelectDevicePropertyFragment.class, bundle);
        }
    }

    /**
     * Scans the host activity's triggers and then its actions. It returns the first
     * DevicePropertyAction whose iotId equals this device and whose identifier matches any of the
     * given abilities, or null. For example, if a saved trigger uses identifier "PowerSwitch" on
     * this device and the device's only ability is "PowerSwitch", that action is returned and the
     * list screen opens instead of the shortcut.
     */
    private DevicePropertyAction findOnlyAction(String iotId, List<ThingAbilityResponse> thingAbilityList) {
        List<TCA> tcaList = new ArrayList<>();
        tcaList.addAll(((SceneBaseCreateActivity) getActivity()).getTriggerList());
        tcaList.addAll(((SceneBaseCreateActivity) getActivity()).getActionList());
        for (TCA tca : tcaList) {
            if (tca instanceof DevicePropertyAction) {

                DevicePropertyAction devicePropertyAction = (DevicePropertyAction) tca;
                for (int i = 0; i < thingAbilityList.size(); i++) {
                    ThingAbilityResponse propertyResponse = thingAbilityList.get(i);

                    if (devicePropertyAction.getIdentifier().equals(propertyResponse.getIdentifier())
                            && iotId.equals(devicePropertyAction.getIotId())) {
                        return devicePropertyAction;
                    }
                }
            }
        }
        return null;
    }

}
