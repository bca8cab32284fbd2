/*
 * A city search page. Each edit of the search field either clears the list (blank text) or asks
 * the presenter for cities starting with the text. The presenter's answer comes back through
 * showLocations, which fills the shared mLocations list behind the adapter. Tapping a row pops
 * this page with the chosen city as the result. The static bindSearch and showLocations take every
 * widget as a parameter, so another screen can reuse the same behaviour.
 */
package com.aliyun.iot.ilop.page.scene.condition.atmosphere;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.scene.base.SceneBaseFragment;
import com.aliyun.iot.ilop.page.scene.condition.adapter.TextWithArrowRvAdapter;
import com.aliyun.iot.ilop.page.scene.data.LocationInfo;
import com.aliyun.iot.ilop.page.scene.network.Response;
import com.aliyun.iot.ilop.scene.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换城市: the cities whose names start with the typed text; the chosen one goes back to the
 * weather condition page under "location".
 */
public class SwitchCityFragment extends SceneBaseFragment implements SwitchCityContract.View {

    public EditText mSearchEt;
    public TextView mEmptyTv;
    public RecyclerView mRecyclerView;
    public TextWithArrowRvAdapter<LocationInfo> mAdapter;
    /**
     * The one list instance handed to the adapter; it is cleared and refilled in place, never
     * replaced, so the adapter and the click handler keep using the same data.
     */
    public List<LocationInfo> mLocations = new ArrayList<>();
    public SwitchCityContract.Presenter mSwitchCityPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_switch_city;
    }

    @Override
    public void doSomeDefaultSetting() {
        // Must run before initView, because bindSearch captures this presenter in the text watcher
        // at the moment it is called.
        mSwitchCityPresenter = new SwitchCityPresenterImpl(this);
    }

    @Override
    public void initView(View rootView) {
        getTopBar().setTitle(getString(R.string.scene_switch_city));
        mSearchEt = rootView.findViewById(R.id.fragment_switch_city_search_et);
        mEmptyTv = rootView.findViewById(R.id.fragment_switch_city_empty_tv);
        mRecyclerView = rootView.findViewById(R.id.fragment_switch_city_rv);
        mAdapter = bindSearch(this, mSearchEt, mRecyclerView, mLocations, mSwitchCityPresenter);
    }

    /**
     * Lists in recyclerView the cities whose names start with the text typed in searchEt (here and
     * on SelectCityActivity); a tap hands the city to view.updateLocationInfo.
     */
    static TextWithArrowRvAdapter<LocationInfo> bindSearch(SwitchCityContract.View view, EditText searchEt, RecyclerView recyclerView,
                                                           List<LocationInfo> locations, SwitchCityContract.Presenter presenter) {
        TextWithArrowRvAdapter<LocationInfo> adapter = new TextWithArrowRvAdapter<LocationInfo>(locations) {
            @Override
            public void convert(BaseViewHolder helper, LocationInfo item, TextView tv, ImageView iv) {
                tv.setText(item.getLocationName());
            }
        };
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View v, int position) {
                // The position is looked up in locations, the list handed to the adapter, so
                // showLocations must keep refilling that same list.
                view.updateLocationInfo(locations.get(position));
            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so spaces alone count as blank; a blank field clears the list locally
                // with no query, and anything else is sent as the prefix.
                String prefix = s.toString().trim();
                if (TextUtils.isEmpty(prefix)) {
                    view.showLocations(null);
                } else {
                    presenter.queryLocations(prefix);
                }
            }
        });
        return adapter;
    }

    @Override
    public void showLocations(Response<List<LocationInfo>> response) {
        showLocations(response, mSearchEt, mLocations, mEmptyTv, mAdapter);
    }

    /**
     * The list and its no-city text follow the text in the field: an answer to a text typed over or
     * cleared since is dropped, and a blank field (response null) shows neither.
     */
    static void showLocations(Response<List<LocationInfo>> response, EditText searchEt, List<LocationInfo> locations, TextView emptyTv,
                              TextWithArrowRvAdapter<LocationInfo> adapter) {
        // An answer whose queryPattern differs from the field's current trimmed text is stale and
        // ignored, e.g. a late answer for "Hang" arriving after the field became "Hangz"; an
        // answer without request params is always accepted.
        String prefix = searchEt.getText().toString().trim();
        if (response != null && response.getRequestParams() != null
                && !prefix.equals(response.getRequestParams().get("queryPattern"))) {
            return;
        }
        // Cleared even when the response has no data, so a failed or empty query empties the list.
        locations.clear();
        if (response != null && response.getData() != null) {
            locations.addAll(response.getData());
        }
        // The no-city text shows only for an empty result of a non-blank search, not for the blank
        // field.
        emptyTv.setVisibility(locations.isEmpty() && !TextUtils.isEmpty(prefix) ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * The chosen city is handed back to the page that opened this one.
     */
    @Override
    public void updateLocationInfo(LocationInfo locationInfo) {
        // A null city pops nothing and leaves the page open.
        if (locationInfo == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putParcelable("location", locationInfo);
        getAFManager().popBackStackResult(data, -1);
    }

    @Override
    public void disableRetry(String message) {
        showToast(message);
    }

    @Override
    public void onDetach() {
        mSwitchCityPresenter.die();
        super.onDetach();
    }
}
