/*
 * Lists the products of one subcategory, received as a parcelable list extra, and starts device
 * connection for a chosen product. A missing or empty list shows a toast and closes the page at
 * once. Each row's add button calls back into this activity, which ignores products without a
 * product key. Otherwise it shows progress and hands the key to distributeConnection, inherited
 * from DistributeActivity.
 */
package com.prilatia.smart.service.android.ui.manual;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.iot.dto.ManualProductInfoRes;
import com.prilatia.smart.service.android.ui.find.DistributeActivity;
import com.prilatia.smart.service.framework.utils.ToastUtils;

import java.util.ArrayList;

@Route(path = "/page/device/list")
public class DeviceManualListActivity extends DistributeActivity implements ManualProductAdapter.OnProductClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_product_list);
        Toolbar toolbar = findViewById(R.id.manual_list_toolbar);
        setUpToolBar(toolbar);

        //获取子品类对应的产品列表
        ArrayList<ManualProductInfoRes> productList = getIntent().getParcelableArrayListExtra("extra_manual_device_list");
        // The return after finish() keeps the rest of onCreate from binding views for an empty
        // list.
        if (productList == null || productList.isEmpty()) {
            ToastUtils.show("暂无此类型设备");
            finish();
            return;
        }

        //init child views
        RecyclerView listView = findViewById(R.id.manualListRecyclerView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // The activity receives row clicks through OnProductClickListener.
        listView.setAdapter(new ManualProductAdapter(productList, this));
    }

    @Override
    public void onProductClick(ManualProductInfoRes manualProductInfo) {
        // The product key is the only value passed on, so an item without one cannot start a
        // connection.
        if (manualProductInfo == null || TextUtils.isEmpty(manualProductInfo.getProductKey())) {
            return;
        }
        // Progress is shown before the inherited distributeConnection call starts.
        showProgress();
        distributeConnection(manualProductInfo.getProductKey());
    }


}
