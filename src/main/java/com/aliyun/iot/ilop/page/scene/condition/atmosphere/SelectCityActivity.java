/*
 * City search page used to choose a home's location. Search, list and empty-state handling are
 * shared with SwitchCityFragment through bindSearch and showLocations, and SwitchCityPresenterImpl
 * drives the search. A chosen city comes back through updateLocationInfo, which returns RESULT_OK
 * with the city's fields and closes the page.
 */
package com.aliyun.iot.ilop.page.scene.condition.atmosphere;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.aliyun.iot.ilop.page.scene.base.SceneBaseActivity;
import com.aliyun.iot.ilop.page.scene.condition.adapter.TextWithArrowRvAdapter;
import com.aliyun.iot.ilop.page.scene.data.LocationInfo;
import com.aliyun.iot.ilop.page.scene.network.Response;
import com.aliyun.iot.ilop.page.scene.pagemanage.AFManager;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The city page (https://com.aliyun.iot.ilop/page/scene/selectCity) that the home pages open for a
 * home's location: the cities whose names start with the typed text; the chosen one goes back to
 * the caller as locationId, countryName, administrativeAreaName and locationName.
 */
public class SelectCityActivity extends SceneBaseActivity implements SwitchCityContract.View {

    public EditText mSearchEt;
    public TextView mEmptyTv;
    public TextWithArrowRvAdapter<LocationInfo> mAdapter;
    /**
     * The same list is given to bindSearch and showLocations, so both work on the data the adapter
     * shows.
     */
    public List<LocationInfo> mLocations = new ArrayList<>();
    public SwitchCityContract.Presenter mSwitchCityPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_fragment_switch_city);
        // A fragment manager is created on the scene_fragment_container of the layout and stored
        // in mAFragmentManager.
        mAFragmentManager = new AFManager(this, R.id.scene_fragment_container);
        // The presenter is created before bindSearch, which is given it to run the searches.
        mSwitchCityPresenter = new SwitchCityPresenterImpl(this);
        UINavigationBar topBar = findViewById(R.id.top_bar);
        topBar.setTitle(getString(R.string.scene_switch_city));
        topBar.setNavigationBackAction(v -> finish());
        mSearchEt = findViewById(R.id.fragment_switch_city_search_et);
        mEmptyTv = findViewById(R.id.fragment_switch_city_empty_tv);
        mAdapter = SwitchCityFragment.bindSearch(this, mSearchEt, findViewById(R.id.fragment_switch_city_rv), mLocations, mSwitchCityPresenter);
    }

    @Override
    public void showLocations(Response<List<LocationInfo>> response) {
        // The activity's own views and list are passed in, so the fragment's code fills this page.
        SwitchCityFragment.showLocations(response, mSearchEt, mLocations, mEmptyTv, mAdapter);
    }

    @Override
    public void updateLocationInfo(LocationInfo locationInfo) {
        // A null location leaves the page open with no result set.
        if (locationInfo == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("locationId", locationInfo.getLocationId());
        data.putExtra("countryName", locationInfo.getCountryName());
        data.putExtra("administrativeAreaName", locationInfo.getAdministrativeAreaName());
        data.putExtra("locationName", locationInfo.getLocationName());
        // The four extras are read back by the page that opened this one.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void disableRetry(String message) {
        // Only shows the message as a toast; nothing else on the page changes.
        showToast(message);
    }

    @Override
    public void onDestroy() {
        // The presenter is told to stop before the activity is destroyed.
        mSwitchCityPresenter.die();
        super.onDestroy();
    }
}
