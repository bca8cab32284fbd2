/*
 * Loads one of three lists for a mesh scene selection screen (devices, groups or rooms) through
 * MeshScenesManager and hands them to a view as SelectDeviceData entries. Each load method shows
 * the loading indicator and calls the manager with an anonymous callback. On success the callback
 * maps every returned bean into a new list held in the shared field, then posts to the main thread
 * to dismiss loading and pass that list to the view. On failure it posts a toast instead. The view
 * is held weakly and checked before each use, so a load started after the view is gone does
 * nothing.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.device;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.mesh.data.SelectDeviceData;
import com.aliyun.iot.meshscene.bean.SightDeviceBean;
import com.aliyun.iot.meshscene.bean.SightGroupBean;
import com.aliyun.iot.meshscene.bean.SightRoomBean;
import com.aliyun.iot.meshscene.sdk.MeshScenesManager;
import com.aliyun.iot.meshscene.sdk.MeshScenesManagerCallback;
import com.aliyun.iot.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SelectDevicePresenter implements SelectDeviceContract.Presenter {

    /**
     * Weak reference, so a pending manager callback does not keep the view alive; every view call
     * is guarded by a null check on get().
     */
    public WeakReference<SelectDeviceContract.View> view;
    /**
     * Result of the most recent successful load. Each success assigns a fresh list rather than
     * clearing the old one, and the posted main-thread tasks read this field when they run, not
     * when they are posted.
     */
    public List<SelectDeviceData> list;

    public SelectDevicePresenter(SelectDeviceContract.View view) {
        this.view = new WeakReference<>(view);
    }

    @Override
    public void loadDevice(String iconUrl, String accessToken, String homeId, String roomId) {
        // Without a view there is nothing to show results on, so no request is made.
        if (view == null || view.get() == null) {
            return;
        }
        view.get().showLoading();
        // Unlike loadGroup and loadRoom, this method has no connectivity check and goes straight
        // to the request.
        MeshScenesManager.getInstance().deviceListGet(accessToken, homeId, roomId, new MeshScenesManagerCallback<List<SightDeviceBean>>() {
            @Override
            public void success(List<SightDeviceBean> data) {
                Log.i("MeshScenesTag", "loadDevice success data = " + (data == null ? "null" : JSON.toJSONString(data)));
                list = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    SelectDeviceData selectDeviceData = new SelectDeviceData();
                    selectDeviceData.setId(data.get(i).getIotId());
                    // Device entries carry no device count and no selection flag; status is copied
                    // instead.
                    selectDeviceData.setCount(0);
                    selectDeviceData.setIconUrl(iconUrl);
                    // The name falls back to the product name when the nickname is null or empty;
                    // e.g. nickname "" with product name "Lamp" gives "Lamp".
                    selectDeviceData.setName(TextUtils.isEmpty(data.get(i).getNickName()) ? data.get(i).getProductName() : data.get(i).getNickName());
                    selectDeviceData.setStatus(data.get(i).getStatus());
                    list.add(selectDeviceData);
                }
                // The device list goes to a separate view method from groups and rooms.
                loadDataSuccessForDeviceList();
            }

            @Override
            public void failure(int error, String message) {
                // The callback thread is not fixed by this code, so all view calls are posted to
                // the main thread handler.
                ThreadPool.MainThreadHandler.getInstance().post(() -> {
                    Log.i("MeshScenesTag", "loadDevice failure code = " + error + " message=" + message);
                    if (view != null && view.get() != null) {
                        view.get().dismissLoading();
                        // An error code of 0 or an empty message shows the generic
                        // network-exception string. For example, (500, "") falls back to it, while
                        // (500, "timeout") shows "timeout".
                        if (error == 0 || TextUtils.isEmpty(message)) {
                            view.get().showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                        } else {
                            view.get().showToast(message);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void loadGroup(String iconUrl, String accessToken, String homeId, String roomId) {
        if(view == null || view.get() == null){
            return;
        }
        // With no connection, the toast is shown without ever showing the loading indicator, so
        // there is nothing to dismiss.
        if (!NetworkUtils.isNetworkConnected()) {
            view.get().showToast(AApplication.getInstance().getString(R.string.component_network_exception));
            return;
        }
        view.get().showLoading();
        MeshScenesManager.getInstance().gourpListGet(accessToken, homeId, roomId, new MeshScenesManagerCallback<List<SightGroupBean>>() {
            @Override
            public void success(List<SightGroupBean> data) {
                Log.i("MeshScenesTag", "loadGroup success data = " + (data == null ? "null" : JSON.toJSONString(data)));
                list = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    SightGroupBean bean = data.get(i);
                    SelectDeviceData selectDeviceData = new SelectDeviceData();
                    selectDeviceData.setId(bean.getGroupId());
                    selectDeviceData.setCount(bean.getDeviceCount());
                    selectDeviceData.setName(bean.getGroupName());
                    selectDeviceData.setIconUrl(iconUrl);
                    // A selected value of 1 marks the group as selected; any other value maps to
                    // false.
                    selectDeviceData.setSelect(bean.getSelected() == 1 ? true : false);
                    selectDeviceData.setDisplayDeviceInfoList(bean.getDisplayDeviceInfoList());
                    list.add(selectDeviceData);
                }
                // Groups and rooms share the same view delivery method.
                loadDataSuccessForOther();
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
                ThreadPool.MainThreadHandler.getInstance().post(() -> {
                    Log.i("MeshScenesTag", "loadGroup failure code = " + errorCode + " message=" + errorMsg);
                    if (view != null && view.get() != null) {
                        view.get().dismissLoading();
                        if (errorCode == 0 || TextUtils.isEmpty(errorMsg)) {
                            view.get().showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                        } else {
                            view.get().showToast(errorMsg);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void loadRoom(String iconUrl, String accessToken, String homeId, String roomId) {
        if (view == null || view.get() == null) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected()) {
            view.get().showToast(AApplication.getInstance().getString(R.string.component_network_exception));
            return;
        }
        view.get().showLoading();
        MeshScenesManager.getInstance().roomListGet(accessToken, homeId, roomId, new MeshScenesManagerCallback<List<SightRoomBean>>() {
            @Override
            public void success(List<SightRoomBean> data) {
                Log.i("MeshScenesTag", "loadRoom success data = " + (data == null ? "null" : JSON.toJSONString(data)));
                list = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    SightRoomBean bean = data.get(i);
                    SelectDeviceData selectDeviceData = new SelectDeviceData();
                    selectDeviceData.setId(bean.getRoomId());
                    selectDeviceData.setCount(bean.getDeviceCount());
                    selectDeviceData.setName(bean.getRoomName());
                    selectDeviceData.setIconUrl(iconUrl);
                    // Rooms set no selection flag, so select keeps SelectDeviceData's default.
                    selectDeviceData.setDisplayDeviceInfoList(bean.getDisplayDeviceInfoList());
                    list.add(selectDeviceData);
                }
                loadDataSuccessForOther();
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
                ThreadPool.MainThreadHandler.getInstance().post(() -> {
                    Log.i("MeshScenesTag", "loadRoom failure code = " + errorCode + " message=" + errorMsg);
                    if (view != null && view.get() != null) {
                        view.get().dismissLoading();
                        if (errorCode == 0 || TextUtils.isEmpty(errorMsg)) {
                            view.get().showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                        } else {
                            view.get().showToast(errorMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on the main thread, dismisses loading and hands over whatever list is in the field at
     * that moment; it returns silently if the view has been collected.
     */
    private void loadDataSuccessForOther() {
        ThreadPool.MainThreadHandler.getInstance().post(() -> {
            if (view == null || view.get() == null) {
                return;
            }
            view.get().dismissLoading();
            view.get().loadDataSuccessForOther(list);
        });
    }

    /**
     * Same main-thread handoff as loadDataSuccessForOther, but it delivers to the view's
     * device-list method.
     */
    private void loadDataSuccessForDeviceList() {
        ThreadPool.MainThreadHandler.getInstance().post(() -> {
            if(view == null || view.get() == null) {
                return;
            }
            view.get().dismissLoading();
            Log.i("MeshScenesTag", "SelectDevicePresenter loadDataSuccess" );
            view.get().loadDataSuccessForDeviceList(list);
        });
    }
}
