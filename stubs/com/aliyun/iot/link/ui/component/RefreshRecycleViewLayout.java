// Stand-in for the Link UI kit's RefreshRecycleViewLayout: a pull-to-refresh RecyclerView with a
// status view (empty/error, until rows come) and load-more paging.
package com.aliyun.iot.link.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aliyun.iot.link.ui.component.adapter.LoadMoreWrapperAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.aliyun.iot.link.ui.component.statusview.AbstractStatusView;
import com.aliyun.iot.link.ui.component.statusview.LinkStatusView;

public class RefreshRecycleViewLayout extends SwipeRefreshLayout {
    private final LinkStatusView mLinkStatusView;
    private final RecyclerView mRecyclerView;
    private LoadMoreWrapperAdapter mWrapperAdapter;
    private LoadMoreWrapperAdapter.RequestLoadMoreListener mLoadMoreListener;

    public RefreshRecycleViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinkStatusView = new LinkStatusView(context);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mLinkStatusView.addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLinkStatusView.showContentView();
        addView(mLinkStatusView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /** The adapter given to setAdapter when it is a BaseQuickAdapter, else null. */
    @SuppressWarnings("rawtypes")
    public BaseQuickAdapter getAdapter() {
        if (mWrapperAdapter != null && mWrapperAdapter.getInnerAdapter() instanceof BaseQuickAdapter) {
            return (BaseQuickAdapter) mWrapperAdapter.getInnerAdapter();
        }
        return null;
    }

    public LinkStatusView getLinkStatusView() {
        return mLinkStatusView;
    }

    @SuppressWarnings("rawtypes")
    public void setAdapter(RecyclerView.Adapter adapter) {
        mWrapperAdapter = new LoadMoreWrapperAdapter(adapter);
        mWrapperAdapter.setOnLoadMoreListener(mLoadMoreListener);
        mWrapperAdapter.setEnableLoadMore(mEnableLoadMore);
        mRecyclerView.setAdapter(mWrapperAdapter);
        // rows coming in (a pull after an error or empty page) take the status view's place
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (adapter.getItemCount() > 0) {
                    mLinkStatusView.showContentView();
                }
            }
        });
    }

    public void setOnLoadMoreListener(LoadMoreWrapperAdapter.RequestLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (mWrapperAdapter != null) {
            mWrapperAdapter.setOnLoadMoreListener(listener);
        }
    }

    private boolean mEnableLoadMore = true;

    public void setEnableLoadMore(boolean enable) {
        mEnableLoadMore = enable;
        if (mWrapperAdapter != null) {
            mWrapperAdapter.setEnableLoadMore(enable);
        }
    }

    public void loadMoreComplete() {
        if (mWrapperAdapter != null) {
            mWrapperAdapter.loadMoreComplete();
        }
    }

    public void loadMoreEnd() {
        if (mWrapperAdapter != null) {
            mWrapperAdapter.loadMoreEnd();
        }
    }

    public void setDefaultEmptyView(String text) {
        mLinkStatusView.setDefaultEmptyView(text);
    }

    public void setDefaultErrorView(String text, String retryText, AbstractStatusView.OnRetryListener listener) {
        mLinkStatusView.setDefaultErrorView(text, retryText, listener);
    }

    public void setDefaultErrorView(int textRes, int retryTextRes, AbstractStatusView.OnRetryListener listener) {
        mLinkStatusView.setDefaultErrorView(textRes, retryTextRes, listener);
    }

    public void showContentView() {
        mLinkStatusView.showContentView();
    }

    public void showEmptyView() {
        mLinkStatusView.showEmptyView();
    }

    public void showErrorView() {
        mLinkStatusView.showErrorView();
    }
}
