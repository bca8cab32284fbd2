/*
 * Extends RecyclerView with pull-up paging: setAdapter wraps the caller's adapter in
 * PullUpAdapter, which can add one footer row after the real items, and a scroll listener drives
 * that footer. When scrolling stops with the last item fully visible, an idle list shows a loading
 * footer, scrolls to it and calls OnLoadMoreListener. A list marked complete instead shows an
 * end-of-data footer, and a delayed post hides it again. The caller ends a load with
 * hideBottomLoadMoreView or marks the end with setLoadstateCompleteover. Load state is held twice,
 * in currentLoadState on the view and currentState on the wrapper, and each method updates only
 * the copy it touches.
 */
package com.aliyun.iot.widget.pullupRecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.component.R;

@Deprecated
public class PullUpRecyclerView extends RecyclerView {
    public static final String TAG = "PullUpRecyclerView";
    /**
     * The three load states are shared by the view, the wrapper adapter and
     * BLoadMoreViewHolder.updateState, which receives them as 1 and 2.
     */
    public static final int LOADSTATE_IDEL = 0;//默认
    public static final int LOADSTATE_LOADING = 1;//加载中
    public static final int LOADSTATE_COMPLETEOVER = 2;//加载结束
    /**
     * View-side load state; it decides what a stop at the bottom does, and it is kept apart from
     * PullUpAdapter.currentState.
     */
    public int currentLoadState = LOADSTATE_IDEL;//当前的加载状态
    public OnLoadMoreListener onLoadMoreListener;
    /**
     * Milliseconds before the end-of-data footer is hidden again; the field is static, so one
     * value applies to every instance.
     */
    public static int loadoverViewDismissDelayTime = 1500;

    public PullUpRecyclerView(Context context) {
        this(context,null);
    }

