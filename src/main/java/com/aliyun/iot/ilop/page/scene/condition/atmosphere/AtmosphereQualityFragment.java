/*
 * Edits a weather-based scene condition: sunrise or sunset, outdoor temperature, outdoor humidity
 * or PM2.5 level. initView builds the parameter view that matches the type argument, prefills it
 * from any transferred action, and takes the location from an incoming action, from a device fix
 * that the presenter resolves, or from a city picked in SwitchCityFragment. The save button writes
 * the chosen values and location into an action, stores it under "TCA_DATA_KEY" in the arguments
 * bundle and feeds that bundle back. mLocationInfo is shared by the location callbacks, the city
 * result and save.
 */
package com.aliyun.iot.ilop.page.scene.condition.atmosphere;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.scene.condition.atmosphere.view.AtmosphereQualityView;
import com.aliyun.iot.ilop.page.scene.condition.atmosphere.view.HumiditySelectView;
import com.aliyun.iot.ilop.page.scene.condition.atmosphere.view.SingleChoiceView;
import com.aliyun.iot.ilop.page.scene.condition.atmosphere.view.TemperatureView;
import com.aliyun.iot.ilop.page.scene.data.LocationInfo;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereAction;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereHumidityAction;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereSunAction;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereTemperatureAction;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.page.scene.utils.OnLocationChangeListener;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AtmosphereQualityFragment extends SceneLocationFragment implements AtmosphereQualityContract.View {

    /**
     * Arguments key for the condition type, read again in initView.
     */
    public static final String ATMOSPHERE_TYPE = "atmosphereType";
    public AtmosphereQualityContract.Presenter mPresenter;

    public AtmosphereQualityView qualityView;

    /**
     * Type codes compared both when building the view and when saving.
     */
    public static final int TYPE_SUN = 0;//sunrise and sunset
    public static final int TYPE_TEMPERATURE = 1; // temperature
    public static final int TYPE_HUMIDITY = 2; // humidity
    public static final int TYPE_AIR_PM2D5 = 3; // pm2.5 air quality

    public TextView mCurrentCityTextView;
    /**
     * Set by the city picker result or the presenter lookup; stays null until one of them
     * succeeds, and save copies its name and id into the action.
     */
    public LocationInfo mLocationInfo;

    public static AtmosphereQualityFragment newInstance(String atmosphereType) {
        AtmosphereQualityFragment fragment = new AtmosphereQualityFragment();
        Bundle args = new Bundle();
        args.putString(ATMOSPHERE_TYPE, atmosphereType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void doSomeDefaultSetting() {
        // mLocationListener forwards coordinates to mPresenter, so the presenter must exist before
        // any location arrives.
        mPresenter = new AtmosphereQualityPresenterImpl(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_atmosphere_quality;
    }

    /**
     * Matched in onFragmentResult to recognise the city picker's answer.
     */
    public static final int CHOOSE_CITY_REQUEST_CODE = 99;
    @Override
    public void initView(View rootView) {
        int type = getArguments().getInt(ATMOSPHERE_TYPE);
        mCurrentCityTextView = rootView.findViewById(R.id.fragment_atmosphere_param_city_tv);

        if(type == TYPE_SUN){
            getTopBar().setTitle(getString(R.string.scene_sunrise_and_sunset));
            qualityView = new SingleChoiceView();
            ((SingleChoiceView)qualityView).setDataList(new ArrayList<String>(Arrays.asList(getString(R.string.scene_at_sunrise), getString(R.string.scene_at_sunset))));

            AtmosphereSunAction action = getTransferredTcaData(AtmosphereSunAction.class);
            if(action != null){

                // Index 0 is sunrise and 1 is sunset, the same order save uses to write "SUNRISE"
                // or "SUNSET"; any other status leaves no preselection.
                if("SUNRISE".equals(action.getSunStatus())){
                    ((SingleChoiceView)qualityView).setDefaultCheckIndex(0);
                }else if("SUNSET".equals(action.getSunStatus())){
                    ((SingleChoiceView)qualityView).setDefaultCheckIndex(1);
                }
            }

        } else if(type == TYPE_TEMPERATURE){
            getTopBar().setTitle(getString(R.string.scene_outdoor_temprature));
            qualityView = new TemperatureView();
            // May be null; the view then keeps its own starting values.
            AtmosphereTemperatureAction action = getTransferredTcaData(AtmosphereTemperatureAction.class);

            ((TemperatureView)qualityView).initWithAction(action);
        } else if(type == TYPE_HUMIDITY){
            getTopBar().setTitle(getString(R.string.scene_outdoor_humidity));
            qualityView = new HumiditySelectView();

            ((HumiditySelectView)qualityView).setSuffix("%");
            // Offers whole percentages from 0 to 100.
            List<Integer> data = new ArrayList<>();
            for(int i=0;i<=100;++i){
                data.add(i);
            }
            ((HumiditySelectView)qualityView).setData(data);

            AtmosphereHumidityAction action = getTransferredTcaData(AtmosphereHumidityAction.class);
            if(action != null){

                // Only a non-empty, all-digit compare value is applied, so "55" selects 55 while
                // "5.5" is ignored.
                if(!TextUtils.isEmpty(action.getCompareValue()) && TextUtils.isDigitsOnly(action.getCompareValue())){
                    ((HumiditySelectView)qualityView).setSelection(Integer.parseInt(action.getCompareValue()));
                }

                // "<" selects compare index 1; save maps index 0 to ">" and any other index to
                // "<".
                if("<".equals(action.getCompareType())) ((HumiditySelectView)qualityView).setCompareSelection(1);

            }else
                ((HumiditySelectView)qualityView).setSelection(40);


        } else if(type == TYPE_AIR_PM2D5){
            // No title is set and nothing is preselected for PM2.5.
            qualityView = new SingleChoiceView();
            ((SingleChoiceView)qualityView).setDataList(new ArrayList<String>(Arrays.asList(getString(R.string.scene_pm2d5_good), getString(R.string.scene_pm2d5_fine), getString(R.string.scene_pm2d5_bad))));
        }


        if(qualityView != null){
            FrameLayout paramFl = rootView.findViewById(R.id.fragment_atmosphere_param_fl);
            View v = qualityView.createView(getContext());
            // The parameter view fills the width and takes its own height inside the frame.
            paramFl.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }


        rootView.findViewById(R.id.fragment_atmosphere_param_current_city_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                // Opens the city picker for a result; its answer comes back through
                // onFragmentResult with CHOOSE_CITY_REQUEST_CODE.
                getAFManager().addFragmentForResult(SwitchCityFragment.class, data, CHOOSE_CITY_REQUEST_CODE);
            }
        });


        getTopBar().addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.component_save), new CustomAction() {
            @Override
            public void onClick(View view) {
                // Saving needs a location source: either a city or fix already resolved, or an
                // incoming action.
                if(mLocationInfo == null && getArguments().getParcelable("TCA_DATA_KEY") == null){
                    showToast(getString(R.string.scene_no_location_tips));
                    return;
                }
                Bundle bundle = getOrCreateArguments();
                AtmosphereAction action = null;
                // Each branch starts from the action returned by getTransferredTcaData when there
                // is one, or a new one, and then overwrites only the fields this screen edits.
                if(type == TYPE_SUN){
                    action = getTransferredTcaData(AtmosphereSunAction.class);
                    if(action == null){
                        action = new AtmosphereSunAction();
                    }
                    ((AtmosphereSunAction)action).setSunStatus(((SingleChoiceView)qualityView).getSelectedIndex() == 0 ? "SUNRISE" : "SUNSET");

                } else if(type == TYPE_TEMPERATURE){
                    action = getTransferredTcaData(AtmosphereTemperatureAction.class);
                    if(action == null){
                        action = new AtmosphereTemperatureAction();
                    }

                    ((AtmosphereTemperatureAction)action).setCompareType(((TemperatureView)qualityView).getCompareType() == 0 ? ">" : "<");
                    ((AtmosphereTemperatureAction)action).setCompareValue(String.valueOf(((TemperatureView)qualityView).getSelectValue()));
                    ((AtmosphereTemperatureAction)action).setUnitType(((TemperatureView)qualityView).isCentigradeType() ? "C" : "F");

                } else if(type == TYPE_HUMIDITY){
                    action = getTransferredTcaData(AtmosphereHumidityAction.class);
                    if(action == null){
                        action = new AtmosphereHumidityAction();
                    }

                    ((AtmosphereHumidityAction)action).setCompareType(((HumiditySelectView)qualityView).getCompareType() == 0 ? ">" : "<");
                    ((AtmosphereHumidityAction)action).setCompareValue(String.valueOf(((HumiditySelectView)qualityView).getSelectValue()));
                }

                // Only the sun, temperature and humidity branches build an action, so for the
                // PM2.5 type nothing is fed back.
                if(action == null) return;

                // Without a resolved location the action keeps whatever location it already
                // carried.
                if(mLocationInfo != null){
                    action.setLocationName(mLocationInfo.getLocationName());
                    action.setLocationId(mLocationInfo.getLocationId());
                }

                bundle.putParcelable("TCA_DATA_KEY", action);
                // The action travels back to the caller inside the fragment's own arguments
                // bundle.
                feedback(bundle);
            }
        }));


        // An incoming action already names its location, so it is shown and no device fix is
        // requested.
        AtmosphereAction action = getArguments().getParcelable("TCA_DATA_KEY");
        if(action != null){
            mCurrentCityTextView.setText(action.getLocationName());
        }else{
            requestLocation(mLocationListener);
        }
    }

    public OnLocationChangeListener mLocationListener = new OnLocationChangeListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Callbacks can arrive after the fragment leaves its activity, when views and
            // arguments must not be touched.
            if(isDetached() || !isAdded()) return;

            if(location == null){
                showLocatingFailed();
                return;
            }
            // Longitude goes in as gpsx and latitude as gpsy, both narrowed from double to float.
            mPresenter.getLocation((float) location.getLongitude(), (float) location.getLatitude());
        }

        @Override
        public void onTimeOut() {
            if(isDetached() || !isAdded()) return;

            // A timeout counts as failure only when no location has been resolved and none came
            // with an incoming action.
            if(mLocationInfo == null && getArguments().getParcelable("TCA_DATA_KEY") == null){
                showLocatingFailed();
            }
        }
    };

    private void showLocatingFailed(){
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // A result with no data bundle leaves the current location unchanged.
        if(requestCode == CHOOSE_CITY_REQUEST_CODE && data != null){
            mLocationInfo = data.getParcelable("location");
            updateLocationInfo(mLocationInfo);
        }
    }

    @Override
    public void updateLocationInfo(LocationInfo locationInfo) {
        // Also called by the presenter, with null when the lookup fails.
        if(isDetached() || !isAdded()) return;

        if(locationInfo == null){
            showLocatingFailed();
        }else {
            mLocationInfo = locationInfo;
            mCurrentCityTextView.setText(locationInfo.getLocationName());
        }
    }

    @Override
    public void disableRetry(String message) {

    }

}
