/*
 * Home list page wired as a view to HomeManagerPresenter. The presenter loads the list into
 * showHomeListView, creates homes through addHomeList, and reports failure through showErrorView.
 * A tap on a row opens HomeDetailActivity for a result, and an update or delete reported back
 * triggers a reload. The adapter and the activity share mHomeDataList, and showHomeListView
 * replaces that list with each reply.
 */
package com.aliyun.iot.ilop.page.device.home.manager.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;
import com.aliyun.iot.ilop.page.device.home.detail.view.HomeDetailActivity;
import com.aliyun.iot.ilop.page.device.home.manager.adapter.HomeManagerAdapter;
import com.aliyun.iot.ilop.page.device.home.manager.presenter.HomeManagerPresenter;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.link.ui.component.statusview.LinkStatusView;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭管理页面: lists the user's homes, adds a home by name, and opens a home's detail page where
 * it is renamed, relocated or deleted; the list is reloaded when the detail page reports a change.
 */
public class HomeManagerActivity extends BaseActivity implements IHomeManagerView {
    /**
     * 家庭详情页面的请求值
     */
    public static final int HOME_DETAIL_REQUEST = 8192;

    public UINavigationBar mTopBar;
    public LinkStatusView mLinkStatus;
    public RecyclerView mHomeListRv;
    public TextView mAddHomeTv;
    public HomeManagerAdapter mAdapter;
    public List<HomeData> mHomeDataList = new ArrayList<>();
    public HomeManagerPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_home_manager);
        initAppBar();
        setAppBarColorWhite();
        // The presenter is attached before initView, because the click lambdas there call it. The
        // first load waits until after initView, because its reply touches mLinkStatus and
        // mAdapter, which would still be null.
        mPresenter = new HomeManagerPresenter();
        mPresenter.initPresenter();
        mPresenter.attachView(this);
        initView();
        mPresenter.showHomeListInfo();
    }

    private void initView() {
        mTopBar = findViewById(R.id.top_bar);
        mTopBar.setTitle(getString(R.string.device_home_manager));
        mTopBar.setNavigationBackAction(view -> finish());
        mLinkStatus = findViewById(R.id.link_status_view);
        mLinkStatus.setErrorRetryTint(ContextCompat.getColor(this, R.color.color_custom_action));
        mLinkStatus.setDefaultErrorView(R.string.component_load_error, R.string.component_retry,
                view -> mPresenter.showHomeListInfo());
        mHomeListRv = findViewById(R.id.device_home_list_rv);
        mHomeListRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new HomeManagerAdapter(mHomeDataList);
        // pos indexes mHomeDataList, which is whatever list showHomeListView last stored, so the
        // adapter must be given that same list each time.
        mAdapter.setOnItemClickListener((v, pos) -> openHomeDetail(mHomeDataList.get(pos)));
        mHomeListRv.setAdapter(mAdapter);
        mAddHomeTv = findViewById(R.id.device_home_add_tv);
        mAddHomeTv.setOnClickListener(v -> showAddHomeDialog());
    }

    private void openHomeDetail(HomeData homeData) {
        Bundle bundle = new Bundle();
        // The cast means every HomeData passed here must implement Parcelable, or a
        // ClassCastException is thrown. HomeNum passes the number of homes currently listed.
        bundle.putParcelable("HomeData", (Parcelable) homeData);
        bundle.putInt("HomeNum", mHomeDataList.size());
        Router.getInstance().toUrlForResult(this, HomeDetailActivity.CODE, HOME_DETAIL_REQUEST, bundle);
    }

    private void showAddHomeDialog() {
        new LinkAlertDialog.Builder(this)
                .setTitle(getString(R.string.device_home_add))
                .setType(2)
                .setInputHint(getString(R.string.device_home_name))
                .setInputMaxLength(40)
                .setNegativeButton(getString(R.string.component_cancel), ContextCompat.getColor(this, R.color.color_custom_action),
                        dialog -> dialog.dismiss())
                .setPositiveButton(getString(R.string.component_ok), ContextCompat.getColor(this, R.color.color_custom_action),
                        dialog -> {
                            String name = dialog.getInputText();
                            // An empty or null name shows a toast and returns before dismiss, so
                            // the dialog stays open for another try. Only a non-empty name reaches
                            // the presenter.
                            if (TextUtils.isEmpty(name)) {
                                showToast(getString(R.string.scene_input_cannot_be_empty));
                                return;
                            }
                            dialog.dismiss();
                            mPresenter.addHomeInfo(name);
                        })
                .create()
                .show();
    }

    @Override
    public void showHomeListView(List<HomeData> homeDataList) {
        hideLoading();
        mLinkStatus.showContentView();
        // The reference is replaced, not copied into, so later clicks and adds work on the
        // presenter's list.
        mHomeDataList = homeDataList;
        mAdapter.updateAdapter(mHomeDataList);
    }

    @Override
    public void addHomeList(HomeData homeData) {
        // The new home is shown at once at the end of the list, before the reload replaces the
        // list.
        mHomeDataList.add(homeData);
        mAdapter.updateAdapter(mHomeDataList);
        // The list is read again so that the new home shows what the cloud holds for it.
        mPresenter.showHomeListInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes, including a cancelled detail page, leave the list unchanged.
        if (requestCode == HOME_DETAIL_REQUEST && (resultCode == HomeDetailActivity.HOME_UPDATE_SUCCESS
                || resultCode == HomeDetailActivity.HOME_DELETE_SUCCESS)) {
            mPresenter.showHomeListInfo();
        }
    }

    @Override
    public void showToast(String msg) {
        LinkToast.makeText(this, msg).show();
    }

    @Override
    public void showErrorView() {
        mLinkStatus.showErrorView();
    }

    @Override
    public void hideLoading() {
        LoadingCompact.dismissLoading(this, true);
    }

    @Override
    public void showLoading() {
        LoadingCompact.showLoading(this, ContextCompat.getColor(this, R.color.color_custom_action));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so the presenter can release what it holds once the page is
        // gone.
        mPresenter.uninitPresenter();
    }
}
