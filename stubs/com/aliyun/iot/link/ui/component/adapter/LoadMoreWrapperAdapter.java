// Stand-in for the Link UI kit's LoadMoreWrapperAdapter: wraps a RecyclerView adapter and asks for
// the next page when its last item is bound.
package com.aliyun.iot.link.ui.component.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private final RecyclerView.Adapter mInner;
    private RequestLoadMoreListener mListener;

    @SuppressWarnings("rawtypes")
    public LoadMoreWrapperAdapter(RecyclerView.Adapter inner) {
        mInner = inner;
        mInner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    private boolean mLoading;
    private boolean mLoadMoreEnable = true;
    private boolean mLoadMoreEnd;

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        mListener = listener;
        mLoadMoreEnd = false;
        mLoading = false;
    }

    /** Turned on (as for a new first page), the list goes on again after an earlier end or a page that never came. */
    public void setEnableLoadMore(boolean enable) {
        mLoadMoreEnable = enable;
        if (enable) {
            mLoadMoreEnd = false;
            mLoading = false;
        }
    }

    /** The page asked for has come: the next one may be asked for. */
    public void loadMoreComplete() {
        mLoading = false;
    }

    /** There are no more pages. */
    public void loadMoreEnd() {
        mLoading = false;
        mLoadMoreEnd = true;
    }

    @Override
    public int getItemViewType(int position) {
        return mInner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mInner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mInner.onBindViewHolder(holder, position);
        if (mListener != null && mLoadMoreEnable && !mLoadMoreEnd && !mLoading && position == getItemCount() - 1) {
            mLoading = true;
            final RequestLoadMoreListener listener = mListener;
            holder.itemView.post(listener::onLoadMoreRequested);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mInner.onAttachedToRecyclerView(recyclerView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        mInner.onViewAttachedToWindow(holder);
    }

    @SuppressWarnings("rawtypes")
    public RecyclerView.Adapter getInnerAdapter() {
        return mInner;
    }

    @Override
    public int getItemCount() {
        return mInner.getItemCount();
    }
}
