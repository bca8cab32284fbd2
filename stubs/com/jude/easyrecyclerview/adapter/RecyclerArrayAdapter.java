// Stand-in for EasyRecyclerView's RecyclerArrayAdapter: a list adapter over an array of items with
// a footer that loads more (the "more" footer asks its listener for the next page when it is
// shown), shows "no more" after an empty page, and shows an error footer after pauseMore that
// resumes loading when tapped.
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

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnErrorListener {
        void onErrorShow();

        void onErrorClick();
    }

    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final int STATE_NONE = 0;
    private static final int STATE_MORE = 1;
    private static final int STATE_NO_MORE = 2;
    private static final int STATE_ERROR = 3;

    protected final List<T> mObjects = new ArrayList<>();
    private final Context mContext;
    private int moreRes;
    private int noMoreRes;
    private int errorRes;
    private OnLoadMoreListener moreListener;
    private OnErrorListener errorListener;
    private int state = STATE_NONE;
    private boolean loading;

    public RecyclerArrayAdapter(Context context) {
        mContext = context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void setMore(int res, OnLoadMoreListener listener) {
        moreRes = res;
        moreListener = listener;
    }

    public void setNoMore(int res) {
        noMoreRes = res;
    }

    public void setError(int res, OnErrorListener listener) {
        errorRes = res;
        errorListener = listener;
    }

    public int getCount() {
        return mObjects.size();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public void addAll(Collection<? extends T> collection) {
        loading = false;
        int added = collection == null ? 0 : collection.size();
        if (added > 0) {
            mObjects.addAll(collection);
        }
        // a page with items may have a next one; an empty page ends the list
        state = added > 0 ? (moreListener != null ? STATE_MORE : STATE_NONE)
                : (noMoreRes != 0 && !mObjects.isEmpty() ? STATE_NO_MORE : STATE_NONE);
        notifyDataSetChanged();
    }

    public void clear() {
        mObjects.clear();
        state = STATE_NONE;
        loading = false;
        notifyDataSetChanged();
    }

    /** Stops loading and shows the error footer. */
    public void pauseMore() {
        loading = false;
        state = errorRes != 0 ? STATE_ERROR : STATE_NONE;
        notifyDataSetChanged();
        if (errorListener != null) {
            errorListener.onErrorShow();
        }
    }

    /** Shows the "more" footer again, which loads the next page. */
    public void resumeMore() {
        loading = false;
        state = moreListener != null ? STATE_MORE : STATE_NONE;
        notifyDataSetChanged();
    }

    private int footerRes() {
        switch (state) {
            case STATE_MORE:
                return moreRes;
            case STATE_NO_MORE:
                return noMoreRes;
            case STATE_ERROR:
                return errorRes;
            default:
                return 0;
        }
    }

    @Override
    public int getItemCount() {
        return mObjects.size() + (footerRes() != 0 && !mObjects.isEmpty() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Every data row gets type 0 here. There is no getViewType hook for a subclass to pick its
        // row types, which the library's adapter offers.
        return position >= mObjects.size() ? TYPE_FOOTER : 0;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(new android.widget.FrameLayout(parent.getContext()));
        }
        return OnCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_FOOTER) {
            bindFooter((android.widget.FrameLayout) holder.itemView, footerRes());
            return;
        }
        holder.setData(getItem(position));
    }

    private static final class FooterHolder extends BaseViewHolder<Object> {
        FooterHolder(android.widget.FrameLayout frame) {
            super(frame);
        }
    }

    private void bindFooter(final android.widget.FrameLayout frame, int res) {
        frame.removeAllViews();
        if (res != 0) {
            LayoutInflater.from(mContext).inflate(res, frame, true);
        }
        final int shown = state;
        frame.setOnClickListener(shown == STATE_ERROR ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorListener != null) {
                    errorListener.onErrorClick();
                }
            }
        } : null);
        if (shown == STATE_MORE && !loading && moreListener != null) {
            loading = true;
            // asked after this layout pass, as the list may change in answer
            frame.post(new Runnable() {
                @Override
                public void run() {
                    moreListener.onLoadMore();
                }
            });
        }
    }
}
