/*
 * Lets the user pick one scene as an action from a paged list with pull-to-refresh and load-more.
 * A SceneAction passed in marks edit mode and pre-checks its scene. In edit mode a save button
 * confirms the choice; otherwise tapping an enabled row confirms it at once. The chosen scene's
 * icon, name, id and colour go into a SceneAction returned through feedback. Invalid scenes are
 * dropped from every page, and on appended pages scenes used by other actions of the creating
 * activity are disabled.
 */
package com.aliyun.iot.ilop.page.scene.action.scene;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aliyun.iot.ilop.page.scene.condition.SceneBaseTcaFragment;
import com.aliyun.iot.ilop.page.scene.create.SceneBaseCreateActivity;
import com.aliyun.iot.ilop.page.scene.data.scene.SceneAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.page.scene.utils.DimensionUtil;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.RefreshRecycleViewLayout;
import com.aliyun.iot.link.ui.component.adapter.LoadMoreWrapperAdapter;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.link.ui.component.statusview.AbstractStatusView;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChooseSceneFragment extends SceneBaseTcaFragment implements
    ChooseSceneContract.View, LoadMoreWrapperAdapter.RequestLoadMoreListener {

    public RefreshRecycleViewLayout mRefreshLayout;

    public List<Intelligence> mSceneList = new ArrayList<>();

    public ChooseSceneAdapter mAdapter;

    @Nullable
    public ChooseSceneContract.Presenter mPresenter;

    @Nullable
    public SceneAction mSceneAction;

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_choose_scene;
    }

    @Override
    public void doSomeDefaultSetting() {
        // The presenter constructor registers itself with this view through setPresenter.
        mPresenter = new ChooseScenePresenterImpl(this);
        mSceneAction = getTransferredTcaData(SceneAction.class);
    }

    @Override
    public void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), com.aliyun.iot.ilop.component.base.R.color.color_custom_action));
        mRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(getMActivity()));
        mRefreshLayout.getRecyclerView().setPadding(0, DimensionUtil.dip2px(12), 0, 0);
        mAdapter = new ChooseSceneAdapter(mSceneList);
        mRefreshLayout.setAdapter(mAdapter);
        mRefreshLayout.getLinkStatusView().setErrorRetryTint(ContextCompat.getColor(getActivity(), R.color.color_custom_action));
        mRefreshLayout.setDefaultErrorView(R.string.component_load_error, R.string.component_retry, new AbstractStatusView.OnRetryListener() {
            @Override
            public void onRetry(android.view.View retryView) {
                // Retry restarts from page one and shows the spinner while it loads.
                mRefreshLayout.setRefreshing(true);
                mPresenter.getSceneList();
                mRefreshLayout.showContentView();
            }
        });
        mRefreshLayout.setDefaultEmptyView(getString(R.string.scene_no_scene));

        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // allLoaded detaches the load-more listener, so a refresh must attach it again for
                // paging to resume.
                mRefreshLayout.setOnLoadMoreListener(ChooseSceneFragment.this);
                initData();
            }
        });

        if (mSceneAction != null) {
            getTopBar().addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.component_save), new CustomAction() {
                @Override
                public void onClick(android.view.View view) {
                    // Save does nothing until some scene is checked.
                    if (mAdapter.getCheckedItemIndex() < 0) {
                        return;
                    }
                    selectSceneOk();
                }
            }));
        } else {
            // The adapter updates the check before calling this listener, so a tap on an enabled
            // row confirms that row. A tap on a disabled row confirms an earlier check if one
            // exists, or is ignored if none does.
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, android.view.View view, int position) {
                    if (mAdapter.getCheckedItemIndex() < 0) {
                        return;
                    }
                    selectSceneOk();
                }
            });
        }
        initData();
    }

    private void selectSceneOk() {
        // The checked position is used directly as an index into mSceneList.
        Intelligence scene = mSceneList.get(mAdapter.getCheckedItemIndex()); // 选中的场景
        Bundle bundle = getOrCreateArguments();
        // Transferred data is read again here; in edit mode that object is updated, otherwise a
        // new SceneAction is built.
        SceneAction sceneAction = getTransferredTcaData(SceneAction.class);
        if (sceneAction == null) {
            sceneAction = new SceneAction();
        }
        sceneAction.setIcon(scene.icon);
        sceneAction.setName(scene.name);
        sceneAction.setSceneId(scene.id);
        sceneAction.setColor(scene.iconColor);
        bundle.putParcelable("TCA_DATA_KEY", sceneAction);
        feedback(bundle);
    }

    private void initData() {
        // Only start the spinner if it is not already running, as it is after a swipe refresh.
        if (!mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }
        mPresenter.getSceneList();
    }

    private void delInvalidData(final List<Intelligence> list) {
        if (list != null && list.size() > 0) {
            //删除无效的场景
            for (int i = list.size() - 1; i >= 0; i--) {
                if (!list.get(i).valid) {
                    list.remove(i);
                } else {
                    // Valid scenes start out enabled
                    list.get(i).enable = true;
                }
            }
        }
    }


    @Override
    public void showSceneList(final List<Intelligence> sceneList) {
        // The first page replaces the whole list rather than adding to it.
        mSceneList.clear();
        delInvalidData(sceneList);
        if (sceneList != null && sceneList.size() > 0) {
            mSceneList.addAll(sceneList);
            for (int i = 0; i < mSceneList.size(); i++) {
                // A scene is checked only while nothing is checked yet, so the first id match wins
                // and an existing check is left in place.
                if (mAdapter.getCheckedItemIndex() == -1 && mSceneAction != null && mSceneAction.getSceneId().equals(mSceneList.get(i).id)) {
                    mAdapter.setCheckedItemIndex(i);
                }
            }
        }
        // The empty view appears when filtering leaves nothing, even if the server returned
        // scenes.
        if (mSceneList.isEmpty()) {
            mRefreshLayout.showEmptyView();
        }
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.setRefreshing(false);

    }

    @Override
    public void appendSceneList(List<Intelligence> sceneList) {
        delInvalidData(sceneList);
        if (sceneList != null && sceneList.size() > 0) {
            mSceneList.addAll(sceneList);
            // This requires the host activity to be a SceneBaseCreateActivity. Its action list is
            // scanned for scene actions already in use.
            for (TCA tca : ((SceneBaseCreateActivity) getMActivity()).getActionList()) {
                if (tca instanceof SceneAction) {

                    // Only the newly appended range is scanned. For example, 20 existing plus 15
                    // new scenes gives indices 20 to 34.
                    for (int i = mSceneList.size() - sceneList.size(); i < mSceneList.size(); i++) {
                        if (mAdapter.getCheckedItemIndex() == -1 && mSceneAction != null && mSceneAction.getSceneId().equals(mSceneList.get(i).id)) {
                            mAdapter.setCheckedItemIndex(i);
                        }
                        else if (mSceneList.get(i).id.equals(((SceneAction) tca).getSceneId())) {
                            // A scene already used by another action is disabled unless it is the
                            // scene being edited.
                            mSceneList.get(i).enable = ((mSceneAction != null) && mSceneList.get(i).id.equals(mSceneAction.getSceneId()));
                        }
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
        // Load-more is ended even when the page was empty or fully filtered out.
        mRefreshLayout.loadMoreComplete();
    }

    @Override
    public void getSceneListError(Exception e) {
        // The error view is shown only when nothing is listed; otherwise the rows already loaded
        // stay visible.
        if (mSceneList.isEmpty()) {
            mRefreshLayout.showErrorView();
        }
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.loadMoreComplete();
    }

    @Override
    public void allLoaded() {
        mRefreshLayout.setRefreshing(false);
        // Prevent to execute onLoadmore
        mRefreshLayout.setOnLoadMoreListener(null);
        // Marks the list as fully loaded, so no further load-more indicator appears.
        mRefreshLayout.loadMoreEnd();
    }


    @Override
    public void onLoadMoreRequested() {
        // mPresenter is nullable; without one the request is ignored.
        if (mPresenter != null) {
            mPresenter.loadMore();
        }
    }
}
