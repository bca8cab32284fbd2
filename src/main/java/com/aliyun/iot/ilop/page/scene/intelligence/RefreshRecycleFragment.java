/*
 * Shows one group's scenes in a refreshable RecyclerView, putting a Blank spacer row before and
 * after the data rows, or a single empty or network-error row when there is no data. A presenter
 * supplies data through updateData and showMoreData, and receives load-more, reorder and
 * cache-update requests. Those entry points and the load-more status methods post their work to
 * the UI thread. Rows can be reordered by dragging, and drag start and end are reported to an
 * OnDragEventListener.
 */
package com.aliyun.iot.ilop.page.scene.intelligence;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.base.BaseModelAppHolder;
import com.aliyun.iot.ilop.BaseFragment;
import com.aliyun.iot.ilop.page.scene.ItemTouchCallback;
import com.aliyun.iot.ilop.page.scene.base.BaseViewHolder;
import com.aliyun.iot.ilop.page.scene.create.scene.CreateSceneActivityScene;
import com.aliyun.iot.ilop.page.scene.data.Blank;
import com.aliyun.iot.ilop.page.scene.edit.scene.EditSceneActivityScene;
import com.aliyun.iot.ilop.page.scene.intelligence.data.EmptyData;
import com.aliyun.iot.ilop.page.scene.intelligence.data.NetworkErrorEmptyData;
import com.aliyun.iot.ilop.page.scene.intelligence.data.SceneExtraData;
import com.aliyun.iot.ilop.page.scene.intelligence.viewholder.EmptyViewHolder;
import com.aliyun.iot.ilop.page.scene.intelligence.viewholder.NetworkErrorViewHolder;
import com.aliyun.iot.ilop.page.scene.intelligence.viewholder.SceneListBlankViewHolder;
import com.aliyun.iot.ilop.page.scene.intelligence.viewholder.SceneListViewHolder;
import com.aliyun.iot.ilop.page.scene.utils.ALog;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.RefreshRecycleViewLayout;
import com.aliyun.iot.link.ui.component.adapter.LoadMoreWrapperAdapter;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.ut.UTUserTrack;
import com.aliyun.iot.utils.ClickAnimation;
import com.aliyun.iot.utils.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RefreshRecycleFragment extends BaseFragment {
    public static final String TAG = "RefreshRecycleFragment";
    public View mRootView = null;
    public RefreshRecycleViewLayout mRefreshLayout;
    public RecyclerView mRecycleView = null;
    public RecycleListAdapter mRecycleListAdapter = null;
    public int mLastVisibleItemPosition = 0;
    public boolean isSlidingToLast = false;
    //拖动监听类
    public ItemTouchCallback itemTouchCallback = null;
    /**
     * The adapter receives this presenter only once, in initRecycleView, so it must be set before
     * the view is first created for the adapter to hold it.
     */
    public IntelligenceContract.Presenter mIntelligencePresenter = null;
    public ItemTouchHelper mItemTouchHelper = null;
    public boolean mSwipRefreshing = false;
    /**
     * Group whose scenes are listed; it is passed to the presenter for load-more, reorder and
     * cache updates and is copied onto the empty row.
     */
    public String mGroupId = null;
    public boolean mCanOperate = true;
    public OnDragEventListener mOnDragEventListener;
    /**
     * Kept so that an adapter built after setTotalScrollRange still gets the value.
     */
    public int totalScrollRange;

    /**
     * Must run after initRecycleView, because the callback is bound to mRecycleListAdapter when it
     * is constructed; checkList later attaches or detaches the helper.
     */
    private void initItemTouchHelper() {
        itemTouchCallback = new ItemTouchCallback(new ItemTouchCallback.IItemMovedCallback() {
            // Scene captured when a drag starts and sent to the presenter when it ends; it keeps
            // its earlier value, null at first, if the started row is not an Intelligence.
            Intelligence scene;

            @Override
            public void setSortBackground(@ColorRes int color) {

            }

            @Override
            public void moved(int fromPosition, int toPosition) {
                ALog.d(TAG, "moved() called with: fromPosition = [" + fromPosition + "], toPosition = [" + toPosition + "]");
                if (mRecycleListAdapter != null) {
                    // Only notifies the adapter of the move; the list order is not changed here.
                    mRecycleListAdapter.notifyItemMoved(fromPosition, toPosition);
                }
            }

            @Override
            public void onDragFinished(int position) {
                ALog.d(TAG, "onDragFinished() called");
                // Requires mOnDragEventListener to be set before any drag, as does onDragStart.
                mOnDragEventListener.onDragEnd();
                if (mIntelligencePresenter != null) {
                    // Example: a drop at adapter row 3 is sent as index 2, because row 0 is the
                    // leading Blank.
                    mIntelligencePresenter.reorderListData(mRecycleListAdapter, BaseModelAppHolder.getInstance().getSelectedHomeId(),
                            mGroupId, scene, position - 1);// 减 1 以跳过列表顶部的 Blank
                }

            }

            @Override
            public void onDragStart(int position) {

                // position indexes the adapter's full list, Blank rows included.
                if (mRecycleListAdapter.getList().get(position) instanceof Intelligence)
                    scene = (Intelligence) mRecycleListAdapter.getList().get(position);
                mOnDragEventListener.onDragStart();
            }

        }, mRecycleListAdapter);
        mItemTouchHelper = new ItemTouchHelper(itemTouchCallback);
    }

    private void initRecycleView() {
        mRecycleListAdapter = new RecycleListAdapter();
        mRecycleListAdapter.setTotalScrollRange(totalScrollRange);
        // Each row's view holder is chosen from the class of its data item; NetworkErrorEmptyData,
        // a subclass of EmptyData, is registered with its own holder.
        mRecycleListAdapter.inject(EmptyData.class, EmptyViewHolder.class);
        mRecycleListAdapter.inject(NetworkErrorEmptyData.class, NetworkErrorViewHolder.class);
        mRecycleListAdapter.inject(Intelligence.class, SceneListViewHolder.class);
        mRecycleListAdapter.inject(Blank.class, SceneListBlankViewHolder.class);
        // Gives every row full width and its own height, instead of LinearLayoutManager's default
        // wrap-content width.
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecycleView.setLayoutManager(manager);
        // The adapter is handed to the refresh layout rather than to the RecyclerView, and the
        // load-more listener below is registered on the same layout.
        mRefreshLayout.setAdapter(mRecycleListAdapter);
        mRecycleListAdapter.setPresenter(mIntelligencePresenter);
        mRecycleListAdapter.setOnClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final Serializable data) {
                ALog.d(TAG, "onItemClick() called with: view = [" + view + "], data = [" + data + "]");
                if (data instanceof Intelligence) {
                    Map<String, String> contents = new HashMap<String, String>();
                    Intelligence intelligence = (Intelligence) data;
                    // catalogId "0" is tracked as an automation and "1" as a scene; any other
                    // value still opens the editor, without tracking.
                    if (("0").equals(intelligence.catalogId)) {
                        contents.put("pageName", "automation");
                        contents.put("pageType", "edit");
                        UTUserTrack.record("#com.aliyun.iot.intelligence##editDetailPageDidAppear", contents);
                    } else if (("1").equals(intelligence.catalogId)) {
                        contents.put("pageName", "scene");
                        contents.put("pageType", "edit");
                        UTUserTrack.record("#com.aliyun.iot.intelligence##editDetailPageDidAppear", contents);
                    }


                    // The editor opens only when the click animation ends.
                    ClickAnimation.setAnimation(view, new ClickAnimation.OnClickAnimation() {
                        @Override
                        public void animationStart(Animation animation) {

                        }

                        @Override
                        public void animationEnd(Animation animation) {
                            final Intent intent = new Intent(getContext(), EditSceneActivityScene.class);
                            SceneExtraData extraData = new SceneExtraData();
                            // The row's adapter position, Blank rows counted, is read when the
                            // animation ends, not at click time.
                            extraData.position = mRecycleView.getChildAdapterPosition(view);
                            intent.putExtra("CREATE_SCENE_DATA_EXTRA_KEY", extraData);
                            intent.putExtra("CREATE_SCENE_DATA_KEY", data);
                            startActivity(intent);
                        }

                        @Override
                        public void animationRepeat(Animation animation) {

                        }
                    });
                } else if (data instanceof EmptyData) {
                    final Intent intent = new Intent(getContext(), CreateSceneActivityScene.class);
                    intent.putExtra("CREATE_SCENE_DATA_KEY", data);
                    startActivity(intent);
                }
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new LoadMoreWrapperAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                Log.d(TAG, "onLoadMoreRequested: ");
                // Asks the presenter for the next page of the current group; the presenter is not
                // null-checked here.
                mIntelligencePresenter.loadMore(mGroupId);
            }
        });
    }

    // 初始化view
    private void initView() {
        // Does nothing before inflation; onCreateView calls this only after mRootView is set.
        if (mRootView == null) {
            return;
        }
        mRefreshLayout = mRootView.findViewById(R.id.refresh_layout);
        mRecycleView = mRefreshLayout.getRecyclerView();
        ViewGroup.LayoutParams lp = mRecycleView.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mRecycleView.setLayoutParams(lp);
        mRecycleView.setVerticalScrollBarEnabled(false);
        mRecycleView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), com.aliyun.iot.ilop.component.base.R.color.color_custom_action));
        // The layout is disabled here and is not re-enabled anywhere in this class.
        mRefreshLayout.setEnabled(false);
        // Order matters: initRecycleView creates the adapter that the drag helper's callback
        // needs.
        initRecycleView();
        initItemTouchHelper();
    }

    /**
     * Ends load-more for this list; the call is posted because callers may be off the UI thread.
     */
    public void allLoaded() {
        ThreadTools.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.loadMoreEnd();
                    }
                }
        );
    }

    /**
     * Clears the loading state with the same call used after a non-empty page.
     */
    public void loadMoreFail() {
        ThreadTools.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.loadMoreComplete();
                    }
                }
        );
    }

    /**
     * Two separate UI-thread posts: the first ends load-more when the page is null or empty and
     * otherwise completes it, and the second appends the rows to the adapter.
     */
    public void showMoreData(final List<Intelligence> listData) {
        Log.d(TAG, "showMoreData: ");
        ThreadTools.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (listData != null && !listData.isEmpty()) {
                            mRefreshLayout.loadMoreComplete();
                        } else {
                            mRefreshLayout.loadMoreEnd();
                        }
                    }
                }
        );
        ThreadTools.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (mRecycleListAdapter != null) {
                            mRecycleListAdapter.addList(listData);
                        }
                    }
                }
        );
    }

    /**
     * Replaces the whole list, and passing null shows the empty row. Load-more is enabled only
     * when this page has at least 20 items: 25 items enable it, while 19 items or null disable it.
     */
    public void updateData(final List<Intelligence> listData) {
        ThreadTools.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Besides building the rows, checkList attaches or detaches the drag
                        // helper.
                        List tempList = checkList(listData, mGroupId);
                        if (mRecycleListAdapter != null) {
                            mRecycleListAdapter.setList(tempList);
                        }
                        if (listData != null && !listData.isEmpty() && listData.size() >= 20) {
                            mRefreshLayout.setEnableLoadMore(true);
                        } else {
                            mRefreshLayout.setEnableLoadMore(false);
                        }
                    }
                }
        );
    }

    /**
     * A non-empty input becomes Blank, the items, Blank, so 3 scenes give 5 rows. A null or empty
     * input becomes one EmptyData, or NetworkErrorEmptyData when offline, tagged with the group
     * id, and only that single-row case detaches dragging. This uses mItemTouchHelper, so it must
     * not run before initView.
     */
    public List checkList(List listData, String mGroupId) {
        List tempList = new ArrayList();
        if (listData != null && !listData.isEmpty()) {
            tempList.add(new Blank());
            tempList.addAll(listData);
            tempList.add(new Blank());
        }
        if (tempList.size() == 0) {
            EmptyData emptyData = null;
            if (NetworkUtils.isNetworkConnected(getContext())) {
                emptyData = new EmptyData();
            } else {
                emptyData = new NetworkErrorEmptyData();
            }
            // 设置组id
            emptyData.groupId = mGroupId;
            tempList.add(emptyData);
        }
        if (tempList.size() == 1 && tempList.get(0) instanceof EmptyData) {
            mItemTouchHelper.attachToRecyclerView(null);

        } else {
            mItemTouchHelper.attachToRecyclerView(mRecycleView);
        }
        return tempList;
    }

    /**
     * Does nothing until the view and adapter exist, or when the list is empty.
     */
    public void moveToTop() {
        if (mRecycleView != null && mRecycleListAdapter != null && mRecycleListAdapter.getList() != null) {
            if (mRecycleListAdapter.getList().size() > 0) {
                mRecycleView.scrollToPosition(0);
            }
        }
    }

    /**
     * position is an adapter index with Blank rows counted, and values outside the list are
     * ignored. The adapter is used before any null check, so the view must already be created.
     */
    public void notifyItemRemoved(int position) {
        ALog.d(TAG, "notifyItemRemoved() called with: position = [" + position + "]");
        if (position < 0 || (position + 1) > mRecycleListAdapter.getItemCount()) {
            return;
        }
        if (mRecycleView != null) {
            // The row is removed from the adapter's list directly, so the notifications below must
            // follow.
            mRecycleListAdapter.getList().remove(position);
            mRecycleListAdapter.notifyItemRemoved(position);
            // Rebinds the rows from position to the end: removing row 2 of 6 leaves 5 rows and
            // rebinds rows 2 to 4, a count of 3.
            mRecycleListAdapter.notifyItemRangeChanged(position, mRecycleListAdapter.getList().size() - position);
            if (mRecycleListAdapter.getList().size() - 2 == 0) {// 只剩首尾两个 Blank 时显示空布局
                updateData(null);
            }
        }
        if (mIntelligencePresenter != null) {
            mIntelligencePresenter.updateCachedata(mGroupId, mRecycleListAdapter.getList(), false);
        }
    }

    /**
     * The root view is kept between calls, so later calls reuse the inflated hierarchy and
     * initView runs only once for each fragment instance.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.scene_intelligence_list, container, false);
            initView();
        }
        return mRootView;
    }


    /**
     * Later drag and load-more calls read this field directly, but the adapter keeps whatever
     * presenter it was given in initRecycleView.
     */
    public void setPresenter(IntelligenceContract.Presenter intelligencePresenter) {
        mIntelligencePresenter = intelligencePresenter;
    }

    public RecycleListAdapter getmRecycleListAdapter() {
        return mRecycleListAdapter;
    }

    public RecyclerView getmRecycleView() {
        return mRecycleView;
    }

    public boolean getSwipRefreshing() {
        return mSwipRefreshing;
    }

    public void setGroupId(String mGroupId) {
        this.mGroupId = mGroupId;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public boolean isCanOperate() {
        return mCanOperate;
    }

    public void setCanOperate(boolean mCanOperate) {
        this.mCanOperate = mCanOperate;
    }

    public OnDragEventListener getOnDragEventListener() {
        return mOnDragEventListener;
    }

    public void setOnDragEventListener(OnDragEventListener mOnDragEventListener) {
        this.mOnDragEventListener = mOnDragEventListener;
    }

    /**
     * onDragStart fires when a row drag begins; onDragEnd fires on drop, before the presenter
     * reorder request.
     */
    public interface OnDragEventListener {
        void onDragStart();

        void onDragEnd();
    }

    /**
     * Stored for an adapter not yet built, and forwarded to the adapter if it already exists.
     */
    public void setTotalScrollRange(int totalScrollRange) {
        this.totalScrollRange = totalScrollRange;
        if (mRecycleListAdapter != null) {
            mRecycleListAdapter.setTotalScrollRange(totalScrollRange);
        }
    }


}