    public PullUpRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullUpRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Registers the single scroll listener that turns a stop at the bottom into either a load
     * request or an end-of-data notice.
     */
    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                final Adapter rawAdapter = getAdapter();
                // Only a PullUpAdapter can show a footer, so with no adapter, or with any other
                // adapter, the listener does nothing.
                if (rawAdapter==null||!(rawAdapter instanceof PullUpAdapter)){
                    return ;
                }
                final PullUpAdapter adapter = (PullUpAdapter) getAdapter();
                // The listener acts only once the scroll settles, so a fling past the bottom leads
                // to at most one check.
                if (newState==SCROLL_STATE_IDLE){
                    if (isReachBottom(recyclerView)) {
                        // When idle, the loading footer is shown first so the wrapper's count
                        // grows by one, and the list scrolls to that new last row before the
                        // listener is asked for data; e.g. 10 real items become 11 and the list
                        // scrolls to position 10.
                        if (currentLoadState == LOADSTATE_IDEL) {
                            adapter.showBottomLoadMore();
                            currentLoadState = LOADSTATE_LOADING;
                            scrollToPosition(adapter.getItemCount() - 1);
                            if (onLoadMoreListener!=null){
                                onLoadMoreListener.onLoadMore();
                            }
                        }else if (currentLoadState==LOADSTATE_LOADING){
                            // A load is already in progress, so a second stop at the bottom does
                            // not call onLoadMore again.
                            return;
                        }else if (currentLoadState==LOADSTATE_COMPLETEOVER){
                            // With no more data, the end-of-data footer is shown and scrolled to,
                            // and its removal is posted after loadoverViewDismissDelayTime; the
                            // view state stays complete, so each later stop at the bottom shows
                            // the footer again.
                            adapter.showBottomLoadOver();
                            scrollToPosition(adapter.getItemCount() - 1);
                            currentLoadState = LOADSTATE_COMPLETEOVER;
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The adapter is checked again because it may have been
                                    // replaced or removed during the delay.
                                    if (getAdapter()==null||!(getAdapter() instanceof PullUpAdapter)){
                                        return ;
                                    }
                                    ((PullUpAdapter)getAdapter()).hideBottomLoadOverView();
                                }
                            },loadoverViewDismissDelayTime);
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置加载更多的监听事件
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener){
        this.onLoadMoreListener = listener;
    }

    /**
     * 设置加载结束
     */
    public void setLoadstateCompleteover(){
        // Only the view state changes here; the end-of-data footer appears at the next stop at the
        // bottom.
        currentLoadState = LOADSTATE_COMPLETEOVER;
    }

    private void setLoadState(int state) {
        this.currentLoadState = state;
    }

    /**
     * 隐藏底部加载更多的view
     */
    public void hideBottomLoadMoreView() {
        // Only a running load returns to idle; a complete state survives, so paging stays off if
        // this is called after setLoadstateCompleteover.
        if (currentLoadState==LOADSTATE_LOADING){
            currentLoadState = LOADSTATE_IDEL;
        }
        if (getAdapter()==null||!(getAdapter() instanceof PullUpAdapter)){
            return;
        }
        ((PullUpAdapter)getAdapter()).hideBottomLoadMore();
    }

    /**
     *
     * @return 当前是否在展示加载视图
     */
    public boolean isShowingLoadView(){
        // Returns true while loading and also after setLoadstateCompleteover, even when no footer
        // row is on screen.
        return  currentLoadState!=LOADSTATE_IDEL;
    }

    /**
     * 隐藏加载结束的view
     */
    public void hideBottomLoadOverView() {
        // Hides whichever footer the wrapper is showing and leaves currentLoadState unchanged.
        if (getAdapter()==null||!(getAdapter() instanceof PullUpAdapter)){
            return;
        }
        ((PullUpAdapter)getAdapter()).hideBottomLoadMore();
    }

    public void resetLoadState(){
        // Resets only the view's state; a footer the wrapper already shows stays until one of the
        // hide methods runs.
        currentLoadState = LOADSTATE_IDEL;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The caller's adapter is never set directly; getAdapter returns this wrapper. A null
        // adapter detaches the list's adapter, with no wrapper around it.
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        // A new wrapper starts idle, so its count equals the real adapter's count until a footer
        // is shown.
        PullUpAdapter pullUpAdapter = new PullUpAdapter(adapter);
        super.setAdapter(pullUpAdapter);
        // Forwards the real adapter's change notifications to the wrapper, so the caller keeps
        // notifying its own adapter.
        adapter.registerAdapterDataObserver(new RealAdapterDataObserver(pullUpAdapter));
    }

    /**
     * 监听真实adapter事件
     */
    public static class RealAdapterDataObserver extends AdapterDataObserver {
        /**
         * The wrapper that receives forwarded notifications; positions pass through unchanged
         * because the footer, when present, sits after every real item.
         */
        public Adapter wrapAdapter;
        public RealAdapterDataObserver(Adapter adapter){
            this.wrapAdapter = adapter;
        }

        @Override
        public void onChanged() {
            // A null wrapper makes every callback a no-op.
            if (wrapAdapter==null)return;
            wrapAdapter.notifyDataSetChanged();
            super.onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (wrapAdapter==null)return;
            wrapAdapter.notifyItemRangeChanged(positionStart,itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            if (wrapAdapter==null)return;
            wrapAdapter.notifyItemRangeChanged(positionStart,itemCount,payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (wrapAdapter==null)return;
            wrapAdapter.notifyItemRangeInserted(positionStart,itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (wrapAdapter==null)return;
            wrapAdapter.notifyItemRangeRemoved(positionStart,itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (wrapAdapter==null)return;
            wrapAdapter.notifyItemMoved(fromPosition,toPosition);
        }
    }


    public static class PullUpAdapter extends Adapter implements ICreateBottomLoadeMoreItem {
        /**
         * View-type ids for the wrapper; only O_BOTTOM's value is produced, and it marks the
         * footer row.
         */
        public enum IType {
            O_HEADER(0x9997),
            U_NORMAL(0x9998),
            O_BOTTOM(0x9999);

            public int typeValue;

            IType(int valuetype) {
                typeValue = valuetype;
            }

            /**
             * <p/>check value equal value type and get it
             **/
            public static IType getValueType(int value) {
                // Searches the constants in order; a value that matches none of them maps to
                // U_NORMAL.
                for (int i = 0; i < values().length; i++) {
                    if (values()[i].typeValue == value) return values()[i];
                }
                return U_NORMAL;
            }
        }

        /**
         * Wrapper-side load state: LOADSTATE_LOADING or LOADSTATE_COMPLETEOVER add the footer row,
         * and LOADSTATE_IDEL leaves it out.
         */
        public int currentState = LOADSTATE_IDEL;
        public Adapter realAdapter;

        public PullUpAdapter(RecyclerView.Adapter adapter) {
            this.realAdapter = adapter;
        }

        @Override
        public BLoadMoreViewHolder createBottomLoadMoreHolder(ViewGroup parent, int viewType) {
            // The default footer inflates the load-more layout through the application's base
            // context and wraps it in SimpleLoadMoreHolder.
            View view = LayoutInflater.from(AApplication.getInstance().getBaseContext())
                    .inflate(R.layout.ilop_message_itemview_loadmore, parent, false);
            return new SimpleLoadMoreHolder(view);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each adapter callback throws when no real adapter is held.
            if (realAdapter == null) {
                throw new RuntimeException("the realAdapter == null,please check!");
            }
            IType.getValueType(viewType);
            // Any view type equal to O_BOTTOM's value gets a footer holder; it comes from the real
            // adapter when that adapter implements ICreateBottomLoadeMoreItem, and from
            // createBottomLoadMoreHolder otherwise.
            if (viewType == IType.O_BOTTOM.typeValue) {
                return realAdapter instanceof ICreateBottomLoadeMoreItem
                        ? ((ICreateBottomLoadeMoreItem)realAdapter).createBottomLoadMoreHolder(parent, viewType)
                        : createBottomLoadMoreHolder(parent, viewType);
            }
            return realAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            if (realAdapter == null) {
                throw new RuntimeException("the realAdapter == null,please check!");
            }
            // The view type is computed again so the footer row, which the real adapter knows
            // nothing about, is never passed to it.
            int value = getItemViewType(i);
            // In either footer state the footer holder receives the current state so it can show
            // loading or end-of-data; every other row is bound by the real adapter.
            if (currentState == LOADSTATE_LOADING) {
                if (value == IType.O_BOTTOM.typeValue && viewHolder instanceof BLoadMoreViewHolder) {
                    ((BLoadMoreViewHolder) viewHolder).updateState(currentState);
                } else {
                    realAdapter.onBindViewHolder(viewHolder, i);
                }
            } else if (currentState == LOADSTATE_COMPLETEOVER) {
                if (value == IType.O_BOTTOM.typeValue && viewHolder instanceof BLoadMoreViewHolder) {
                    ((BLoadMoreViewHolder) viewHolder).updateState(currentState);
                } else {
                    realAdapter.onBindViewHolder(viewHolder, i);
                }
            } else {
                //理论不会出现的状态
                if (value == IType.O_BOTTOM.typeValue && viewHolder instanceof BLoadMoreViewHolder) {
                    // An idle wrapper has no footer row, so reaching one here only logs an error.
                    ILog.e(TAG, "something is wrong!");
                } else {
                    realAdapter.onBindViewHolder(viewHolder, i);
                }
            }
        }

        @Override
        public int getItemCount() {
            if (realAdapter == null) {
                throw new RuntimeException("the realAdapter == null,please check!");
            }
            // Both footer states add one row after the real items: 10 real items give a count of
            // 11, while the idle state gives 10.
            if (currentState == LOADSTATE_LOADING) {
                return realAdapter.getItemCount() +1;
            } else if (currentState == LOADSTATE_COMPLETEOVER) {
                return realAdapter.getItemCount() + 1;
            } else {
                return realAdapter.getItemCount();
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (realAdapter == null) {
                throw new RuntimeException("the realAdapter == null,please check!");
            }
            if (currentState == LOADSTATE_LOADING) {
                // The last row is the footer; e.g. with 10 real items, position 10 returns
                // O_BOTTOM and positions 0 to 9 defer to the real adapter.
                if (position == getItemCount() - 1) {
                    return IType.O_BOTTOM.typeValue;
                }
                return realAdapter.getItemViewType(position);
            } else if (currentState == LOADSTATE_COMPLETEOVER) {
                if (position == getItemCount() - 1) {
                    return IType.O_BOTTOM.typeValue;
                }
                return realAdapter.getItemViewType(position);
            }
            return realAdapter.getItemViewType(position);
        }

        public void setCurrentState(int state) {
            currentState = state;
        }

        public void showBottomLoadMore() {
            // Returns early when already loading, which avoids a full rebind; notifyDataSetChanged
            // is used because the row count changes.
            if (currentState == LOADSTATE_LOADING) return;
            setCurrentState(LOADSTATE_LOADING);
            notifyDataSetChanged();
        }

        public void showBottomLoadOver() {
            if (currentState == LOADSTATE_COMPLETEOVER) return;
            setCurrentState(LOADSTATE_COMPLETEOVER);
            notifyDataSetChanged();
        }

        public void hideBottomLoadMore() {
            // Removes either footer; when the wrapper is already idle there is nothing to remove
            // or rebind.
            if (currentState == LOADSTATE_IDEL) return;
            setCurrentState(LOADSTATE_IDEL);
            notifyDataSetChanged();
        }
        public void hideBottomLoadOverView() {
            // Unlike hideBottomLoadMore, this always rebinds, even when the wrapper is already
            // idle.
            setCurrentState(LOADSTATE_IDEL);
            notifyDataSetChanged();
        }
        public void reset() {
            // Changes the state without notifying, so the displayed count and footer update only
            // at the next notification.
            currentState = LOADSTATE_IDEL;
        }
    }

    /**
     * 创建加载更多holder
     */
    public interface ICreateBottomLoadeMoreItem {
        /**
         * Lets a real adapter supply its own footer holder in place of SimpleLoadMoreHolder.
         */
        BLoadMoreViewHolder createBottomLoadMoreHolder(ViewGroup parent, int viewType);
    }

    /**
     * 是否到底部
     */
    private boolean isReachBottom(RecyclerView recyclerView) {
        // Returns true only when the list has children, the last child's bottom reaches the
        // content bottom (height minus bottom padding), and the last completely visible position
        // is the final item.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int lastVisibleItemPosition;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span, and the largest of these stands
            // for the whole list.
            int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(into);
            lastVisibleItemPosition = getMaxPosition(into);
        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        } else {
            // Any other layout manager makes the scroll listener throw.
            throw new RuntimeException("Unsupported LayoutManager.");
        }

        int visibleItemCount = layoutManager.getChildCount();
        // The layout manager's count includes the footer row when one is shown.
        int totalItemCount = layoutManager.getItemCount();
        View lastVisibleView = layoutManager.getChildAt(visibleItemCount - 1);
        // The child-count test comes first, so on an empty list the result of getChildAt(-1) is
        // never dereferenced; e.g. with 10 items, a last fully visible position of 9 passes and 8
        // fails.
        return visibleItemCount > 0 && recyclerView.getHeight() - recyclerView.getPaddingBottom() <= lastVisibleView.getBottom()
                && (lastVisibleItemPosition >= totalItemCount - 1);
    }

    private int getMaxPosition(int[] positions) {
        // Starts from the first span's value; spans with no completely visible item report a
        // negative position and lose to any real one.
        int maxPosition = positions[0];
        for (int tmp : positions) {
            if (tmp > maxPosition) {
                maxPosition = tmp;
            }
        }
        return maxPosition;
    }

    /**
     * 加载更多的holder
     */
    public static abstract class BLoadMoreViewHolder extends ViewHolder {

        /**
         * The abstract initView runs during construction, so subclasses look up their views here,
         * before their own constructor body runs.
         */
        public BLoadMoreViewHolder(View itemView) {
            super(itemView);
            initView();
        }

        /**
         * Receives LOADSTATE_LOADING or LOADSTATE_COMPLETEOVER from
         * PullUpAdapter.onBindViewHolder.
         */
        public abstract void updateState(int state);

        public abstract void initView();
    }


    public interface OnLoadMoreListener{
        /**
         * Called each time an idle list stops at the bottom; the implementer loads data and then
         * calls hideBottomLoadMoreView or setLoadstateCompleteover.
         */
        void onLoadMore();
    }

}
