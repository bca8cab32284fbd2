// Stands in for EasyRecyclerView's RecyclerArrayAdapter (com.jude, not served): a list adapter
// with a load-more footer (more / no more / error) that asks for the next page when it comes into
// view.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOTER = -1000;
    private static final int STATUS_INITIAL = 0;
    private static final int STATUS_MORE = 1;
    private static final int STATUS_NO_MORE = 2;
    private static final int STATUS_ERROR = 3;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnErrorListener {
        void onErrorShow();

        void onErrorClick();
    }

    protected final Context mContext;
    protected final List<T> mObjects = new ArrayList<>();
    private int moreLayout;
    private int noMoreLayout;
    private int errorLayout;
    private OnLoadMoreListener loadMoreListener;
    private OnErrorListener errorListener;
    private int status = STATUS_INITIAL;
    private boolean loading;

    public RecyclerArrayAdapter(Context context) {
        mContext = context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void setMore(int layoutRes, OnLoadMoreListener listener) {
        moreLayout = layoutRes;
        loadMoreListener = listener;
    }

    public void setNoMore(int layoutRes) {
        noMoreLayout = layoutRes;
    }

    public void setError(int layoutRes, OnErrorListener listener) {
        errorLayout = layoutRes;
        errorListener = listener;
    }

    /** Adds a page; an empty page means there is nothing more to load. */
    public void addAll(Collection<? extends T> collection) {
        loading = false;
        if (collection == null || collection.isEmpty()) {
            status = STATUS_NO_MORE;
        } else {
            mObjects.addAll(collection);
            status = STATUS_MORE;
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mObjects.clear();
        status = STATUS_INITIAL;
        loading = false;
        notifyDataSetChanged();
    }

    /** A page failed: the footer shows the error until it is clicked. */
    public void pauseMore() {
        loading = false;
        status = STATUS_ERROR;
        notifyDataSetChanged();
        if (errorListener != null) {
            errorListener.onErrorShow();
        }
    }

    /** Loads the next page again after an error. */
    public void resumeMore() {
        status = STATUS_MORE;
        notifyDataSetChanged();
        loadMore();
    }

    public void stopMore() {
        loading = false;
        status = STATUS_NO_MORE;
        notifyDataSetChanged();
    }

    public int getCount() {
        return mObjects.size();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public List<T> getAllData() {
        return new ArrayList<>(mObjects);
    }

    private void loadMore() {
        if (loadMoreListener != null && !loading) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }

    private int footerLayout() {
        switch (status) {
            case STATUS_MORE:
                return moreLayout;
            case STATUS_NO_MORE:
                return noMoreLayout;
            case STATUS_ERROR:
                return errorLayout;
            default:
                return 0;
        }
    }

    private boolean hasFooter() {
        return footerLayout() != 0;
    }

    @Override
    public int getItemCount() {
        return mObjects.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= mObjects.size() ? TYPE_FOOTER - status : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType <= TYPE_FOOTER) {
            View footer = LayoutInflater.from(parent.getContext()).inflate(footerLayout(), parent, false);
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return OnCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position >= mObjects.size()) {
            if (status == STATUS_MORE) {
                loadMore();
            } else if (status == STATUS_ERROR) {
                holder.itemView.setOnClickListener(v -> {
                    if (errorListener != null) {
                        errorListener.onErrorClick();
                    }
                });
            }
            return;
        }
        ((BaseViewHolder<T>) holder).setData(mObjects.get(position));
    }
}
