/*
 * Lists the user's automations page by page so one can be picked as a scene action, then opens the
 * switch screen for it. ChooseAutoPresenter fetches pages and calls back showAutoList for the
 * first page, appendAutoList for later ones, allLoaded at the end or getAutoListError on failure.
 * Each page is filtered in delInvalidAuto, which drops invalid entries and disables automations
 * already used as actions in the host activity. Pull-to-refresh restarts from page 1, and the
 * pull-up listener requests the next page.
 */
package com.aliyun.iot.ilop.page.scene.action.auto;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aliyun.iot.ilop.page.scene.action.scene.ChooseSceneAdapter;
import com.aliyun.iot.ilop.page.scene.condition.SceneBaseTcaFragment;
import com.aliyun.iot.ilop.page.scene.create.SceneBaseCreateActivity;
import com.aliyun.iot.ilop.page.scene.data.scene.SceneAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.utils.DimensionUtil;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.RefreshRecycleViewLayout;
import com.aliyun.iot.link.ui.component.adapter.LoadMoreWrapperAdapter;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;

import java.util.ArrayList;
import java.util.List;

public class ChooseAutoFragment extends SceneBaseTcaFragment implements ChooseAutoContract.View, LoadMoreWrapperAdapter.RequestLoadMoreListener {
    public RefreshRecycleViewLayout mRefreshLayout;


    public ChooseSceneAdapter mAdapter;
    public List<Intelligence> mSceneList = new ArrayList<>(0);
    public ChooseAutoContract.Presenter mPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_choose_scene;
    }

    @Override
    public void initView(View view) {
        getTopBar().setTitle(R.string.select_automation);

        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), com.aliyun.iot.ilop.component.base.R.color.color_custom_action));
        mRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(getMActivity()));
        mRefreshLayout.getRecyclerView().setPadding(0, DimensionUtil.dip2px(12), 0, 0);
        mAdapter = new ChooseSceneAdapter(mSceneList);
        mAdapter.setNeedShowCheckImg(false);// 不显示打钩
        mRefreshLayout.setAdapter(mAdapter);
        mRefreshLayout.getLinkStatusView().setErrorRetryTint(ContextCompat.getColor(getActivity(), R.color.color_custom_action));
        // Retry restarts from the first page with the spinner shown and swaps the error view back
        // for the content.
        mRefreshLayout.setDefaultErrorView(R.string.component_load_error, R.string.component_retry, v -> {
            mRefreshLayout.setRefreshing(true);
            mPresenter.getAutoList();
            mRefreshLayout.showContentView();
        });
        mRefreshLayout.setDefaultEmptyView(getString(R.string.no_automation));
        // allLoaded detaches the load-more listener, so a refresh attaches it again before
        // reloading from page 1.
        mRefreshLayout.setOnRefreshListener(() -> {
            mRefreshLayout.setOnLoadMoreListener(ChooseAutoFragment.this);
            initData();
        });
        mRefreshLayout.setOnLoadMoreListener(this);

        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // Nothing happens until the adapter reports a checked item.
            if (mAdapter.getCheckedItemIndex() < 0) {
                return;
            }
            autoItemClick();
        });
        initData();
    }

    private void autoItemClick() {
        // The checked index is used on mSceneList directly, so the adapter and this list must hold
        // the same entries.
        Intelligence item = mSceneList.get(mAdapter.getCheckedItemIndex());
        Bundle bundle = getOrCreateArguments();
        SceneAction sceneAction = new SceneAction();
        sceneAction.setSceneId(item.id);
        sceneAction.setName(item.name);
        sceneAction.setIcon(item.icon);
        sceneAction.setColor(item.iconColor);
        // Switch type -1 and status "1" are the initial values handed to ChooseAutoSwitchFragment
        // with the action under TCA_DATA_KEY.
        sceneAction.setSwtichType(-1);
        sceneAction.setStatus("1");
        bundle.putParcelable("TCA_DATA_KEY", sceneAction);
        getAFManager().addFragment(ChooseAutoSwitchFragment.class, bundle);
    }


    private void initData() {
        // setRefreshing(true) is skipped when a pull-to-refresh already shows the spinner.
        if (!mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }
        // Needs mPresenter, which doSomeDefaultSetting creates, so that must have run before
        // initView.
        mPresenter.getAutoList();
    }
    @Override
    public void showAutoList(List<Intelligence> autos) {
        mRefreshLayout.setRefreshing(false);
        mSceneList.clear();
        mSceneList.addAll(autos);
        // Filtering runs after copying, on the fragment's own list, so the empty check below sees
        // only usable automations.
        delInvalidAuto(mSceneList);
        if (mSceneList.isEmpty()) {
            mRefreshLayout.showEmptyView();
        }
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void appendAutoList(List<Intelligence> autos) {
        // 先剔除不合法的数据
        delInvalidAuto(autos);
        if (autos.size() > 0) {
            mSceneList.addAll(autos);
            mAdapter.notifyDataSetChanged();
        }
        // Load-more is completed even when the page added nothing, so the footer does not stay in
        // its loading state.
        mRefreshLayout.loadMoreComplete();
    }


    /**
     * Walks backwards so removing index i does not shift entries that are still to be visited.
     * Example: [A valid, B invalid, C valid] with C's id already among the chosen actions becomes
     * [A enabled, C disabled].
     */
    private void delInvalidAuto(List<Intelligence> autos) {
        if (autos.size() > 0) {
            for (int i = autos.size() - 1; i >= 0; i--) {
                if (!autos.get(i).valid) {  // 无效的删掉
                    autos.remove(i);
                } else {
                    autos.get(i).enable = true;
                }
            }
        }

        // 被选择的自动化显示不可选择状态
        List<TCA> mList = getActionList();
        // Matching is by id against SceneAction entries only; other TCA types in the action list
        // are ignored.
        if (mList != null && mList.size() > 0 && autos.size() > 0) {
            for (Intelligence autoBean : autos) {
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i) instanceof SceneAction) {
                        SceneAction sceneAction = (SceneAction) mList.get(i);
                        if (sceneAction.getSceneId().equals(autoBean.id)) {
                            autoBean.enable = false;
                        }
                    }
                }
            }
        }
    }


    // 获取当前已经选择的任务(防止再选择重复)
    private List<TCA> getActionList() {
        try {
            // Any failure, such as a host that is not a SceneBaseCreateActivity, yields null and
            // the already-chosen check is skipped.
            SceneBaseCreateActivity mainActivity = (SceneBaseCreateActivity) getMActivity();
            return mainActivity.getActionList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void allLoaded() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
            // Detaching the listener stops further pull-up requests until a refresh reattaches it.
            mRefreshLayout.setOnLoadMoreListener(null);
            mRefreshLayout.loadMoreEnd();
        }
    }


    @Override
    public void doSomeDefaultSetting() {
        super.doSomeDefaultSetting();
        // The presenter holds only a weak reference to this fragment.
        mPresenter = new ChooseAutoPresenter(this);
        setPresenter(mPresenter);
    }

    @Override
    public void getAutoListError(Exception e) {
        mRefreshLayout.setRefreshing(false);
        // loadMoreComplete is also called so a failed page request releases the footer.
        mRefreshLayout.showErrorView();
        mRefreshLayout.loadMoreComplete();
    }

    /**
     * 上拉加载回调
     */
    @Override
    public void onLoadMoreRequested() {
        if (mPresenter != null) {
            mPresenter.loadMore();
        }
    }

}
