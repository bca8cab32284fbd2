/*
 * Binds scene entries to list rows showing name, icon and a check mark, and keeps one checked row
 * as an adapter position. Clicking an enabled row moves the check and redraws the list. Every
 * click, enabled or not, is then passed to the item click listener with the header count
 * subtracted from the position. When check display is turned off, each row hides the check icon
 * and shows a right-side image instead.
 */
package com.aliyun.iot.ilop.page.scene.action.scene;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.utils.SceneIconLoadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChooseSceneAdapter extends BaseQuickAdapter<Intelligence, BaseViewHolder> {

    /**
     * Compared against each holder's adapter position in convert; -1 matches no row, so nothing is
     * checked.
     */
    public int checkedItemIndex = -1;

    public boolean needShowCheckImg = true;

    public ChooseSceneAdapter(@Nullable List<Intelligence> data) {
        super(R.layout.scene_list_item_choose_scene, data);
    }

    public int getCheckedItemIndex() {
        return checkedItemIndex;
    }

    public void setCheckedItemIndex(int checkedItemIndex) {
        this.checkedItemIndex = checkedItemIndex;
        notifyDataSetChanged();
    }

    //是否需要显示勾选图标
    public void setNeedShowCheckImg(boolean isNeedShow) {
        // No redraw is requested here, so rows already bound keep their old icons until they are
        // bound again.
        this.needShowCheckImg = isNeedShow;
    }

    @Override
    public void convert(BaseViewHolder helper, Intelligence item) {
        // Only the row whose position equals checkedItemIndex shows the check; the right image is
        // hidden in this mode.
        if (needShowCheckImg) {
            helper.setVisible(R.id.choose_scene_check_iv, helper.getAdapterPosition() == checkedItemIndex);
            helper.setGone(R.id.right_img, false);
        } else {
            helper.setGone(R.id.choose_scene_check_iv, false);
            helper.setGone(R.id.right_img, true);
        }

        helper.setText(R.id.choose_scene_tv, item.name);
        // Disabled scenes are drawn at 40% opacity but stay clickable, so their clicks still reach
        // the listener below.
        helper.itemView.setAlpha(item.enable ? 1.0f : 0.4f);
        ImageView imageView = helper.getView(R.id.choose_scene_iv);
        SceneIconLoadUtils.loadSceneIcon(helper.itemView.getContext(), imageView, item.icon, item.iconColor);

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than bind time because rows can move
                // after binding; a stale or out-of-range position ignores the click.
                int itemIndex = helper.getAdapterPosition();
                if (itemIndex == RecyclerView.NO_POSITION || getData().size() <= itemIndex) {
                    return;
                }
                // Only enabled scenes can take the check. A click on a disabled row leaves any
                // earlier check in place before the listener runs.
                if (getData().get(itemIndex).enable) {
                    checkedItemIndex = itemIndex;
                    notifyDataSetChanged();
                }

                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClick(ChooseSceneAdapter.this,
                            view, itemIndex - getHeaderLayoutCount());
                }
            }
        });

        // Hides the divider on the row treated as last. Both branches set visibility because
        // recycled holders may carry the other state.
        if (helper.getAdapterPosition() == getItemCount() + getHeaderLayoutCount() - 1) {
            helper.setVisible(R.id.choose_scene_divider, false);
        } else {
            helper.setVisible(R.id.choose_scene_divider, true);
        }
    }
}
