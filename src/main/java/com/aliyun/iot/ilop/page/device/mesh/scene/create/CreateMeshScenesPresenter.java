/*
 * Presenter for a screen that creates mesh scenes, renames them and loads the scene list, all
 * through MeshScenesManager. It holds the view weakly and checks it before every use, and it posts
 * each view update from the SDK callbacks to the main thread. loadScenesList fills scenesDataList,
 * which createSceneName and resetName then scan to reject a duplicate name before any request is
 * sent. Until the list has loaded, that local check is skipped and only the server decides. Each
 * request first checks connectivity and shows a loading indicator, which both its success and
 * failure callbacks dismiss.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.create;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.mesh.data.MeshScenesData;
import com.aliyun.iot.meshscene.bean.SightBean;
import com.aliyun.iot.meshscene.sdk.MeshScenesManager;
import com.aliyun.iot.meshscene.sdk.MeshScenesManagerCallback;
import com.aliyun.iot.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CreateMeshScenesPresenter implements CreateMeshScenesContract.Presenter {
    /**
     * Weak reference, so pending SDK callbacks do not keep the view alive; every callback
     * re-checks get() because the view may have been collected by the time it runs.
     */
    public WeakReference<CreateMeshScenesContract.View> view;
    /**
     * Stays null until loadScenesList succeeds; after that it holds a header entry first, followed
     * by one entry per scene returned by the SDK.
     */
    public List<MeshScenesData> scenesDataList;

    public CreateMeshScenesPresenter(CreateMeshScenesContract.View view) {
        this.view = new WeakReference<>(view);
    }

    @Override
    public void createSceneName(String sceneName) {
        if (null != view && null != view.get()) {
            if (null != scenesDataList && scenesDataList.size() > 0) {
                for (MeshScenesData data : scenesDataList) {
                    // The comparison is exact and case-sensitive, so "Home" and "home" both pass;
                    // the first match shows the repeat toast and ends the call with no request
                    // sent.
                    if (TextUtils.equals(data.getSceneName(), sceneName)) {
                        view.get().showToast(AApplication.getInstance().getString(R.string.mesh_scenes_scene_name_repeat));
                        return;
                    }
                }
            }
            // When offline, only a toast is shown; showLoading is not called, so there is no
            // indicator to dismiss.
            if (NetworkUtils.isNetworkConnected()) {
                view.get().showLoading();
                MeshScenesManager.getInstance().createScene(sceneName, new MeshScenesManagerCallback<SightBean>() {
                    @Override
                    public void failure(int code, String message) {
                        ThreadPool.MainThreadHandler.getInstance().post(() -> {
                            Log.i("MeshScenesTag", "createSceneName failure code = " + code + " message=" + message);
                            if (null != view && null != view.get()) {
                                view.get().dismissLoading();
                                // A zero code or an empty message falls back to the generic
                                // network-error text; for example, code 500 with message "busy"
                                // shows "busy", while code 0 with "busy" shows the generic text.
                                if (code != 0 && !TextUtils.isEmpty(message)) {
                                    view.get().showToast(message);
                                } else {
                                    view.get().showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                                }
                            }
                        });
                    }

                    @Override
                    public void success(SightBean data) {
                        ThreadPool.MainThreadHandler.getInstance().post(() -> {
                            Log.i("MeshScenesTag", "createSceneName success data = " + (data == null ? "null" : JSON.toJSONString(data)));
                            if (null != view && null != view.get()) {
                                view.get().dismissLoading();
                                // The new scene's id and number from the returned bean are handed
                                // to the view together with the name that was requested.
                                String sightId = data.getSightId();
                                int sightNumber = data.getSightNumber();
                                view.get().createSuccess(sightId, sightNumber, sceneName);
                            }
                        });
                    }
                });
            } else {
                view.get().showToast(AApplication.getInstance().getString(R.string.component_network_exception));
            }
        }
    }

    @Override
    public void resetName(int number, String homeId, String sceneId, String sceneName) {
        if (null != view && null != view.get()) {
            if (null != scenesDataList && scenesDataList.size() > 0) {
                for (MeshScenesData data : scenesDataList) {
                    // The scene being renamed is skipped, so keeping its current name is allowed;
                    // renaming scene A to "Night" while scene B is already "Night" is rejected.
                    if (!TextUtils.equals(sceneId, data.getSceneid())) {
                        if (TextUtils.equals(sceneName, data.getSceneName())) {
                            view.get().showToast(AApplication.getInstance().getString(R.string.mesh_scenes_scene_name_repeat));
                            return;
                        }
                    }
                }
            }

            if (NetworkUtils.isNetworkConnected()) {
                view.get().showLoading();
                // Uses an untyped callback because the result is only logged; success depends on
                // the callback firing, not on its payload.
                MeshScenesManager.getInstance().sceneNameUpdate(homeId, sceneId, sceneName, new MeshScenesManagerCallback() {
                    @Override
                    public void failure(int code, String message) {
                        ThreadPool.MainThreadHandler.getInstance().post(() -> {
                            Log.i("MeshScenesTag", "resetName failure code = " + code + " message=" + message);
                            if (null != view && null != view.get()) {
                                view.get().dismissLoading();
                                if (code != 0 && !TextUtils.isEmpty(message)) {
                                    view.get().showToast(message);
                                } else {
                                    view.get().showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                                }
                            }
                        });
                    }

                    @Override
                    public void success(Object data) {
                        ThreadPool.MainThreadHandler.getInstance().post(() -> {
                            Log.i("MeshScenesTag", "resetName success data = " + (data == null ? "null" : JSON.toJSONString(data)));
                            if (null != view && null != view.get()) {
                                view.get().dismissLoading();
                                // The number the caller passed in is echoed back, so the view can
                                // locate and update the right entry.
                                view.get().updateSuccess(number, sceneName);
                            }
                        });
                    }
                });
            } else {
                view.get().showToast(AApplication.getInstance().getString(R.string.component_network_exception));
            }
        }
    }

    @Override
    public void loadScenesList() {
        if (null != view && null != view.get()) {
            if (NetworkUtils.isNetworkConnected()) {
                view.get().showLoading();
                MeshScenesManager.getInstance().sceneListGet(new MeshScenesManagerCallback<List<SightBean>>() {
                    @Override
                    public void failure(int code, String message) {
                        ThreadPool.MainThreadHandler.getInstance().post(() -> {
                            Log.i("MeshScenesTag", "resetName failure code = " + code + " message=" + message);
                            if (null != view && null != view.get()) {
                                view.get().dismissLoading();
                                if (code != 0 && !TextUtils.isEmpty(message)) {
                                    view.get().showToast(message);
                                } else {
                                    view.get().showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                                }
                            }
                        });
                    }

                    @Override
                    public void success(List<SightBean> data) {
                        Log.i("MeshScenesTag", "loadScenesList success data = " + (data == null ? "null" : JSON.toJSONString(data)));
                        // This list building runs on the SDK callback thread; only the view update
                        // is moved to the main thread, through loadScenesSuccess.
                        scenesDataList = new ArrayList<>(data.size());
                        // The header takes index 0, so scene i of the response lands at list index
                        // i + 1; three scenes give a list of four entries.
                        scenesDataList.add(mackHeader());
                        for (int i = 0; i < data.size(); i++) {
                            MeshScenesData scenesData = new MeshScenesData();
                            scenesData.setSceneNumber(data.get(i).getSightNumber());
                            scenesData.setSceneName(data.get(i).getName());
                            scenesData.setSceneid(data.get(i).getSightId());
                            scenesData.setHomeId(data.get(i).getHomeId());
                            scenesData.setDescription(data.get(i).getDescription());
                            scenesData.setSightTaskPropChange(data.get(i).getSightTaskPropChange());
                            scenesData.setSightTaskObjListChange(data.get(i).getSightTaskObjListChange());
                            scenesDataList.add(scenesData);
                        }
                        // Dismisses the loading indicator shown at the start of this request and
                        // delivers the list that was just built.
                        loadScenesSuccess();
                    }
                });
            } else {
                view.get().showToast(AApplication.getInstance().getString(R.string.component_network_exception));
            }
        }
    }

    /**
     * Posts to the main thread and passes the whole list to the view, header included; if the view
     * is gone, the list is still kept for later name checks.
     */
    private void loadScenesSuccess() {
        ThreadPool.MainThreadHandler.getInstance().post(() -> {
            if (null != view && null != view.get()) {
                view.get().dismissLoading();
                view.get().sceneListLoadSuccess(scenesDataList);
            }
        });
    }

    // Header entry placed first in the scene list, marked by a special scene number
    private MeshScenesData mackHeader() {
        MeshScenesData data = new MeshScenesData();
        // Only the number is set on the header; its name and id stay unset, so -1004 is the sole
        // mark that sets it apart from real scenes.
        data.setSceneNumber(-1004);
        return data;
    }
}
