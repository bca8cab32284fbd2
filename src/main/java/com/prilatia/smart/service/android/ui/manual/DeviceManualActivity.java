/*
 * Shows a two-pane browser for adding a device by hand: root categories in a vertical list and the
 * selected root's subcategories in a two-column grid. onCreate wires both adapters with this
 * activity as their click listener, observes the view model's LiveData, shows progress and starts
 * the load. A successful result is stored in mDeviceManualVo and the first root is selected
 * automatically. Both click handlers look up data by category id in that stored object and do
 * nothing until it exists. A subcategory click passes its products to the product list page, and
 * the search field opens the search page.
 */
package com.prilatia.smart.service.android.ui.manual;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.iot.IoTResponseUtils;
import com.prilatia.smart.service.android.iot.dto.Category;
import com.prilatia.smart.service.android.iot.dto.ManualProductInfoRes;
import com.prilatia.smart.service.android.ui.vo.DeviceManualVo;
import com.prilatia.smart.service.framework.BaseActivity;
import com.prilatia.smart.service.framework.ResultObserver;
import com.prilatia.smart.service.framework.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/page/device/category")
public class DeviceManualActivity extends BaseActivity implements RootCategoryAdapter.OnCategoryClickListener,
        SubCategoryAdapter.OnSubCategoryClickListener {

    public RootCategoryAdapter mRootCategoryAdapter;
    public SubCategoryAdapter mSubCategoryAdapter;
    /**
     * Null until the first successful load, so both click handlers return early before then.
     */
    public DeviceManualVo mDeviceManualVo;
    public DeviceManualViewModel mViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_add);
        Toolbar toolbar = findViewById(R.id.manuel_toolbar);
        setUpToolBar(toolbar);

        // The activity is the listener here, and the onClick override at the bottom routes this
        // view by its id.
        findViewById(R.id.etManualSearch).setOnClickListener(this);

        RecyclerView rootListView = findViewById(R.id.categoriesListView);
        rootListView.setLayoutManager(new LinearLayoutManager(this));
        rootListView.setAdapter(mRootCategoryAdapter = new RootCategoryAdapter(this));

        RecyclerView subListView = findViewById(R.id.subCategoriesListView);
        subListView.setLayoutManager(new GridLayoutManager(this, 2));
        subListView.setAdapter(mSubCategoryAdapter = new SubCategoryAdapter(this));

        // ViewModelProvider scoped to this activity returns the same DeviceManualViewModel across
        // configuration changes.
        mViewModel = new ViewModelProvider(this).get(DeviceManualViewModel.class);
        mViewModel.getViewDataLV().observe(this, new ResultObserver<DeviceManualVo>() {
            @Override
            public void onSuccess(DeviceManualVo data) {
                dismissProgress();
                // A successful result with null data still counts as a failure and leaves the
                // previous state untouched.
                if (data == null) {
                    ToastUtils.show("拉取手动添加产品列表失败, 请稍后重试");
                    return;
                }
                // Must be assigned before onRootCategoryClick below, which reads it and would
                // otherwise return at its guard.
                mDeviceManualVo = data;
                List<Category> rootCategories = data.getRootCategories();
                mRootCategoryAdapter.setCategories(rootCategories);
                // Fills the grid for the first root right away, e.g. roots [A, B] show A's
                // subcategories without a tap.
                if (rootCategories != null && rootCategories.size() > 0) {
                    Category category = rootCategories.get(0);
                    onRootCategoryClick(category);
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissProgress();
                ToastUtils.show(IoTResponseUtils.getCommonMsg(e, "拉取手动添加产品列表失败, 请稍后重试"));
            }
        });

        // Both observer branches call dismissProgress, so the indicator ends on success, on null
        // data and on error.
        showProgress();
        mViewModel.getViewData();
    }

    @Override
    public void onRootCategoryClick(Category category) {
        if (mSubCategoryAdapter == null || category == null || mDeviceManualVo == null) {
            return;
        }

        Map<Long, List<Category>> categoryRelationMap = mDeviceManualVo.getCategoryRelationMap();
        if (categoryRelationMap == null) {
            return;
        }

        List<Category> subCategories = categoryRelationMap.get(category.getId());
        // A root with no entry keeps whatever subcategories the grid showed before.
        if (subCategories == null) {
            return;
        }
        mSubCategoryAdapter.setSubCategories(subCategories);
    }

    @Override
    public void onSubCategoryClick(Category category) {
        if (category == null || mDeviceManualVo == null || mDeviceManualVo.getProductListMap() == null) {
            return;
        }

        // Products are keyed by subcategory id, as assembled in DeviceManualViewModel.assembleVo.
        List<ManualProductInfoRes> subProductList = mDeviceManualVo.getProductListMap().get(category.getId());
        if (subProductList == null || subProductList.isEmpty()) {
            return;
        }

        // The list is copied because the builder takes an ArrayList; the extra key must match the
        // one DeviceManualListActivity reads.
        ARouter.getInstance().build("/page/device/list")
                .withParcelableArrayList("extra_manual_device_list", new ArrayList<>(subProductList))
                .navigation(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.etManualSearch == id) {
            ARouter.getInstance().build("/page/device/search").navigation(this);
        }
    }
}
