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
    public List<LocationInfo> mLocations = new ArrayList<>();
    public SwitchCityContract.Presenter mSwitchCityPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_switch_city;
    }

    @Override
    public void doSomeDefaultSetting() {
        mSwitchCityPresenter = new SwitchCityPresenterImpl(this);
    }

    @Override
    public void initView(View rootView) {
        getTopBar().setTitle(getString(R.string.scene_switch_city));
        mSearchEt = rootView.findViewById(R.id.fragment_switch_city_search_et);
        mEmptyTv = rootView.findViewById(R.id.fragment_switch_city_empty_tv);
        mRecyclerView = rootView.findViewById(R.id.fragment_switch_city_rv);
        mAdapter = new TextWithArrowRvAdapter<LocationInfo>(mLocations) {
            @Override
            public void convert(BaseViewHolder helper, LocationInfo item, TextView tv, ImageView iv) {
                tv.setText(item.getLocationName());
            }
        };
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                updateLocationInfo(mLocations.get(position));
            }
        });
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String prefix = s.toString().trim();
                if (TextUtils.isEmpty(prefix)) {
                    mLocations.clear();
                    mAdapter.notifyDataSetChanged();
                } else {
                    mSwitchCityPresenter.queryLocations(prefix);
                }
            }
        });
    }

    @Override
    public void showLocations(Response<List<LocationInfo>> response) {
        mLocations.clear();
        if (response != null && response.getData() != null) {
            mLocations.addAll(response.getData());
        }
        mEmptyTv.setVisibility(mLocations.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The chosen city is handed back to the page that opened this one.
     */
    @Override
    public void updateLocationInfo(LocationInfo locationInfo) {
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
