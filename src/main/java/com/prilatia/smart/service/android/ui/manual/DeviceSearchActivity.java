/*
 * Lets the user type a product name, lists the matching products and starts distribution for the
 * one tapped. Every text change calls DeviceSearchViewModel.search, and results come back through
 * the view model's LiveData into mResultList, which the adapter shares. A tap reaches
 * onProductClick, which hands the product key to DistributeActivity. The view model comes from
 * ViewModelProvider, so it outlives a configuration change along with its cached products.
 */
package com.prilatia.smart.service.android.ui.manual;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.iot.IoTResponseUtils;
import com.prilatia.smart.service.android.iot.dto.ManualProductInfoRes;
import com.prilatia.smart.service.android.ui.find.DistributeActivity;
import com.prilatia.smart.service.framework.ResultObserver;
import com.prilatia.smart.service.framework.RouterConstant;
import com.prilatia.smart.service.framework.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the searchable products by name as the user types and starts connection distribution
 * for the product tapped, as the manual product list does.
 */
@Route(path = RouterConstant.PAGE_DEVICE_SEARCH)
public class DeviceSearchActivity extends DistributeActivity implements ManualProductAdapter.OnProductClickListener {

    /**
     * The adapter is built on this very list, so filling it in place and notifying the adapter is
     * how results reach the screen; the field is never reassigned.
     */
    public final List<ManualProductInfoRes> mResultList = new ArrayList<>();
    public ManualProductAdapter mResultAdapter;
    public TextView mEmptyView;
    public EditText mSearchView;
    public DeviceSearchViewModel mViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_search);
        Toolbar toolbar = findViewById(R.id.device_search_toolbar);
        setUpToolBar(toolbar);

        mEmptyView = findViewById(R.id.tvDeviceSearchEmpty);
        RecyclerView listView = findViewById(R.id.deviceSearchRecyclerView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(mResultAdapter = new ManualProductAdapter(mResultList, this));

        // Scoped to this activity, so rotating the screen keeps the same view model and its loaded
        // products.
        mViewModel = new ViewModelProvider(this).get(DeviceSearchViewModel.class);
        // The observer reads mSearchView, which is assigned only below; LiveData delivers only to
        // a started owner, which is after onCreate has returned, so the field is set by then.
        mViewModel.getSearchResultLV().observe(this, new ResultObserver<List<ManualProductInfoRes>>() {
            @Override
            public void onSuccess(List<ManualProductInfoRes> data) {
                // Each result replaces the whole list, so a new keyword shows only its own
                // matches.
                mResultList.clear();
                if (data != null) {
                    mResultList.addAll(data);
                }
                mResultAdapter.notifyDataSetChanged();
                // The empty text only answers a keyword; a blank field shows neither list nor text.
                boolean noMatch = mResultList.isEmpty() && !TextUtils.isEmpty(mSearchView.getText().toString().trim());
                mEmptyView.setVisibility(noMatch ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the earlier results stay listed and only a message is shown.
                ToastUtils.show(IoTResponseUtils.getCommonMsg(e, "搜索设备失败, 请稍后重试"));
            }
        });

        mSearchView = findViewById(R.id.etDeviceSearch);
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke starts a search and the view model cancels the one before, so
                // typing "ab" quickly ends with only the "ab" result. Clearing the field still
                // searches; the empty result hides both list and empty text.
                mViewModel.search(s.toString());
            }
        });
    }

    @Override
    public void onProductClick(ManualProductInfoRes manualProductInfo) {
        // Products without a product key are ignored, since distributeConnection is keyed by it.
        if (manualProductInfo == null || TextUtils.isEmpty(manualProductInfo.getProductKey())) {
            return;
        }
        // The progress is shown here and left to DistributeActivity to dismiss.
        showProgress();
        distributeConnection(manualProductInfo.getProductKey());
    }
}
