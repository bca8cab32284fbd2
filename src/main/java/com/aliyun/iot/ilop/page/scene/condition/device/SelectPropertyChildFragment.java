/*
 * Lists the inner properties of one device service or event and collects a chosen value for each,
 * for the scene-editing flow. The service or event comes from the arguments. When no service is
 * given, it is looked up again in the device model through the presenter, using the
 * DeviceServiceAction passed in as transferred data, and that action's params are turned back into
 * per-property choices. Tapping a row opens SelectPropertyValueFragment, and chosen values return
 * through onNewIntent into mActionList, which the rows show as subtitles. In flow type 2 a save
 * button packs all the choices into one DeviceServiceAction and feeds it back.
 */
package com.aliyun.iot.ilop.page.scene.condition.device;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.scene.condition.SceneBaseTcaFragment;
import com.aliyun.iot.ilop.page.scene.condition.adapter.TextWithArrowRvAdapter;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.data.scene.DeviceServiceAction;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.page.scene.utils.Util;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.modules.api.intelligence.response.DeviceSnippet;
import com.aliyun.iot.modules.api.intelligence.response.DeviceTslResponse;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPropertyChildFragment extends SceneBaseTcaFragment implements SelectDevicePropertyContract.SelectDevicePropertyView {

    public static final String DEVICE_ATTRIBUTE = "device_attribute";
    public static final String DEVICE_EVENT_ATTRIBUTE = "device_event_attribute";
    /**
     * Set to true in the arguments of a value fragment opened from this list in flow type 2, and
     * set to false in this fragment's arguments when saving.
     */
    public static final String SELECT_TYPE_ACTION_MULTI = "SELECT_TYPE_ACTION_MULTI";

    public SelectDevicePropertyContract.SelectDevicePropertyPresenter mPresenter;
    public RecyclerView mRecyclerView;
    public DeviceTslResponse.Attribute mAttribute;
    public DeviceTslResponse.EventAttribute mEventAttribute;

    /**
     * Rows of the list: a service's properties filtered to supported data types, or an event's
     * output data left unfiltered.
     */
    public List<DeviceTslResponse.Property> mProperties = new ArrayList<>();
    /**
     * Chosen values keyed by property identifier; on save its size must equal the number of listed
     * rows.
     */
    public List<DevicePropertyAction> mActionList = new ArrayList<>();

    public TextWithArrowRvAdapter<DeviceTslResponse.Property> mAdapter;

    @Override
    public void doSomeDefaultSetting() {
        mPresenter = new SelectDevicePropertyPresenterImpl(this);

        mAttribute = getArguments().getParcelable(DEVICE_ATTRIBUTE);
        mEventAttribute = getArguments().getParcelable(DEVICE_EVENT_ATTRIBUTE);

        if (mAttribute != null) {
            mProperties.addAll(mAttribute.getProperties());
            removeUnsupportedProperties();

            // The title is set only when the top bar already exists; showDeviceProperty sets it
            // again after a service is restored.
            if (getTopBar() != null) {
                getTopBar().setTitle(mAttribute.getName());
            }
        } else if(mEventAttribute != null) {
            mProperties.addAll(mEventAttribute.getOutputData());
            if (mProperties != null) {
                for (DeviceTslResponse.Property p : mProperties) {
                    // showDeviceProperty later copies this event code into the rebuilt
                    // DevicePropertyAction when it is not null.
                    p.setEventCode(mEventAttribute.getIdentifier());//保存到Property中，用户区分与服务数据的区别
                }
            }
            if (getTopBar() != null) {
                getTopBar().setTitle(mEventAttribute.getName());
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_select_property_child;
    }

    @Override
    public void initView(View contentView) {
        mRecyclerView = contentView.findViewById(R.id.recyclerView);
        mAdapter = new TextWithArrowRvAdapter<DeviceTslResponse.Property>(mProperties) {
            @Override
            public void convert(BaseViewHolder helper, DeviceTslResponse.Property item, TextView mainTextView, ImageView imageView) {
                mainTextView.setText(item.getName());
                // The subtitle is made visible, and the first action in mActionList whose
                // identifier matches the row supplies its text through Util.getDisplayName.
                TextView subTextView = helper.getView(R.id.list_item_text_with_arrow_sub_tv);
                subTextView.setVisibility(View.VISIBLE);

                for (DevicePropertyAction a : mActionList) {
                    if(item.getIdentifier().equals(a.getIdentifier())) {
                        subTextView.setText(Util.getDisplayName(a.getValueDescription(), a.getValue()));
                        break;
                    }
                }
            }
        };
        mAdapter.bindToRecyclerView(mRecyclerView);


        // Flow type 2 adds a save button, and its rows open value pages that carry any earlier
        // choice; in other flows a tap simply opens a value page.
        if (getArguments().getInt("FLOW_TYPE_KEY") == 2) {
            UINavigationBar.UIBarButtonItem save_item = new UINavigationBar.UIBarButtonItem(getString(R.string.component_save), new CustomAction() {
                @Override
                public void onClick(View v) {
                    // Saving needs as many choices as listed rows. For example, three properties
                    // with two chosen show the "no action" toast and nothing is fed back.
                    if (mActionList.isEmpty() || (mProperties.size() != mActionList.size())) {
                        showToast(getString(R.string.scene_create_scene_save_no_action_tips));
                        return;
                    }
                    DeviceServiceAction action;
                    // An existing transferred action is reused with its device fields. A new
                    // action copies product key, name, image, iotId and nick name from the
                    // "device" argument and stops with a toast if that argument is missing.
                    DeviceServiceAction tmp = getTransferredTcaData(DeviceServiceAction.class);
                    if (tmp == null) {
                        action = new DeviceServiceAction();
                        DeviceSnippet deviceSnippet = getArguments().getParcelable("device");
                        if (deviceSnippet == null) {
                            showToast(getString(R.string.scene_reorder_failed));
                            return;
                        }
                        action.setProductKey(deviceSnippet.getProductKey());
                        action.setDeviceName(deviceSnippet.getDeviceName());
                        action.setImageUrl(deviceSnippet.getImage());
                        action.setIotId(deviceSnippet.getIotId());
                        action.setNickName(deviceSnippet.getNickName());
                    } else {
                        action = tmp;
                    }

                    // The identifier and name are taken from mAttribute, the service this list was
                    // built from.
                    action.setIdentifier(mAttribute.getIdentifier());
                    action.setIdentifierName(mAttribute.getName());
                    action.setPropertyType(getArguments().getInt(SelectDevicePropertyFragment.PROPERTY_TYPE_KEY));

                    // Maps each chosen identifier to its typed value; if two actions share an
                    // identifier, the later one overwrites the earlier in the map.
                    Map<String, Object> params = new HashMap<>();
                    for (DevicePropertyAction a : mActionList) {
                        params.put(a.getIdentifier(), a.getTypedValue());
                    }
                    action.setParams(params);
                    Bundle data = new Bundle();
                    data.putParcelable("TCA_DATA_KEY", action);
                    // The flag is reset in this fragment's arguments before the combined action is
                    // fed back under TCA_DATA_KEY.
                    getArguments().putBoolean(SELECT_TYPE_ACTION_MULTI, false);
                    feedback(data);
                }
            });
            getTopBar().addItem(save_item);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    // Each value fragment gets a clone of the argument bundle, so the
                    // SELECT_TYPE_ACTION_MULTI and TCA_DATA_KEY entries put on it below do not
                    // land in this fragment's own arguments.
                    SelectPropertyValueFragment valueFragment = SelectPropertyValueFragment.newInstance((DeviceSnippet) getArguments().getParcelable("device"),
                            mProperties.get(position), (Bundle) getOrCreateArguments().clone());
                    valueFragment.getArguments().putBoolean(SELECT_TYPE_ACTION_MULTI, true);
                    // A value already chosen for this row is passed to the value fragment as
                    // TCA_DATA_KEY.
                    for (DevicePropertyAction a : mActionList) {
                        if (a.getIdentifier().equals(mProperties.get(position).getIdentifier())) {
                            valueFragment.getArguments().putParcelable("TCA_DATA_KEY", a);
                            break;
                        }
                    }
                    getAFManager().addFragment(valueFragment);
                }
            });
        } else {
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    SelectPropertyValueFragment valueFragment = SelectPropertyValueFragment.newInstance((DeviceSnippet) getArguments().getParcelable("device"),
                            mProperties.get(position), (Bundle) getOrCreateArguments().clone());
                    getAFManager().addFragment(valueFragment);
                }
            });
        }

        // With no service in the arguments, the presenter is asked for the model using the
        // transferred action's iotId and flow type. With no transferred action, nothing is
        // requested.
        if (mAttribute == null) {//从服务返回数据
            DeviceServiceAction action = getTransferredTcaData(DeviceServiceAction.class);
            if (action != null) {
                mPresenter.getDeviceTsl(action.getIotId(), getArguments().getInt("FLOW_TYPE_KEY"));
            }
        } else {
            refreshView();
        }
    }


    @Override
    public void onNewIntent(Bundle bundle) {
        // contains relies on DevicePropertyAction.equals, so only an equal action is skipped as a
        // duplicate; the list is redrawn either way.
        DevicePropertyAction action = bundle.getParcelable("TCA_DATA_KEY");
        if (action != null && !mActionList.contains(action)) {
            mActionList.add(action);
        }
        refreshView();
    }


    @Override
    public void showDeviceProperty(ThingAbilityWithTslResponse thingAbilityWithTslResponse) {
        // The presenter is only called from initView when a transferred DeviceServiceAction
        // exists, so action is non-null here.
        DeviceServiceAction action = getTransferredTcaData(DeviceServiceAction.class);
        Map<String, Object> params = action.getParams();
        //取出对应的action，对应的value，显示
        int propertyType = getArguments().getInt(SelectDevicePropertyFragment.PROPERTY_TYPE_KEY);
        // Type 2 looks the saved identifier up among services and type 3 among events. Only a
        // found service fills and filters mProperties and sets the title.
        if (propertyType == 2) {
            for (DeviceTslResponse.Attribute a : thingAbilityWithTslResponse.getDeviceTslResponse().getServices()) {
                if (action.getIdentifier().equals(a.getIdentifier())) {
                    mAttribute = a;
                }
            }
        } else if (propertyType == 3) {
            for (DeviceTslResponse.EventAttribute e : thingAbilityWithTslResponse.getDeviceTslResponse().getEvents()) {
                if (action.getIdentifier().equals(e.getIdentifier())) {
                    mEventAttribute = e;
                }
            }
        }

        if (mAttribute != null) {
            mProperties.addAll(mAttribute.getProperties());
            removeUnsupportedProperties();

            getTopBar().setTitle(mAttribute.getName());
        }


        // For each saved param, the first listed property with the same identifier produces a
        // DevicePropertyAction. It carries the device fields of the transferred action, the
        // property type from the arguments, and the property's identifier, name and any event
        // code.
        for (Map.Entry<String, Object> p : params.entrySet()) {
            for (DeviceTslResponse.Property property : mProperties) {
                if (property.getIdentifier().equals(p.getKey())) {
                    DevicePropertyAction a = new DevicePropertyAction();
                    DeviceServiceAction sa = getTransferredTcaData(DeviceServiceAction.class);
                    a.setDeviceName(sa.getDeviceName());
                    a.setImageUrl(sa.getImageUrl());
                    a.setIotId(sa.getIotId());
                    a.setProductKey(sa.getProductKey());
                    a.setNickName(sa.getNickName());
                    a.setPropertyType(getArguments().getInt(SelectDevicePropertyFragment.PROPERTY_TYPE_KEY));

                    a.setIdentifier(property.getIdentifier());
                    if(property.getEventCode() != null){
                        a.setEventCode(property.getEventCode());
                    }
                    a.setIdentifierName(property.getName());
                    // For bool and enum the description is also looked up in the data type's
                    // specs, using the value's string form as the key; other types keep only the
                    // value.
                    if(property.getDataType().getType().equals("bool") || property.getDataType().getType().equals("enum")) {
                        a.setValue(Util.stringValueOf(p.getValue()));
                        a.setValueDescription(Util.stringValueOf(property.getDataType().getSpecs().get(Util.stringValueOf(p.getValue()))));
                    }else{
                        a.setValue(Util.stringValueOf(p.getValue()));
                    }
                    mActionList.add(a);
                    break;
                }
            }
        }

        refreshView();
    }

    /**
     * An empty list hides the RecyclerView and shows empty_layout; otherwise the list is shown and
     * redrawn. getView() must already exist here.
     */
    private void refreshView() {
        if (mProperties.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            getView().findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.empty_layout).setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps only int, float, double, enum and bool properties. The walk runs backwards so that
     * remove(i) never shifts an unvisited element. For example, with [int, text, bool], index 2 is
     * kept, index 1 is removed and index 0 is kept, leaving [int, bool].
     */
    private void removeUnsupportedProperties() {
        String[] supportProperties = {"int", "float", "double", "enum", "bool"};
        for (int i = mProperties.size() - 1; i >= 0; i--) {
            DeviceTslResponse.Property p = mProperties.get(i);
            String type = p.getDataType().getType();
            boolean isSupport = false;
            for (String s : supportProperties) {
                if(s.equals(type)) {
                    isSupport = true;
                }
            }

            if(!isSupport) {
                mProperties.remove(i);
            }
        }
    }
}
