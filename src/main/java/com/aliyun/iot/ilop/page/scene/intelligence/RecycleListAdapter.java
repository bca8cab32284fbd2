/*
 * RecyclerView adapter that maps each row's data class to a view holder class registered through
 * inject, and builds holders by reflection. A row's view type is the index of its data class in
 * mDataModelTypeList, so a class must be injected before its rows are shown; unknown classes get
 * view type -1 and a NullViewHolder. setList replaces the rows and addList inserts them, both
 * under mLockObject, and both then redraw the whole list. Created holders receive the presenter
 * from setPresenter, and bound holders receive the current item click listener.
 */
package com.aliyun.iot.ilop.page.scene.intelligence;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.ilop.page.scene.base.BasePresenter;
import com.aliyun.iot.ilop.page.scene.base.BaseViewHolder;
import com.aliyun.iot.ilop.page.scene.data.Blank;
import com.aliyun.iot.ilop.page.scene.intelligence.viewholder.NullViewHolder;
import com.aliyun.iot.ilop.scene.R;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecycleListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public static final String TAG = "RecycleListAdapter";
    public BasePresenter mBasePResenter = null;
    /**
     * Static, so data-class-to-holder mappings are shared by every adapter instance; another
     * instance injecting the same data class puts its own holder class here.
     */
    public static Map<Class<?>, Class<? extends BaseViewHolder>> mDataModelHolderMap = new HashMap<>();

    public final Object mLockObject = new Object();
    public List<? extends Serializable> mDataList = new ArrayList<>();
    /**
     * Order matters: a class's index in this list is its view type.
     */
    public List<Class<?>> mDataModelTypeList = new ArrayList<>();

    public BaseViewHolder.OnItemClickListener mOnItemClickListener = null;

    public void setPresenter(BasePresenter basePResenter) {
        this.mBasePResenter = basePResenter;
    }

    /**
     * Copies the given rows into the existing list; null leaves it empty.
     */
    public void setList(List dataList) {
        synchronized (mLockObject) {
            mDataList.clear();
            if (null != dataList) {
                mDataList.addAll(dataList);
            }
        }

        notifyDataSetChanged();
    }

    public void addList(List dataList) {
        synchronized (mLockObject) {
            if (null != dataList) {
                // a page goes before the closing Blank, which stays the list's fixed last row
                boolean closed = !mDataList.isEmpty() && mDataList.get(mDataList.size() - 1) instanceof Blank;
                // Example: with rows [A, B, Blank], adding [C] gives [A, B, C, Blank]; without a
                // trailing Blank the page is simply appended. A null page changes nothing but
                // still triggers a redraw.
                mDataList.addAll(closed ? mDataList.size() - 1 : mDataList.size(), dataList);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, read outside the lock.
     */
    public List getList() {
        return mDataList;
    }

    public void setOnClickListener(BaseViewHolder.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return (null == mDataList) ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: after inject(A.class, …) and then inject(B.class, …), a B row gets type 1. A
        // row whose class was not injected gets -1, since only exact getClass matches count and
        // subclasses do not.
        if (mDataModelTypeList.contains(mDataList.get(position).getClass())) {
            return mDataModelTypeList.indexOf(mDataList.get(position).getClass());
        }
        return -1;
    }

    private BaseViewHolder getNullViewHolder(ViewGroup parent) {
        return new NullViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.scene_base_list_recycle_null_item, parent, false));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < 0) {
            return getNullViewHolder(parent);
        }

        Class<?> dataType = mDataModelTypeList.get(viewType);
        if (null == dataType) {
            ALog.w(TAG, "viewType invalid. dataTypeList=" + mDataModelTypeList);
            return getNullViewHolder(parent);
        }

        Class<? extends BaseViewHolder> holderType = mDataModelHolderMap.get(dataType);
        if (null != holderType) {
            try {
                // The holder class needs a constructor that takes a single View. It is first built
                // around a throwaway View only to read getLayoutId, and a layout id of 0 falls
                // back to the null holder.
                Constructor<? extends BaseViewHolder> constructor =
                        holderType.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                BaseViewHolder nullHolder =
                        constructor.newInstance(new View(parent.getContext()));
                if (nullHolder.getLayoutId() == 0) {
                    return getNullViewHolder(parent);
                }

                // The real holder is built a second time around the inflated layout and then given
                // the presenter.
                BaseViewHolder holder = constructor.newInstance(
                        LayoutInflater.from(parent.getContext()).inflate(nullHolder.getLayoutId(), parent, false)
                );
                holder.setPresenter(this.mBasePResenter);
                return holder;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached when no holder class is registered for the data class or when any reflection
        // step throws; the error is only printed.
        return getNullViewHolder(parent);
    }

    public int totalScrollRange;

    public void setTotalScrollRange(int totalScrollRange) {
        this.totalScrollRange = totalScrollRange;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        ALog.d(TAG, "onAttachedToRecyclerView() called with: " + "recyclerView = [" + recyclerView + "]");
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ALog.d(TAG, "onViewAttachedToWindow() called with: " + "holder = [" + holder + "]");
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Positions outside the list are logged and skipped, so the holder keeps whatever it last
        // showed.
        if (null == mDataList || mDataList.isEmpty()
                || position < 0 || position + 1 > mDataList.size()) {
            ALog.w(TAG, "position invalid. position=" + position);
            return;
        }

        if (null == holder) {
            return;
        }

        holder.setOnClickListener(this.mOnItemClickListener);
        holder.update(mDataList.get(position), position);

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position,
                                 List<Object> payloads) {
        // Only the first payload is checked. "up_stats" rebinds the item without resetting the
        // click listener, and any other payload leaves the row as it is.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (payloads.get(0).toString().equals("up_stats")) {//支持更改场景状态
                ALog.d("onBindViewHolder", "up_stats");
                holder.update(mDataList.get(position), position);
            }

        }
    }

    public void inject(Class<?> dataModelType, Class<? extends BaseViewHolder> viewHolderType) {
        ALog.d(TAG, "inject() called with: "
                + "dataModelType = [" + dataModelType
                + "], viewHolderType = [" + viewHolderType + "]");

        // A repeated inject of the same data class is ignored by this instance, so the first
        // holder class it registered keeps that class's view type.
        if (!mDataModelTypeList.contains(dataModelType)) {
            mDataModelTypeList.add(dataModelType);
            mDataModelHolderMap.put(dataModelType, viewHolderType);
        }
    }
}
