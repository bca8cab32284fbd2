/*
 * Binds RoomData items to a RecyclerView through BaseQuickAdapter and picks one of three row
 * holders. An empty placeholder is used when the list is null or empty, an add row for entries
 * without a room id, and a room row for everything else. The isEditor flag puts room rows into
 * edit mode: the check button is shown, the switch area is hidden and an edit animation runs. The
 * attach and detach callbacks restore or clear that animation as rows scroll. Partial updates with
 * payload_check or payload_dicheck change only the check button's selection and tint, and the
 * DraggableController created in the constructor handles dragging.
 */
package com.aliyun.iot.ilop.page.device.home.tab.room;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.room.data.RoomData;
import com.aliyun.iot.ilop.page.device.utils.ItemEditAnimLoadUtils;
import com.aliyun.iot.ilop.page.device.utils.RoomImgLoadUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.DraggableController;
import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

/**
 * 房间列表的adpter
 */
public class RoomListAdapter extends BaseQuickAdapter<RoomData, BaseViewHolder> {
    /**
     * A common base type, so onCreateDefViewHolder can return any of the three row holders and
     * each one binds itself through convert.
     */
    public abstract class BaseRoomItemViewHolder extends BaseViewHolder {
        public BaseRoomItemViewHolder(View view) {
            super(view);
        }
        public abstract void convert(RoomData data);
    }


    public  final  static int ITEM_TYPE_EMPTY = 1;//空视图
    public  final  static int ITEM_TYPE_ADD = 2;//添加房间的视图
    public  final  static int ITEM_TYPE_ROOM = 3;//房间项的视图

    /**
     * convertPayloads compares these with the toString() of the first payload only.
     */
    public final static String payload_check = "payload_check";//check的payload
    public final static String payload_dicheck = "payload_dicheck";//dischek的payload
    public DraggableController draggableController;

    /**
     * Read at bind time and in the attach/detach callbacks. setEditor only stores the value, so
     * rows already on screen keep their old look until they are rebound.
     */
    public boolean isEditor = false;

    public boolean isEditor() {
        return isEditor;
    }

    public void setEditor(boolean editor) {
        isEditor = editor;
    }

    public RoomListAdapter(@Nullable List<RoomData> data) {
        super(R.layout.room_list_item_layout, data);

        // Wraps this adapter. convert calls initView on every room row so those rows can be
        // dragged.
        draggableController = new DraggableController(this);
    }

    public  DraggableController getDraggableController(){
        return draggableController;
    }
    @Override
    public int getItemCount() {
        // A null or empty list still reports one item, so the empty placeholder row gets a
        // position to be drawn in.
        if(getData() == null || getData().size() == 0) {
            return 1;
        }
        return super.getItemCount();
    }

