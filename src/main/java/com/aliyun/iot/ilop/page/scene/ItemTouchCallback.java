/*
 * Supplies drag-to-reorder behaviour for a RecyclerView through ItemTouchHelper, with swiping
 * turned off. During a drag, onMove takes the backing list from the adapter, moves the dragged
 * entry by swapping neighbours and reports the move to an IItemMovedCallback. onSelectedChanged
 * and clearView report the start and end of the drag with adapter positions. The callback and the
 * optional adapter are set through the constructors, and currentActionState keeps the latest
 * action state for other code to read.
 */
package com.aliyun.iot.ilop.page.scene;

import androidx.annotation.ColorRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.scene.intelligence.RecycleListAdapter;
import com.aliyun.iot.ilop.page.scene.utils.ALog;
import com.aliyun.iot.ilop.scene.R;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    public static final String TAG = "ItemTouchCallback";
    /**
     * Backing list being reordered; replaced on every onMove from the adapter field, or from the
     * RecyclerView's adapter when that is a RecycleListAdapter, otherwise the last value is kept.
     */
    public List list;
    public IItemMovedCallback callback;
    /**
     * 当前action状态
     */
    public AtomicInteger currentActionState = new AtomicInteger(ItemTouchHelper.ACTION_STATE_IDLE);
    /**
     * Optional; when set it takes priority over the RecyclerView's own adapter as the source of
     * the list.
     */
    public RecycleListAdapter adapter;

    /**
     * Without an adapter argument, onMove reads the list from the RecyclerView's adapter, and only
     * if it is a RecycleListAdapter.
     */
    public ItemTouchCallback(IItemMovedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder != null && callback != null) {
            // Position is read after super.clearView, so it is where the item ended up after the
            // drag; NO_POSITION skips the report.
            int position = viewHolder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                callback.onDragFinished(position);
            }
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Grid layouts allow dragging in all four directions, other layouts only up and down; the
        // swipe flags are 0 in both cases, so onSwiped is never triggered.
        if (layoutManager instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
        // Returns true even though nothing is changed when there is no adapter to read from.
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return true;
        }
        if (adapter != null) {
            list = adapter.getList();
        } else if (recyclerView.getAdapter() instanceof RecycleListAdapter) {
            list = ((RecycleListAdapter) recyclerView.getAdapter()).getList();
        }

        if (list == null) {
            return true;
        }

        int fromPosition = 0;
        int toPosition = 0;
        try {
            fromPosition = srcViewHolder.getAdapterPosition();
            toPosition = targetViewHolder.getAdapterPosition();
            // The first and last positions are fixed: a drag from or onto either returns without
            // touching the list or notifying the callback. With five items, positions 0 and 4 are
            // locked and only 1 to 3 can be reordered.
            if (fromPosition == 0 || toPosition == 0 || fromPosition == list.size() - 1 || toPosition == list.size() - 1) {
                return true;
            }
            // Moving one step at a time keeps the order of the items in between: from 1 to 3 swaps
            // (1,2) then (2,3), so the dragged item lands at 3 and the items that were at 2 and 3
            // shift to 1 and 2.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(list, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(list, i, i - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callback is told about the move after the list is reordered, so it sees the new
        // order.
        if (callback != null) {
            callback.moved(fromPosition, toPosition);
        }
        return true;
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        ALog.d(TAG, "onMoved() called with: recyclerView = [" + recyclerView + "], viewHolder = [" + viewHolder + "], fromPos = [" + fromPos + "], target = [" + target + "], toPos = [" + toPos + "], x = [" + x + "], y = [" + y + "]");
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        ALog.d(TAG, "onSelectedChanged() called with: viewHolder = [" + viewHolder + "], actionState = [" + actionState + "]");
        // Only the start of a drag is reported, with the adapter position of the picked-up item.
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            int position = viewHolder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                callback.onDragStart(position);
            }
        }
        // Recorded for every state change, including the return to idle.
        currentActionState.set(actionState);
        // Any non-idle state, drag or swipe, asks the callback to switch to the sort background
        // colour; nothing here resets it on idle.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && callback != null) {
            callback.setSortBackground(R.color.sort_edit_bg);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }


    /**
     * Receiver for drag events; moved gets the from and to adapter positions of each step, and
     * setSortBackground gets a colour resource.
     */
    public interface IItemMovedCallback {
        void moved(int oldPos, int newPos);

        void setSortBackground(@ColorRes int bgColor);


        /**
         * 拖动开始
         *
         * @param position 当前项编号
         */
        void onDragStart(int position);

        /**
         * 排序拖动结束
         *
         * @param position 当前项编号
         */
        void onDragFinished(int position);
    }
    public ItemTouchCallback(IItemMovedCallback callback, RecycleListAdapter adapter)  {
        this.callback = callback;
        this.adapter = adapter;
    }


}
