/*
 * Shows a home's rooms in a RecyclerView tab and lets the user switch all of a room's devices on
 * or off, open a room's details, create a room, drag rooms into a new order, and use an edit mode
 * to select rooms for renaming or deleting. initFragment builds the view and a presenter and asks
 * for the list, which arrives in loadRoomList; that method builds the adapter, click listeners and
 * drag helper once and afterwards only redraws. Edit mode is state shared by the adapter's editor
 * flag, each RoomData's check flag and the edit popup, entered by dragging a real room and left
 * through doEditFinish. EventBus handlers registered in onResume and dropped in onDestroy query
 * the list again on room, device and status events.
 */
package com.aliyun.iot.ilop.page.device.home.tab.room;

import android.content.Intent;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.component.find.service.ILopScanHelper;
import com.aliyun.iot.event.DeviceStatusMessage;
import com.aliyun.iot.event.RefreshMyDeviceEvent;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.UserHomeFragment;
import com.aliyun.iot.ilop.page.device.home.event.DeviceCenterMessage;
import com.aliyun.iot.ilop.page.device.home.tab.UserHomeTabFragment;
import com.aliyun.iot.ilop.page.device.home.tab.room.create.RoomCreateActivity;
import com.aliyun.iot.ilop.page.device.home.tab.room.detail.RoomDetailInfoActivity;
import com.aliyun.iot.ilop.page.device.room.data.RoomData;
import com.aliyun.iot.ilop.page.device.room.data.RoomUpdateMessage;
import com.aliyun.iot.ilop.page.device.utils.ItemEditAnimLoadUtils;
import com.aliyun.iot.ilop.page.device.utils.VibrateUtil;
import com.aliyun.iot.ilop.page.device.view.HomeListEditPopupWindow;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.utils.NetworkUtils;
import com.aliyun.iot.utils.StatusBarUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.DraggableController;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RoomListFragment extends UserHomeTabFragment implements RoomListContract.View {
    private static final String TAG = "TabFragment";
    public static final String CHILDTAG = TAG + "-Room";
    public RecyclerView roomListRecView;
    public RoomListAdapter adapter;
    public RoomListContract.Presenter presenter;
    /**
     * Guards EventBus registration so repeated onResume calls register the handlers only once;
     * cleared when they are unregistered.
     */
    public boolean isEventBus = false;
    /**
     * Created lazily by showEditPopupWindow and set back to null on dismiss, so a non-null,
     * showing popup is what doCheckClick, onClickAll and the button-enable logic take as "edit
     * mode is active".
     */
    public HomeListEditPopupWindow homeListEditPopupWindow;

    @Override
    public String getTabTitle() {
        return AApplication.getInstance().getString(R.string.room);
    }

    @Override
    public int fragmentLayoutIDGet() {
        return R.layout.home_tab_room_list_fragment_layout;
    }

    @Override
    public void fragmentReLoad() {
        super.fragmentReLoad();
        // The presenter exists only after initFragment, so a reload before that has nothing to
        // reattach.
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void homeChenge(String newHomeID) {
        super.homeChenge(newHomeID);
    }

    @Override
    public void initFragment() {
        initView();

        // initView runs first so roomListRecView is set before the queried list reaches
        // loadRoomList.
        presenter = new RoomListPresenter();
        presenter.attachView(this);
        presenter.roomListQuery(homeID);
    }

    private void initView() {
        roomListRecView = rootView.findViewById(R.id.room_recycler_view);
        //去掉默认取消选择动画
        DefaultItemAnimator animator = (DefaultItemAnimator) roomListRecView.getItemAnimator();
        // The cast assumes the RecyclerView still uses its default DefaultItemAnimator; another
        // animator type would throw ClassCastException here.
        animator.setSupportsChangeAnimations(false);
    }
    @Override
    public void loadRoomList(final List<RoomData> roomDataList) {
        // Only the first call creates the adapter, around that call's list; later calls use their
        // argument only to test for emptiness and then redraw the adapter's existing data. The
        // click listener below also reads the first call's list.
        if (adapter == null) {
            adapter = new RoomListAdapter(roomDataList);
            roomListRecView.setLayoutManager(new LinearLayoutManager(getContext()));
            roomListRecView.setAdapter(adapter);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Switch buttons work only outside edit mode and the check button only inside
                    // it.
                    if (view.getId() == R.id.room_switch_on_btn && !RoomListFragment.this.adapter.isEditor()) {
                        doSwitchON(RoomListFragment.this.adapter.getItem(position));
                    } else if(view.getId() == R.id.room_switch_off_btn && !RoomListFragment.this.adapter.isEditor()){
                        doSwitchOFF(RoomListFragment.this.adapter.getItem(position));
                    }else if (view.getId() == R.id.room_list_check_btn && RoomListFragment.this.adapter.isEditor()) {
                        // Position here is the index into getData(), which is why doCheckClick
                        // adds the header count back before notifying.
                        doCheckClick(RoomListFragment.this.adapter.getData().get(position),position);
                    }
                }
            });
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // An empty list, or an entry without a room id outside edit mode, opens room
                    // creation; an entry without an id is ignored in edit mode, and a real room
                    // either opens its details or toggles its check.
                    if(null != RoomListFragment.this.adapter.getData() && RoomListFragment.this.adapter.getData().size() != 0){
                        if(TextUtils.isEmpty(roomDataList.get(position).getRoomId()) && !RoomListFragment.this.adapter.isEditor()){
                            openCreateRoom();
                        }else {
                            if(!TextUtils.isEmpty(roomDataList.get(position).getRoomId())){
                                if(!RoomListFragment.this.adapter.isEditor()){
                                    Intent intent = new Intent(getActivity(), RoomDetailInfoActivity.class);
                                    intent.putExtra("HOME_ID_KEY",homeID);
                                    // RoomData is passed as a Parcelable extra, so this cast
                                    // throws if RoomData does not implement Parcelable.
                                    intent.putExtra(TAG_ROOM_DETAIL_DATA,(Parcelable) roomDataList.get(position));
                                    startActivity(intent);
                                    // Any running loop scan is stopped whenever this tab leaves
                                    // for another screen.
                                    stopScan();
                                }else {
                                    doCheckClick(RoomListFragment.this.adapter.getData().get(position),position);
                                }

                            }
                        }
                    }else {
                        openCreateRoom();
                    }

                }
            });
            //设置铺位View,请勿删除

            View headerView= LayoutInflater.from(getContext()).inflate(R.layout.device_placeholder_view_layout,null);
            View rootView= headerView.findViewById(R.id.placeholderView);
            // 60 dp is converted to pixels with the display density, for example 180 px at density
            // 3.0; this height goes on the inflated footer view itself.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(  ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,60,
                    AApplication.getInstance().getResources().getDisplayMetrics()));
            headerView.setLayoutParams(linearParams);

            // The footer is a blank spacer row after the last room.
            adapter.addFooterView(headerView);
            View headerView2 = LayoutInflater.from(getContext()).inflate(R.layout.device_placeholder_view_layout,null);
            View rootView2= headerView2.findViewById(R.id.placeholderView);
            LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,9,
                    AApplication.getInstance().getResources().getDisplayMetrics()));
            // Unlike the footer, the 9 dp height is set on the inner placeholder view, not on the
            // inflated root.
            rootView2.setLayoutParams(linearParams2);
            // This header shifts every adapter position by getHeaderLayoutCount(), here one,
            // relative to the data index.
            adapter.addHeaderView(headerView2);


            //设置拖拽
            DraggableController draggableController = adapter.getDraggableController();
            ItemDragAndSwipeCallback dragCallback = new ItemDragAndSwipeCallback(draggableController) {
                @Override
                public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                    //少于两条不可拖动
                    if (null != RoomListFragment.this.adapter.getData() && RoomListFragment.this.adapter.getData().size() >= 2) {
                        // Items of view type 2 are never draggable, even when the list has two or
                        // more entries.
                        if(RoomListFragment.this.adapter.getItemViewType(viewHolder.getAdapterPosition()) == 2){
                            return makeMovementFlags(0, 0);
                        }
                        // Only vertical moves are allowed; the swipe flags are zero, so rows
                        // cannot be swiped away.
                        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                    }
                    return makeMovementFlags(0, 0);
                }
            };
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
            itemTouchHelper.attachToRecyclerView(roomListRecView);
            // The controller starts drags through this helper, which is attached to
            // roomListRecView above.
            draggableController.enableDragItem(itemTouchHelper);

            draggableController.setOnItemDragListener(new OnItemDragListener() {
                // Position where the current drag began, used in onItemDragEnd to tell a real move
                // from a drop in place; -1 means no drag has started.
                public int start = -1;
                @Override
                public void onItemDragStart(RecyclerView.ViewHolder source, int pos) {
                    start = pos;

                    //停止当前动画
                    if (source.itemView != null && source.itemView.getAnimation() != null) {
                        source.itemView.clearAnimation();
                    }

                    // Starting a drag on a real room outside edit mode also enters edit mode with
                    // that room checked; pos indexes getData().
                    if(!RoomListFragment.this.adapter.isEditor() && null != RoomListFragment.this.adapter.getData()  && RoomListFragment.this.adapter.getData().size() > 0  && !TextUtils.isEmpty(RoomListFragment.this.adapter.getData().get(pos).getRoomId())){
                        doItemLongClick(RoomListFragment.this.adapter.getData().get(pos));

                    }

                }

                @Override
                public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
                    ALog.d(TAG, "moving to->" + to);
                }

                @Override
                public void onItemDragEnd(RecyclerView.ViewHolder source, int pos) {
                    //排序
                    if(start != -1 && start != pos && pos >= 0){
                        ALog.d(TAG, "drag end pos->" + pos);
                        //设置动画
                        if (null != source.itemView && source.itemView.getAnimation() == null) {
                            ItemEditAnimLoadUtils.loadListItemEditAnim(pos, source.itemView);
                        }
                        // After the drag, the item at pos is the moved room, so its id and new
                        // index describe the new order.
                        presenter.roomReOrder(homeID,RoomListFragment.this.adapter.getItem(pos).getRoomId(),pos);
                    }else {
                        if (pos >= 0 && null != source.itemView && source.itemView.getAnimation() == null) {
                            ItemEditAnimLoadUtils.loadListItemEditAnim(pos, source.itemView);
                        }
                    }
                }
            });

        } else {
            // An empty result while editing leaves edit mode here and tells the home fragment; any
            // other result just redraws.
            if (adapter.isEditor() && (roomDataList == null || roomDataList.isEmpty())) {
                doEditFinish();

                UserHomeFragment.upEdit(getActivity(), false);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Extra keys for the create and detail screens; the detail screen's home id uses the literal
     * "HOME_ID_KEY" instead.
     */
    private static final String TAG_ROOM_HOME_ID_KEY = "CREATE_ROOM_HOME_ID_KEY";
    private static final String TAG_ROOM_DETAIL_DATA = "ROOM_DETAIL_DATA_KEY";
    private void openCreateRoom() {
        //创建房间
        Intent intent = new Intent(getActivity(), RoomCreateActivity.class);
        intent.putExtra(TAG_ROOM_HOME_ID_KEY,homeID);
        startActivity(intent);
        stopScan();
    }

    private void stopScan() {
        Log.e(TAG, "stopDiscovery stopScan2: " );
        // The loop scan is stopped only if it is currently running.
        if(ILopScanHelper.getHelper().isStartLoopScan()){
            ILopScanHelper.getHelper().stopLoopScan();
        }
    }

    @Override
    public void onEditFinish() {

        // Edit mode ended from outside this tab goes through the same path as tapping finish.
        onClickFinish();
    }

    public void onClickFinish(){
        ALog.e(TAG,"完成");
        doEditFinish();
    }
    private void doItemLongClick(RoomData moveData){
        ALog.d(TAG,"长按操作");
        // The room that started the drag begins selected, so the popup opens with one room
        // checked.
        moveData.setCheck(true);
        adapter.setEditor(true);
        adapter.notifyDataSetChanged();

        //设置状态栏属性

        setAppBarColorWhite();
        showEditPopupWindow();



        UserHomeFragment.upEdit(getActivity(),true);
        ALog.d("EventMessage","send open edit message ");

}
    private void showEditPopupWindow(){
        if(null == homeListEditPopupWindow){
            homeListEditPopupWindow = new HomeListEditPopupWindow(getContext());
            // Only delete and rename are offered for rooms; share and the other option are hidden.
            homeListEditPopupWindow.setShareShow(false);
            homeListEditPopupWindow.setTableShow(false);
            homeListEditPopupWindow.setEditBtnClickListener(new HomeListEditPopupWindow.EditPopupWindowBtnClickListenerImp(){
                @Override
                public void delBtnClick() {
                    super.delBtnClick();
                    // Delete acts on every checked room, while rename acts only on the first
                    // checked one.
                    doDelRoom();
                }

                @Override
                public void reNameBtnClick() {
                    super.reNameBtnClick();
                    doUpDataRoomName();
                }
            });
        }
        // Shown anchored on the fragment's root view each time, whether the popup is new or
        // reused.
        homeListEditPopupWindow.show(rootView);
    }
    public void editPopupWindowBtnEnChenge(List<RoomData> selectRoomDataList){
        if(null != homeListEditPopupWindow && homeListEditPopupWindow.isShowing()){
            // None checked disables everything; exactly one enables rename and delete; several,
            // for example three, enable delete but disable rename.
            if(selectRoomDataList == null || selectRoomDataList.isEmpty()){
                //没有选中任何房间
                homeListEditPopupWindow.enabledAll(false);
            }else {
                if(selectRoomDataList.size() <= 1){
                    //选中单项开放全部功能
                    homeListEditPopupWindow.enabledReName(true);
                }else {
                    //不是单项操作
                    homeListEditPopupWindow.enabledReName(false);
                }
                homeListEditPopupWindow.enabledDel(true);
            }
        }
    }
    private void dismissEditPopupWindow(){
        if(null != homeListEditPopupWindow && homeListEditPopupWindow.isShowing()){
            homeListEditPopupWindow.dismiss();
            // Clearing the field makes the next edit session build a new popup with fresh
            // listeners.
            homeListEditPopupWindow = null;
        }
    }
    public void onClickAll(boolean selectOrNot){
        ALog.e(TAG,"全选");
        // Select-all works only while the edit popup is showing, and placeholder entries without a
        // room id are never checked.
        if(null != adapter && null != homeListEditPopupWindow && homeListEditPopupWindow.isShowing()){
            if(selectOrNot){
                for(RoomData roomData : adapter.getData()){
                    if(!TextUtils.isEmpty(roomData.getRoomId())){
                        roomData.setCheck(true);
                    }
                }
                adapter.notifyDataSetChanged();
            }else{
                for(RoomData roomData : adapter.getData()){
                    if(!TextUtils.isEmpty(roomData.getRoomId())){
                        roomData.setCheck(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
            // The button state is recomputed from the checks just set, so selecting all of several
            // rooms disables rename.
            editPopupWindowBtnEnChenge(getAllCheckedRoomList());
            adapter.notifyDataSetChanged();
        }

    }

    private void doEditFinish(){
        // Leaving edit mode scrolls back to the top and restores the app bar and status bar; if a
        // dark status bar theme cannot be set, a semi-transparent black status bar is used
        // instead.
        roomListRecView.scrollToPosition(0);
        setAppBarColor(0);
        boolean darkTheme = StatusBarUtil.setStatusBarDarkTheme(getActivity(), true);
        if (!darkTheme) {
            StatusBarUtil.setStatusBarColor(getActivity(), 0x55000000);
        }
        // The editor flag and checks are cleared before the redraw so every row is drawn in normal
        // mode before the popup closes.
        adapter.setEditor(false);
        resetCheck();
        adapter.notifyDataSetChanged();
        dismissEditPopupWindow();
    }
    private void resetCheck(){
        if(adapter.getData() != null && adapter.getData().size() > 0){
            for(RoomData roomData : adapter.getData()){
                if(!TextUtils.isEmpty(roomData.getRoomId())){
                    roomData.setCheck(false);
                }
            }
        }
    }
    private void doSwitchON(RoomData data){
        // Switching needs a network connection; otherwise only a toast appears and nothing is
        // sent.
        if(NetworkUtils.isNetworkConnected()){
            VibrateUtil.vibrate(getActivity(), 100L);
            // The room's device count is passed to the presenter as an int along with the on/off
            // state and room id.
            presenter.doSwitch(true,data.getRoomId(),(int)data.getDeviceCnt());
        }else {
            showToast(AApplication.getInstance().getString(R.string.component_network_exception));
        }
    }
    private void doSwitchOFF(RoomData data){
        if(NetworkUtils.isNetworkConnected()){
            VibrateUtil.vibrate(getActivity(), 100L);
            presenter.doSwitch(false,data.getRoomId(),(int)data.getDeviceCnt());
        }else {
            showToast(AApplication.getInstance().getString(R.string.component_network_exception));
        }
    }
    private void doCheckClick(RoomData roomData,int position){
        if(null != homeListEditPopupWindow && homeListEditPopupWindow.isShowing() && adapter != null){
            if(!roomData.isCheck()){
                //当前未勾选
                roomData.setCheck(true);
                // The header count turns the data index into an adapter position, for example data
                // index 0 becomes position 1 with one header; the payload lets the adapter rebind
                // just the check state.
                adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount(),"payload_check");
            }else {
                roomData.setCheck(false);
                adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount(),"payload_dicheck");
            }
            editPopupWindowBtnEnChenge(getAllCheckedRoomList());
        }

    }
    private void doDelRoom(){
        List<RoomData> delData = getAllCheckedRoomList();
        // The list may be empty if nothing is checked; the popup's delete button is disabled in
        // that case by editPopupWindowBtnEnChenge.
        presenter.delRoom(delData);
    }
    private void doUpDataRoomName(){
        //需要改房间名
        List<RoomData> allUpData = getAllCheckedRoomList();
        if(null != allUpData && allUpData.size() > 0){
            // Only the first checked room is renamed, matching the rule that rename is enabled
            // only for a single selection.
            RoomData upSceneData = allUpData.get(0);
            LinkAlertDialog dialog = new LinkAlertDialog.Builder(getContext())
                    .setTitle(getResources().getString(R.string.device_roomname))
                    .setInput(upSceneData.getName())
                    .setType(2)
                    .setNegativeButton(getResources().getString(R.string.component_cancel), ContextCompat.getColor(AApplication.getInstance().getApplicationContext(), R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LinkAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton(getResources().getString(R.string.component_save), ContextCompat.getColor(AApplication.getInstance().getApplicationContext(), R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LinkAlertDialog dialog) {
                            // The dialog closes before the input is checked; an empty name shows a
                            // toast and an unchanged name sends no request.
                            dialog.dismiss();
                            String newName = dialog.getInputText();
                            if (TextUtils.isEmpty(newName)) {
                                showToast(AApplication.getInstance().getString(R.string.scene_input_cannot_be_empty));
                            } else if (newName.equals(upSceneData.getName())) {
                                ALog.d(TAG, "name equals ");
                            } else {
                                presenter.upDataRoomName(upSceneData.getRoomId(),newName,upSceneData.getBackgroudImage());
                            }
                        }
                    }).create();

            //限制名称长度
            InputFilter[] filters = {new InputFilter.LengthFilter(20)};
            // LengthFilter caps the input at 20 chars, counted in UTF-16 units.
            dialog.getInputEt().setFilters(filters);
            dialog.show();
        }
    }


    @Override
    public void onSelectAll() {
        onClickAll(true);
    }
    private List<RoomData> getAllCheckedRoomList() {
        List<RoomData> checkedList = new ArrayList<>();
        if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0){
            for (RoomData data : adapter.getData()) {
                // Placeholder entries without a room id are left out even if their check flag is
                // set.
                if (data.isCheck() && !TextUtils.isEmpty(data.getRoomId())) {
                    checkedList.add(data);
                }
            }
        }
        return checkedList;
    }

    @Override
    public void delRoomSuccess() {
        // After a delete, the popup buttons are recomputed from whatever rooms are still checked.
        editPopupWindowBtnEnChenge(getAllCheckedRoomList());
    }

    @Override
    public void onRefresh(String homeID) {
        ALog.d(CHILDTAG,"onRefresh");
        // An empty or null home id keeps the current one; a different non-empty id replaces it
        // before the list is queried.
        if(!TextUtils.isEmpty(homeID)){
            if(!homeID.equals(this.homeID)){
                this.homeID = homeID;
            }
        }
        if(null != presenter){
            presenter.roomListQuery(this.homeID);
        }

    }

    @Override
    public void moveToTop() {
        if (roomListRecView != null && adapter != null && adapter.getData() != null
                && adapter.getData().size() > 0) {
            roomListRecView.scrollToPosition(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on resume but is undone only in onDestroy, so the handlers stay
        // registered while the fragment is paused.
        initEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.detachView();
        }
        cleanEvnetBus();
    }

    private void cleanEvnetBus() {
        if (isEventBus) {
            isEventBus = false;
            EventBus.getDefault().unregister(this);
        }
    }

    private void initEventBus() {
        if (!isEventBus) {
            isEventBus = true;
            // Handlers are bound by method name here, so the four public handler methods below
            // must keep these exact names and parameter types.
            EventBus.getDefault().register(this, "onRoomUpDataEvent", RoomUpdateMessage.class);
            EventBus.getDefault().register(this, "onRefreshMyDeviceEvent", RefreshMyDeviceEvent.class);
            EventBus.getDefault().register(this, "onDeviceCenterMessageEvent", DeviceCenterMessage.class);
            EventBus.getDefault().register(this, "deviceStatusRefresh", DeviceStatusMessage.class);
        }
    }

    public void deviceStatusRefresh(DeviceStatusMessage deviceStatusMessage) {
        if(deviceStatusMessage == null ) return;
        // Only unbind messages trigger a requery, and not before the adapter exists or while in
        // edit mode.
        if ("Unbind".equals(deviceStatusMessage.bindType)) {
            if(adapter != null && !adapter.isEditor()) {
                if(presenter != null) {
                    presenter.roomListQuery(homeID);
                }
            }
        }
    }

    public void onRoomUpDataEvent(RoomUpdateMessage message) {

        // Only room and device updates requery the list; other message types are ignored.
        if (message.getType() == RoomUpdateMessage.TYPE.ROOM_UPDATE || message.getType() == RoomUpdateMessage.TYPE.DEVICE_UPDATE) {
            ALog.d(TAG, "room list get room updataMessage");
            if (null == presenter) {
                return;
            }
            presenter.roomListQuery(homeID);
        }
    }

    /**
     * 刷新事件
     */
    public void onRefreshMyDeviceEvent(RefreshMyDeviceEvent event) {
        if (null == presenter || TextUtils.isEmpty(homeID)) {
            return;
        }
        ALog.d("EventMessage", "room onRefreshMyDeviceEventt");
        // Removing the sticky event keeps it from being delivered again on a later registration.
        EventBus.getDefault().removeStickyEvent(event);
        presenter.roomListQuery(homeID);
    }


    public void onDeviceCenterMessageEvent(DeviceCenterMessage message) {
        // Only message types 1 and 5 trigger a requery, and only with a network connection and a
        // presenter.
        if (message.type == 1 || message.type == 5) {
            ALog.d(TAG, "get TYPE_STATUS_CHENGE|TYPE_LOCAL_STATUS_CHENGE");
            if (NetworkUtils.isNetworkConnected() && null != presenter) {
                presenter.roomListQuery(homeID);
            }
        }
    }
}
