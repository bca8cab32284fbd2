/*
 * Shows a header row followed by one row per category. Tapping a category row reports it through
 * SelectCategoryItemClick. The adapter keeps its own copy of the list. Rows whose key is "-1004"
 * get the header layout, and every other row gets the item layout. Both holder types extend
 * BaseViewHolder, so binding only forwards the position to the holder.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.category;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.mesh.data.CategoryData;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择可执行动作品类adapter
 *
 */
public class SelectCategoryAdapter extends RecyclerView.Adapter<SelectCategoryAdapter.BaseViewHolder> {

    public List<CategoryData> list;
    public Context mContext;
    public SelectCategoryItemClick selectCategoryItemClick;

    /**
     * Copies the given list so later changes by the caller do not affect the rows. A null argument
     * leaves list null.
     */
    public SelectCategoryAdapter(Context context, List<CategoryData> list) {
        this.mContext = context;
        if (list != null) {
            this.list = new ArrayList<>(list);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the recycler renders nothing before the first load.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The presenter inserts an entry with key "-1004" at index 0. That entry becomes the
        // header type and all others the item type, so onCreateViewHolder must test the same -1004
        // value.
        if (TextUtils.equals("-1004" , list.get(position).getCategoryKey())) {
            return -1004;
        }
        return -1003;
    }

    public void setSelectCategoryItemClick(SelectCategoryItemClick selectCategoryItemClick) {
        this.selectCategoryItemClick = selectCategoryItemClick;
    }

    /**
     * A non-null list replaces the rows with a copy. A null list clears the existing rows, and
     * only notifies when there were rows to remove.
     */
    public void updataList(List<CategoryData> list) {
        if (list != null) {
            this.list = new ArrayList<>(list);
            notifyDataSetChanged();
        } else {
            if (this.list != null && this.list.size() > 0) {
                this.list.clear();
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Each holder binds itself from the shared list using the position.
        if (holder != null) {
            holder.onBindViewHolder(position);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == -1004){
            return new HeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.header_select_catergory_layout, parent, false));
        }
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_select_category_layout, parent, false));
    }

    public class ItemViewHolder extends BaseViewHolder {
        public TextView nameTv;
        public ImageView iconIv;
        public View lineView;
        public View rootView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_select_category_name_tv);
            iconIv = itemView.findViewById(R.id.item_select_category_icon_iv);
            lineView = itemView.findViewById(R.id.item_select_category_line);
            rootView = itemView.findViewById(R.id.item_select_category_root);
        }

        @Override
        public void onBindViewHolder(int position) {
            // The row's data is taken from the adapter's current list at the bound position.
            CategoryData data = list.get(position);
            nameTv.setText(data.getCategoryName());
            Glide.with(mContext).load(data.getCategoryImage()).into(iconIv);
            // The listener is replaced on every bind, so a recycled row never keeps an older row's
            // listener.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectCategoryItemClick != null) {
                        // The live adapter position gates the callback and feeds the log line. It
                        // must lie within the list, and is -1 when the row is no longer bound. The
                        // item passed on is the one at the position captured at bind time.
                        int adapterPosition = getAdapterPosition();
                        if (adapterPosition >= 0 && adapterPosition < list.size()) {
                            ALog.d("MeshScenes", "categoryKey:" + list.get(adapterPosition).getCategoryKey());
                            selectCategoryItemClick.onCategoryItemClick(list.get(position));
                        }
                    }
                }
            });
            // Hides the divider on the final row. For example, with five entries only the row at
            // position 4 has no line.
            if (position == list.size() - 1) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
        }
    }

    public class HeaderViewHolder extends BaseViewHolder {
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * The header layout shows fixed content, so there is nothing to bind.
         */
        @Override
        public void onBindViewHolder(int i) {

        }
    }

    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * The adapter's onBindViewHolder calls this with the row position, and each subclass reads
         * its own data.
         */
        public abstract void onBindViewHolder(int i);
    }

    /**
     * The activity sets this to open device selection for the tapped category. With no listener
     * set, taps do nothing.
     */
    public interface SelectCategoryItemClick {
        void onCategoryItemClick(CategoryData data);
    }
}
