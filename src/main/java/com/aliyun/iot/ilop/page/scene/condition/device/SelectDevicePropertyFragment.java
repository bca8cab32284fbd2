/*
 * Lists a device's abilities (properties, services and events) and opens the next step of the
 * scene-editing flow for the ability the user taps. doSomeDefaultSetting reads the device, the
 * flow type and the event, condition, any-type and time flags from the fragment arguments.
 * initView builds the list and asks the presenter for the abilities and device model, and the
 * presenter answers through showDeviceProperty. A tapped ability is looked up by identifier in the
 * stored device model and handed to SelectPropertyValueFragment for a property, or to
 * SelectPropertyChildFragment for a service or event, which is then pushed on the fragment
 * manager.
 */
package com.aliyun.iot.ilop.page.scene.condition.device;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.scene.condition.SceneBaseTcaFragment;
import com.aliyun.iot.ilop.page.scene.condition.adapter.TextWithArrowRvAdapter;
import com.aliyun.iot.ilop.page.scene.utils.Util;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.modules.api.intelligence.response.DeviceSnippet;
import com.aliyun.iot.modules.api.intelligence.response.DeviceTslResponse;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityResponse;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectDevicePropertyFragment extends SceneBaseTcaFragment implements SelectDevicePropertyContract.SelectDevicePropertyView {

    /**
     * Argument keys read in doSomeDefaultSetting; PROPERTY_TYPE_KEY is also written into the next
     * fragment's arguments with the tapped ability's type.
     */
    public static final String IS_CHOICE_EVENT = "is_choice_event";
    public static final String IS_CONDITION = "is_condition";
    public static final String IS_TYPE_ANY = "is_type_any";
    public static final String CONDITION_IS_CHOICE_TIME = "condition_is_choice_time";
    public static final String PROPERTY_TYPE_KEY = "property_type";

    public SelectDevicePropertyContract.SelectDevicePropertyPresenter mPresenter;
    public DeviceSnippet mDevice;
    public RecyclerView mRecyclerView;
    public TextWithArrowRvAdapter<ThingAbilityResponse> mAdapter;

    public List<ThingAbilityResponse> mPropertyList = new ArrayList<>();
    /**
     * Adapter positions that ignore taps and stop the single-ability auto-open; nothing in this
     * class adds to it.
     */
    public List<Integer> mDisabledItems = new ArrayList<>();
    public boolean isChoiceEvent;
    public boolean isCondition;

    public boolean isTypeAny;

    public boolean conditionIsChoiceTime;

    /**
     * Read from "FLOW_TYPE_KEY" with a default of 0 and passed to the presenter together with the
     * device iotId.
     */
    public int mFlowType;

    @Override
    public void doSomeDefaultSetting() {
        mPresenter = new SelectDevicePropertyPresenterImpl(this);

        // getArguments() must be non-null here, and mDevice is dereferenced in initView, so the
        // "device" parcel is required.
        mDevice = getArguments().getParcelable("device");
        mFlowType = getArguments().getInt("FLOW_TYPE_KEY", 0);
        isChoiceEvent = getArguments().getBoolean(IS_CHOICE_EVENT);
        isCondition = getArguments().getBoolean(IS_CONDITION);
        isTypeAny = getArguments().getBoolean(IS_TYPE_ANY);
        conditionIsChoiceTime = getArguments().getBoolean(CONDITION_IS_CHOICE_TIME);
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_select_device_property;
    }

    @Override
    public void initView(View contentView) {
        mRecyclerView = contentView.findViewById(R.id.fragment_select_device_property_rv);
        // The title is built by Util.getDisplayName from the nick name and the device name.
        getTopBar().setTitle(Util.getDisplayName(mDevice.getNickName(), mDevice.getDeviceName()));

        mAdapter = new TextWithArrowRvAdapter<ThingAbilityResponse>(mPropertyList) {
            @Override
            public void convert(BaseViewHolder helper, final ThingAbilityResponse item,
                                TextView mainTextView, ImageView imageView) {
                ConstraintLayout layout = helper.itemView.findViewById(R.id.cl_item);
                // With isTypeAny every row is enabled; otherwise a row of type 3 is disabled while
                // an event or a time is being chosen.
                if (!isTypeAny) {
                    //条件中起因不能选事件
                    if (item.getType() == 3 && (isChoiceEvent || conditionIsChoiceTime)) {
                        layout.setEnabled(false);
                    } else {
                        layout.setEnabled(true);
                    }
                } else {
                    layout.setEnabled(true);
                }

                float alpha = mDisabledItems.contains(helper.getAdapterPosition()) ? 0.4f : 1f;
                helper.itemView.setAlpha(alpha);
                // The row's alpha is set from its enabled state, so a disabled row, such as a type
                // 3 row while isChoiceEvent is true, is drawn at 0.4.
                alpha = layout.isEnabled() ? 1f : 0.4f;
                helper.itemView.setAlpha(alpha);
                mainTextView.setText(item.getName());
            }
        };

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.bindToRecyclerView(mRecyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mDisabledItems.contains(position)) {
                    return;
                }

                ThingAbilityResponse t = mPropertyList.get(position);
                toPropertyDetailPage(t);
            }
        });

        // Loading starts only after mAdapter exists, because on a cache hit the presenter calls
        // showDeviceProperty synchronously and that calls notifyDataSetChanged on the adapter.
        initData();
    }


    private void initData() {
        mPresenter.getDeviceTsl(mDevice.getIotId(), mFlowType);
    }

    /**
     * Device model searched by toPropertyDetailPage; it is set in showDeviceProperty before any
     * row is listed.
     */
    public ThingAbilityWithTslResponse mThingAbilityWithTslResponse;

    @Override
    public void showDeviceProperty(ThingAbilityWithTslResponse thingAbilityWithTslResponse) {
        mThingAbilityWithTslResponse = thingAbilityWithTslResponse;

        // Appends to the list that backs the adapter, then redraws it.
        mPropertyList.addAll(thingAbilityWithTslResponse.getThingAbilities());
        mAdapter.notifyDataSetChanged();

        // With exactly one ability and no disabled positions, its next page opens at once. The
        // exception is when isCondition and isChoiceEvent are both true and isTypeAny is false:
        // the method returns and the user has to pick the row.
        if (mPropertyList.size() == 1 && mDisabledItems.isEmpty()) {
            if (isCondition && isChoiceEvent) {
                if (!isTypeAny) {
                    return;
                }
            }
            toPropertyDetailPage(mPropertyList.get(0));
        }
    }

    /**
     * Finds the model entry for the ability by identifier. Type 1 searches properties, 2 services
     * and 3 events; any other type matches nothing. The property loop stops at its first match,
     * while the service and event loops keep the last match.
     */
    private void toPropertyDetailPage(ThingAbilityResponse ability) {
        int propertyType = ability.getType();

        DeviceTslResponse.Property p = null;
        DeviceTslResponse.Attribute a = null;
        DeviceTslResponse.EventAttribute ea = null;


        if (propertyType == 1) {
            for (DeviceTslResponse.Property pp : mThingAbilityWithTslResponse.getDeviceTslResponse().getProperties()) {
                if (pp.getIdentifier().equals(ability.getIdentifier())) {
                    p = pp;
                    break;
                }
            }
        } else if (propertyType == 2) {
            for (DeviceTslResponse.Attribute aa : mThingAbilityWithTslResponse.getDeviceTslResponse().getServices()) {
                if (ability.getIdentifier().equals(aa.getIdentifier())) {
                    a = aa;
                }
            }
        } else if (propertyType == 3) {
            for (DeviceTslResponse.EventAttribute ee : mThingAbilityWithTslResponse.getDeviceTslResponse().getEvents()) {
                if (ability.getIdentifier().equals(ee.getIdentifier())) {
                    ea = ee;
                }
            }
        }

        // When nothing matches, including an unknown type, a "function unsupported" toast is shown
        // and no page opens.
        if (p == null && a == null && ea == null) {
            showToast(getString(R.string.scene_function_unsupported));
            return;
        }

        // The next fragment receives the bundle returned by getOrCreateArguments, with the service
        // or event added under its own key.
        Bundle bundle = getOrCreateArguments();
        SceneBaseTcaFragment fragment;
        if (p != null) {
            fragment = SelectPropertyValueFragment.newInstance(mDevice, p, bundle);
        } else if (a != null) {
            fragment = new SelectPropertyChildFragment();
            bundle.putParcelable("device_attribute", a);
            fragment.setArguments(bundle);
        } else {
            fragment = new SelectPropertyChildFragment();
            bundle.putParcelable(SelectPropertyChildFragment.DEVICE_EVENT_ATTRIBUTE, ea);
            fragment.setArguments(bundle);
        }
        // The ability type (1, 2 or 3) goes into the next fragment's arguments.
        // SelectPropertyChildFragment reads it to set the action's property type and to choose
        // between services and events when it restores a saved action.
        fragment.getArguments().putInt(PROPERTY_TYPE_KEY, ability.getType());
        getAFManager().addFragment(fragment);
    }
}
