/*
 * Supplies the rows of a home picker list. Each row shows a home's name, a check mark when its id
 * equals the selected id, and a divider under every row except the last. The list and the selected
 * id come in through the constructor. setCheckHomeID changes the id but does not redraw any row,
 * so the caller must trigger a rebind afterwards. A tap on a row's root view passes that row's
 * position to the registered callback, if one is set.
 */
package com.aliyun.iot.ilop.page.device.home;

import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;

import java.util.List;

/**
 * Describe:HomeSelectDialog Adapter
 */
public class UserHomeSelectDialogRevAdapter extends RecyclerView.Adapter<UserHomeSelectDialogRevAdapter.ViewHolder> {

    public List<HomeData> homeDataList;
    public String checkHomeID;

    public UserHomeSelectDialogRevAdapter(List<HomeData> dataList, String checkHomeID) {
        this.homeDataList = dataList;
        this.checkHomeID = checkHomeID;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created and onBindViewHolder is never
        // reached.
        if (homeDataList != null) {
            return homeDataList.size();
        }
        return 0;
    }

    /**
     * select home id
     *
     * @param checkHomeID
     */
    public void setCheckHomeID(String checkHomeID) {
        this.checkHomeID = checkHomeID;
    }

    /**
     * set select home item click call back
     *
     * @param userHomeSelectDialogItemViewClickCallBack
     */
    public void setUserHomeSelectDialogItemViewClickCallBack(UserHomeSelectDialogItemViewClickCallBack userHomeSelectDialogItemViewClickCallBack) {
        // The callback is read at tap time rather than at bind time, so setting it after rows are
        // bound still takes effect.
        this.userHomeSelectDialogItemViewClickCallBack = userHomeSelectDialogItemViewClickCallBack;
    }

    public UserHomeSelectDialogItemViewClickCallBack userHomeSelectDialogItemViewClickCallBack;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.onBindViewHolder(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps the row's XML layout params while
        // leaving attachment to RecyclerView.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.device_page_user_home_select_item_layout, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public View select_item_root_view;
        public ImageView select_home_check_img;
        public View select_home_lin_view;
        public TextView select_home_name_tv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            select_item_root_view = itemView.findViewById(R.id.select_item_root_view);
            select_home_name_tv = (TextView) itemView.findViewById(R.id.select_home_name_tv);
            select_home_check_img = (ImageView) itemView.findViewById(R.id.select_home_check_img);
            select_home_lin_view = itemView.findViewById(R.id.select_home_lin_view);
        }

        public void onBindViewHolder(int position) {
            // The row's home id is the receiver of equals, so a null checkHomeID leaves every
            // check mark hidden; INVISIBLE rather than GONE keeps the mark's space, so names stay
            // aligned whether checked or not.
            if (homeDataList.get(position).getHomeId().equals(checkHomeID)) {
                select_home_check_img.setVisibility(View.VISIBLE);
            } else {
                select_home_check_img.setVisibility(View.INVISIBLE);
            }
            // setImageTintList exists only from API 21, so on older devices the check image keeps
            // its own colours.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                select_home_check_img.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
            }
            select_home_name_tv.setText(homeDataList.get(position).getName());
            // A new listener replaces the old one on every bind, so a recycled view always reports
            // the position of its latest bind.
            select_item_root_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userHomeSelectDialogItemViewClickCallBack != null) {
                        userHomeSelectDialogItemViewClickCallBack.homeItemClick(position);
                    }
                }
            });
            // Only the last row hides its divider, and GONE removes its space; any other position,
            // including a recycled former last row, shows it again.
            if (position == homeDataList.size() - 1) {
                select_home_lin_view.setVisibility(View.GONE);
            } else {
                select_home_lin_view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called with the adapter position of the tapped row.
     */
    public interface UserHomeSelectDialogItemViewClickCallBack {

        /**
         * HomeItem click call back
         *
         * @param position item position
         */
        void homeItemClick(int position);
    }

}