    /**
     * 这里按照位置计算类型
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // Matches getItemCount: the single fake position gets ITEM_TYPE_EMPTY, and otherwise the
        // base class decides the type.
        if(getData() == null || getData().size() == 0) {
            return ITEM_TYPE_EMPTY;
        }
        return super.getItemViewType(position);
    }

    @Override
    public BaseRoomItemViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Any type other than EMPTY or ADD falls through to a room row holder.
        if(viewType == ITEM_TYPE_EMPTY) {
            return new EmptyViewHolder(getItemView(R.layout.device_list_view_home_empty, parent));
        }

        else if(viewType == ITEM_TYPE_ADD) {
            return new AddRoomViewHolder(getItemView(R.layout.room_lit_item_type_add_layout, parent));
        }

        return new RoomItemViewHolder(getItemView(R.layout.room_list_item_layout, parent));
    }


    @Override
    public int getDefItemViewType(int position) {
        RoomData data = getData().get(position);

        // A roomId that is null or empty marks the add-room entry. Any non-empty id, such as "r1",
        // gives ITEM_TYPE_ROOM.
        if(TextUtils.isEmpty(data.getRoomId())) {
            return ITEM_TYPE_ADD;
        }

        return ITEM_TYPE_ROOM;
    }



    public class RoomItemViewHolder extends BaseRoomItemViewHolder {
        public ImageView roomBgIv;

        public TextView roomNameTv;
        public TextView roomDeviceOnlineTv;
        public ImageView checkBtn;

        public ImageView mcIv;

        //开关按钮的根节点,【全部打开，全部关闭】按钮
        public View swtichRootView;


        public RoomItemViewHolder(View view) {
            super(view);
            roomBgIv = view.findViewById(R.id.room_item_bg_iv);
            roomNameTv = view.findViewById(R.id.room_item_name_tv);
            roomDeviceOnlineTv = view.findViewById(R.id.room_device_online_tv);
            checkBtn = view.findViewById(R.id.room_list_check_btn);

            mcIv = view.findViewById(R.id.room_car_mc_img_iv);

            swtichRootView = view.findViewById(R.id.room_car_swtic_root_view);
        }

        public void convert(RoomData data) {
            roomNameTv.setText(data.getName());
            RoomImgLoadUtils.loadRoomImageSmall(roomBgIv, data.getBackgroudImage());

            // Edit mode shows the check button and colours it from the item's check state.
            if(isEditor) {
                checkBtn.setVisibility(View.VISIBLE);
                checkBtn.setSelected(data.isCheck());
                if(checkBtn.isSelected()) {
                    // Image tinting needs Lollipop or later. On older versions the check image
                    // keeps its default colours in both states.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        checkBtn.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
                    }
                }
                else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        checkBtn.setImageTintList(null);
                    }
                }

                // The all-on/all-off switches are hidden while editing, so only the check button
                // takes taps.
                swtichRootView.setVisibility(View.GONE);

                // The animation is keyed by the item's index. indexOf returns the first equal
                // element, so duplicate items share the first one's index.
                ItemEditAnimLoadUtils.loadListItemEditAnim(getData().indexOf(data),itemView);
            }
            else {
                //清除动画
                if(itemView.getAnimation() != null) {
                    itemView.clearAnimation();
                }

                checkBtn.setVisibility(View.GONE);

                // The switches only appear when the room has at least one device. A count of 0 or
                // below hides them.
                if(data.getDeviceCnt() > 0) {
                    swtichRootView.setVisibility(View.VISIBLE);
                }
                else {
                    swtichRootView.setVisibility(View.GONE);
                }
            }

            // Runs in both modes: the device count is formatted into the device_devices_num string
            // resource.
            String des = String.format(AApplication.getInstance().getString(R.string.device_devices_num), data.getDeviceCnt());
            roomDeviceOnlineTv.setText(des);

        }
    }

    public class EmptyViewHolder extends BaseRoomItemViewHolder {
        public ImageView emptyImagView;
        public TextView emptyTv ;

        public ImageView ivAdd;

        public AppBarLayout appBarLayout;
        public   int totalScrollRange ;

        public EmptyViewHolder(View view) {
            super(view);
            emptyImagView = view.findViewById(R.id.empty_img_iv);
            emptyTv = view.findViewById(R.id.empty_des_tv);

            // The image and text are set once, when the holder is created, not on each bind.
            Glide.with(itemView)
                    .load(R.drawable.empty_room_img)
                    .into(emptyImagView);
            emptyTv.setText(AApplication.getInstance().getText(R.string.no_room_please_add));
        }

        @Override
        public void convert(RoomData data) {
            ViewGroup.MarginLayoutParams lp = null;
            Context context = itemView.getContext();
            // Looks up the app bar in the hosting activity's window. If the context is not an
            // Activity or the lookup throws, appBarLayout keeps its earlier value (null at first)
            // and the layout params are left alone.
            if(context instanceof Activity) {
                try {
                    appBarLayout = ((Activity)context).getWindow().getDecorView().findViewById(R.id.app_bar);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(appBarLayout != null) {
                totalScrollRange = appBarLayout.getTotalScrollRange();

                // The row is stretched to fill the parent, with a bottom margin equal to the app
                // bar's total scroll range. For example, a range of 300 px gives bottomMargin 300.
                lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();

                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

                lp.bottomMargin = totalScrollRange;
            }




            ivAdd = itemView.findViewById(R.id.empty_add_btn);
            // Only customized builds swap the add image and tint it, and the tint again needs
            // Lollipop or later. Other builds keep the layout's own image.
            if(Customize.getInstance().isCustomized()) {
                ivAdd.setImageResource(R.drawable.empty_add_img_app_factory);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ivAdd.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
                }
            }

        }
    }

    public class AddRoomViewHolder extends BaseRoomItemViewHolder {
        public AddRoomViewHolder(View view) {
            super(view);
        }

        @Override
        public void convert(RoomData data) {
            // The add row is collapsed to GONE in edit mode and made visible again when edit mode
            // ends on a later bind.
            if(isEditor) {
                itemView.setVisibility(View.GONE);
            }
            else {
                itemView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, RoomData item) {
        // Room rows get drag setup and click listeners for the on, off and check buttons before
        // the data is bound. The empty holder never reaches here because onBindViewHolder handles
        // it directly.
        if(helper instanceof RoomItemViewHolder) {
            draggableController.initView(helper);
            helper.addOnClickListener(R.id.room_switch_on_btn,
                    R.id.room_switch_off_btn,
                    R.id.room_list_check_btn);
            ((RoomItemViewHolder)helper).convert(item);
        }
        else if(helper instanceof AddRoomViewHolder) {
            ((AddRoomViewHolder) helper).convert(item);
        }


    }

    @Override
    public void convertPayloads(@NonNull BaseViewHolder helper, RoomData item, @NonNull List<Object> payloads) {
        // Reads payloads.get(0), so it relies on a non-empty payload list. Any payload string
        // other than the two known ones changes nothing beyond what super does.
        super.convertPayloads(helper, item, payloads);

        // Gives the same selected state and tint as a full edit-mode bind, without reloading the
        // image or text.
        if(payloads.get(0).toString().equals(payload_check)){
            if(helper instanceof RoomItemViewHolder) {
                ((RoomItemViewHolder)helper).checkBtn.setSelected(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ((RoomItemViewHolder)helper).checkBtn.setImageTintList(ColorStateList.valueOf(
                            AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
                }
            }
        }
        else if(payloads.get(0).toString().equals(payload_dicheck)){
            if(helper instanceof RoomItemViewHolder) {
                ((RoomItemViewHolder)helper).checkBtn.setSelected(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ((RoomItemViewHolder)helper).checkBtn.setImageTintList(null);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // There is no RoomData at the placeholder position, so base binding is skipped and convert
        // receives null, which it ignores.
        if(holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).convert(null);
        }
        else {
            super.onBindViewHolder(holder, position);
        }
    }


    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if(holder instanceof RoomItemViewHolder) {
            if(holder != null && holder.itemView != null) {
                // A row that scrolls back into view in edit mode gets its animation restarted if
                // it has none, using its current adapter position.
                if(isEditor) {
                    if(holder.itemView.getAnimation() == null) {
                        ALog.d("TabFragment-Room", "add anim");
                        ItemEditAnimLoadUtils.loadListItemEditAnim(holder.getAdapterPosition(), holder.itemView);
                    }

                }
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if(holder instanceof RoomItemViewHolder) {
            if(holder != null && holder.itemView != null) {
                // Clears the edit animation when a row leaves the window in edit mode. A later
                // attach will start it again.
                if(isEditor) {
                    if(holder.itemView.getAnimation() != null) {
                        ALog.d("TabFragment-Room", "clear anim");
                        holder.itemView.clearAnimation();
                    }
                }
            }
        }
    }

}
