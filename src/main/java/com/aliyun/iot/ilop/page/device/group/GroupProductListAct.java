/*
 * Lists the products that the control-group module returns for one home, and opens the
 * group-creation route when a product is tapped. onCreate reads homeId from the intent, wires the
 * refresh layout, navigation bar and adapter, then calls loadData. loadData asks for pages of 50
 * and, from its success callback, raises pageNo and calls itself until the gathered list reaches
 * the reported total, so the adapter gets the data once, after every page is in. The fields pageNo
 * and list carry that paging state between callbacks. An EventBus subscription closes the screen
 * once a group "create" update is posted.
 */
package com.aliyun.iot.ilop.page.device.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.bean.UpdateGroupMessage;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.utils.DeviceCommonUtil;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.RefreshRecycleViewLayout;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.link.ui.component.statusview.AbstractStatusView;
import com.aliyun.iot.modules.api.IControlGroupModule;
import com.aliyun.iot.modules.api.controlgroup.response.ControlGroupPKListQueryResponse;
import com.aliyun.iot.modules.api.model.ProductInfoModel;
import com.aliyun.iot.modules.base.ModuleManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GroupProductListAct extends BaseActivity {

    public static final String CODE = "device/groupProductList";
    public RefreshRecycleViewLayout refreshView;
    public RecyclerView recyclerView;
    public ProductAdapter productAdapter;
    public String homeId;
    /**
     * One-based index of the next page to request; a retry sets it back to 1, and each page short
     * of the total raises it by one.
     */
    public int pageNo = 1;
    /**
     * Rows gathered across pages; it is created on the first successful first page, cleared on
     * later first-page loads, and the same instance is passed to the adapter.
     */
    public List<ProductInfoModel> list;
    public UINavigationBar navbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_group_pk_list);
        initAppBar();
        setAppBarColorWhite();
        initEventBus();
        homeId = getIntent().getStringExtra("homeId");
        refreshView = (RefreshRecycleViewLayout) findViewById(R.id.recycler_view);
        // The pull gesture is off, so the spinner shows only while loadData is running.
        refreshView.setEnabled(false);
        refreshView.setRefreshing(true);
        recyclerView = refreshView.getRecyclerView();
        refreshView.getLinkStatusView().setErrorRetryTint(ContextCompat.getColor(this, R.color.color_custom_action));
        refreshView.setColorSchemeColors(ContextCompat.getColor(this, com.aliyun.iot.ilop.component.R.color.color_custom_action));
        // A retry hides the error view and restarts paging from page 1, so rows from the failed
        // pass are replaced rather than added to.
        refreshView.setDefaultErrorView(getString(R.string.component_load_error), getString(R.string.component_retry), new AbstractStatusView.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                refreshView.showContentView();
                refreshView.setRefreshing(true);
                pageNo = 1;
                loadData();

            }
        });
        refreshView.setDefaultEmptyView(getString(R.string.device_nogroup));
        navbar = (UINavigationBar) findViewById(R.id.nav);
        String title = getString(R.string.home_group_add);
        navbar.setTitle(title);
        navbar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                finish();
            }
        });
        productAdapter = new ProductAdapter(R.layout.device_group_pk_item);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(productAdapter);
        // The tapped product's key and name travel with homeId to the group_create route, and
        // internalUri is set in the same bundle.
        productAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProductInfoModel productInfoModel = productAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("homeId", homeId);
                bundle.putString("pk", productInfoModel.getProductKey());
                bundle.putString("pname", productInfoModel.getProductName());
                bundle.putBoolean("internalUri", true);
                Router.getInstance().toUrl(GroupProductListAct.this, "ilop://group_create",bundle);
            }
        });
        loadData();
    }

    /**
     * If no IControlGroupModule is registered, no request is made.
     */
    private void loadData() {
        IControlGroupModule iControlGroupModule = ModuleManager.getInstance().getModule(IControlGroupModule.class);
        if (iControlGroupModule != null){
            // Each request asks for at most 50 products from the current pageNo.
            iControlGroupModule.createControlGroupPKListQuery(homeId, pageNo, 50, new ApiCallBack<ControlGroupPKListQueryResponse>() {
                @Override
                public void onFail(int i, String s) {
                    // The callback can arrive after the screen is closing or its views are gone,
                    // so it does nothing then.
                    if (refreshView == null || isFinishing()){
                     return;
                    }
                    // An empty server message falls back to the generic network-exception text.
                    if (TextUtils.isEmpty(s)) {
                        LinkToast.makeText(AApplication.getInstance(), AApplication.getInstance().getString(R.string.component_network_exception)).show();
                    } else {
                        LinkToast.makeText(AApplication.getInstance(), s).show();
                    }
                    refreshView.setRefreshing(false);
                    refreshView.showErrorView();

                }

                @Override
                public void onSuccess(ControlGroupPKListQueryResponse controlGroupPKListQueryResponse) {

                    // On the first page, a null or empty result shows the empty view and stops
                    // paging.
                    if (pageNo == 1){
                        if (controlGroupPKListQueryResponse == null ||
                                controlGroupPKListQueryResponse.getProductInfoModelList() == null ||
                                controlGroupPKListQueryResponse.getProductInfoModelList().size() == 0){
                            refreshView.setRefreshing(false);
                            refreshView.showEmptyView();
                            return;
                        }
                        if (list == null){
                            list = new ArrayList<>();
                        }else {
                            if (list.size() > 0){
                                list.clear();
                            }
                        }
                        list.addAll(controlGroupPKListQueryResponse.getProductInfoModelList());

                        // With a total of 120: page 1 gives 50 (<120, go on), page 2 gives 100,
                        // and page 3 gives 120, which stops paging and fills the adapter.
                        if (list.size() >= controlGroupPKListQueryResponse.getTotal()){
                            refreshView.setRefreshing(false);
                            productAdapter.setNewData(list);
                        }else {
                            pageNo ++ ;
                            loadData();
                        }

                    }else {
                        // On a later page, an empty result ends paging and shows what has been
                        // gathered, even if the total was not reached.
                        if (controlGroupPKListQueryResponse == null ||
                                controlGroupPKListQueryResponse.getProductInfoModelList() == null ||
                                controlGroupPKListQueryResponse.getProductInfoModelList().size() == 0){
                            refreshView.setRefreshing(false);
                            productAdapter.setNewData(list);
                        }else {
                            list.addAll(controlGroupPKListQueryResponse.getProductInfoModelList());
                            if (list.size() >= controlGroupPKListQueryResponse.getTotal()) {

                                refreshView.setRefreshing(false);
                                productAdapter.setNewData(list);
                            } else {
                                pageNo++;
                                loadData();
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * The method name given here has to match updateGroupMessageEvent exactly, since that is how
     * the event is delivered.
     */
    private void initEventBus() {
        EventBus.getDefault().register(this, "updateGroupMessageEvent", UpdateGroupMessage.class);
    }

    public void updateGroupMessageEvent(UpdateGroupMessage message) {
        // Only a "create" update closes the screen, so other update types are ignored.
        if (message != null && "create".equals(message.type) && !isFinishing()) {
            finish();
        }
    }

    /**
     * Each row shows the product name and icon, and the divider is hidden under the last row.
     */
    public static class ProductAdapter extends BaseQuickAdapter<ProductInfoModel, BaseViewHolder> {

        public ProductAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, ProductInfoModel item) {
            helper.setText(R.id.name, item.getProductName());
            ImageView iv = helper.getView(R.id.product_image);
            DeviceCommonUtil.showDeviceImage(iv, item.getProductIcon());
            // With 3 rows, position 2 equals 3 - 1, so its divider is hidden; the other branch
            // shows it again because row views are recycled.
            if (helper.getAdapterPosition() == getData().size() - 1) {
                helper.getView(R.id.divider).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.divider).setVisibility(View.VISIBLE);
            }
        }
    }
}
