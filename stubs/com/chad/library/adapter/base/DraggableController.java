// Stand-in for BaseRecyclerViewAdapterHelper's DraggableController (com.chad.library, not served by a registry):
// moves an adapter's items while an ItemTouchHelper drags them and reports start, moves and end to an
// OnItemDragListener (positions without the header row); a row swiped away leaves the adapter's data.
package com.chad.library.adapter.base;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.Collections;
import java.util.List;

public class DraggableController {
    private static final int NO_TOGGLE_VIEW = 0;
    private int mToggleViewId = NO_TOGGLE_VIEW;
    private ItemTouchHelper mItemTouchHelper;
    private boolean itemDragEnabled = false;
    private boolean itemSwipeEnabled = false;
    private OnItemDragListener mOnItemDragListener;
    private boolean mDragOnLongPress = true;
    private final BaseQuickAdapter mAdapter;

    public DraggableController(BaseQuickAdapter adapter) {
        mAdapter = adapter;
    }

    /** Hooks the toggle view of a bound row (if one is set) so that it starts the drag. */
    public void initView(final BaseViewHolder holder) {
        int viewType = holder.getItemViewType();
        if (mItemTouchHelper != null && itemDragEnabled && viewType != BaseQuickAdapter.LOADING_VIEW
                && viewType != BaseQuickAdapter.HEADER_VIEW && viewType != BaseQuickAdapter.EMPTY_VIEW
                && viewType != BaseQuickAdapter.FOOTER_VIEW) {
            if (hasToggleView()) {
                View toggleView = holder.getView(mToggleViewId);
                if (toggleView != null) {
                    if (mDragOnLongPress) {
                        toggleView.setOnTouchListener(null);
                        toggleView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (mItemTouchHelper != null && itemDragEnabled) {
                                    mItemTouchHelper.startDrag(holder);
                                }
                                return true;
                            }
                        });
                    } else {
                        toggleView.setOnLongClickListener(null);
                        toggleView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN && !mDragOnLongPress) {
                                    if (mItemTouchHelper != null && itemDragEnabled) {
                                        mItemTouchHelper.startDrag(holder);
                                    }
                                    return true;
                                }
                                return false;
                            }
                        });
                    }
                }
            }
        }
    }

    public void setToggleViewId(int toggleViewId) {
        mToggleViewId = toggleViewId;
    }

    public void setToggleDragOnLongPress(boolean longPressEnabled) {
        mDragOnLongPress = longPressEnabled;
    }

    public void enableDragItem(@NonNull ItemTouchHelper itemTouchHelper) {
        enableDragItem(itemTouchHelper, NO_TOGGLE_VIEW, true);
    }

    public void enableDragItem(@NonNull ItemTouchHelper itemTouchHelper, int toggleViewId, boolean dragOnLongPress) {
        itemDragEnabled = true;
        mItemTouchHelper = itemTouchHelper;
        setToggleViewId(toggleViewId);
        setToggleDragOnLongPress(dragOnLongPress);
    }

    public void disableDragItem() {
        itemDragEnabled = false;
        mItemTouchHelper = null;
    }

    public boolean isItemDraggable() {
        return itemDragEnabled;
    }

    public boolean hasToggleView() {
        return mToggleViewId != NO_TOGGLE_VIEW;
    }

    public void enableSwipeItem() {
        itemSwipeEnabled = true;
    }


    public boolean isItemSwipeEnable() {
        return itemSwipeEnabled;
    }

    public void setOnItemDragListener(OnItemDragListener onItemDragListener) {
        mOnItemDragListener = onItemDragListener;
    }

    public int getViewHolderPosition(RecyclerView.ViewHolder viewHolder) {
        return viewHolder.getAdapterPosition() - mAdapter.getHeaderLayoutCount();
    }

    public void onItemDragStart(RecyclerView.ViewHolder viewHolder) {
        if (mOnItemDragListener != null && itemDragEnabled) {
            mOnItemDragListener.onItemDragStart(viewHolder, getViewHolderPosition(viewHolder));
        }
    }

    /** Moves the dragged item from the source row to the target row, shifting those between. */
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = getViewHolderPosition(source);
        int to = getViewHolderPosition(target);
        List data = mAdapter.getData();
        if (inRange(from, data) && inRange(to, data)) {
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(data, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(data, i, i - 1);
                }
            }
            mAdapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        }
        if (mOnItemDragListener != null && itemDragEnabled) {
            mOnItemDragListener.onItemDragMoving(source, from, target, to);
        }
    }

    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder) {
        if (mOnItemDragListener != null && itemDragEnabled) {
            mOnItemDragListener.onItemDragEnd(viewHolder, getViewHolderPosition(viewHolder));
        }
    }

    public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
        // Unlike the library's controller, which also reports each swipe to an
        // OnItemSwipeListener, this stub has no swipe listener: a swipe only removes the item from
        // the adapter's data and notifies the adapter.
        int pos = getViewHolderPosition(viewHolder);
        List data = mAdapter.getData();
        if (itemSwipeEnabled && inRange(pos, data)) {
            data.remove(pos);
            mAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());
        }
    }

    private static boolean inRange(int position, List data) {
        return position >= 0 && position < data.size();
    }
}
