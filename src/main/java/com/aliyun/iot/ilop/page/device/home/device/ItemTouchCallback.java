/*
 * Lets RecyclerView items be reordered by drag, with swiping turned off. It also mirrors each move
 * into the adapter's data list. A drag begins in onSelectedChanged, which reports onDragStart.
 * Each step then goes to onMove, which swaps entries in the list and reports moved. When the
 * gesture ends, clearView reports onDragFinished. The list field is shared across these calls and
 * is refetched from the adapter on each move.
 */
package com.aliyun.iot.ilop.page.device.home.device;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linksdk.tools.ALog;

import java.util.Collections;
import java.util.List;

public class ItemTouchCallback extends ItemTouchHelper.Callback {
    public static final String TAG = "ItemTouchCallback";

    public interface IItemMovedCallback {
        void moved(int oldPosition, int newPosition);

        void onDragStart(int position);

        void onDragFinished(int pos);
    }

    /**
     * Must be non-null, because clearView and onSelectedChanged call it without checking.
     */
    public IItemMovedCallback callback;

    /**
     * Raw list read from the adapter; it keeps its last value when no adapter supplies one.
     */
    public List list;
    public UserHomeDeviceSectionAdapter adapter;

    public ItemTouchCallback(IItemMovedCallback callback) {
        this.callback = callback;
    }
    public ItemTouchCallback(IItemMovedCallback callback,UserHomeDeviceSectionAdapter adapter) {
        this.callback = callback;
        this.adapter = adapter;
    }
    /**
     * Called once the gesture ends; passes the final adapter position, or -1 when there is no
     * holder.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder != null) {
            callback.onDragFinished(viewHolder.getAdapterPosition());
        } else {
            callback.onDragFinished(-1);
        }
    }

    /**
     * Grids allow all four directions because items move across columns as well as rows; other
     * layouts move only vertically. Swipe flags are 0, so onSwiped stays empty.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * Always returns true, so ItemTouchHelper treats the move as accepted even when the list could
     * not be updated.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder oldVH, RecyclerView.ViewHolder newVH) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return true;
        }
        // The adapter given to the constructor takes priority over whatever adapter the
        // RecyclerView holds.
        if(adapter != null){
            list = adapter.getData();
        }else if(recyclerView.getAdapter() instanceof UserHomeDeviceSectionAdapter){
            list = ((UserHomeDeviceSectionAdapter) recyclerView.getAdapter()).getData();
        }
        if (list == null) {
            return true;
        }
        int oldPosition = 0;
        int newPosition = 0;
        try {
            oldPosition = oldVH.getAdapterPosition();
            newPosition = newVH.getAdapterPosition();
            // Adjacent swaps shift the item one slot at a time. Moving 1 to 4 swaps
            // (1,2),(2,3),(3,4), leaving the item at 4 and pulling 2 to 4 up by one. Moving 4 to 1
            // uses offset -1 to swap (4,3),(3,2),(2,1).
            int offset = -1;
            if (oldPosition < newPosition) {
                offset = 1;
                for (int i = oldPosition; i < newPosition; ++i) {
                    Collections.swap(list, i, i + offset);
                }
            } else {
                for (int i = oldPosition; i > newPosition; --i) {
                    Collections.swap(list, i, i + offset);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the swaps threw, with whatever positions had been read by then.
        if (callback != null) {
            callback.moved(oldPosition, newPosition);
        }
        return true;
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder viewHolder1, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, viewHolder1, toPos, x, y);
        ALog.d(TAG, "onMoved() called with: recyclerView = [" + recyclerView + "], viewHolder = [" + viewHolder + "], fromPos = [" + fromPos + "], target = [" + viewHolder1 + "], toPos = [" + toPos + "], x = [" + x + "], y = [" + y + "]");
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        ALog.d(TAG, "onSelectedChanged() called with: viewHolder = [" + viewHolder + "], actionState = [" + actionState + "]");
        // Reports a start only for drag, not for idle or swipe states; this happens before super
        // handles the selection.
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            callback.onDragStart(viewHolder.getAdapterPosition());
        }
        super.onSelectedChanged(viewHolder, actionState);
    }
}
