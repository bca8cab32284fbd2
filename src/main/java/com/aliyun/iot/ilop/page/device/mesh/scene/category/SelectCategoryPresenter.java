/*
 * Fetches the category list from MeshScenesManager and converts each returned bean into
 * CategoryData. It prepends a header entry and hands the list to the view on the main thread. The
 * view is held through a weak reference, so every step first checks that it still exists. After
 * the view is gone, the step does nothing.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.category;

import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.mesh.data.CategoryData;
import com.aliyun.iot.meshscene.bean.SightCategoryBean;
import com.aliyun.iot.meshscene.sdk.MeshScenesManager;
import com.aliyun.iot.meshscene.sdk.MeshScenesManagerCallback;
import com.aliyun.iot.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择品类表现层
 *
 */
public class SelectCategoryPresenter implements SelectCategoryContract.Presenter{

    public WeakReference<SelectCategoryContract.View> view;
    /**
     * Stays null until a non-null success response arrives, and is reused as is if a later
     * response carries null.
     */
    public List<CategoryData> list;

    public SelectCategoryPresenter(SelectCategoryContract.View view){
        this.view = new WeakReference<>(view);
    }
    @Override
    public void loadCategoryList() {
        // No view means nothing could show the result, so no request is made.
        if (view == null || view.get() == null) {
            return;
        }
        // When offline, a toast is shown and no loading indicator appears, so there is nothing to
        // dismiss.
        if (!NetworkUtils.isNetworkConnected()) {
            view.get().showToast(AApplication.getInstance().getString(R.string.component_network_exception));
            return;
        }
        view.get().showLoading();
        MeshScenesManager.getInstance().categoryListGet(new MeshScenesManagerCallback<List<SightCategoryBean>>() {
            @Override
            public void failure(int statusCode, String errorMessage) {
                if (view == null || view.get() == null) {
                    return;
                }
                view.get().dismissLoading();
                // A zero status code or empty message falls back to the generic network error
                // text. Otherwise the server's message is shown.
                if (statusCode == 0 || TextUtils.isEmpty(errorMessage)) {
                    view.get().showToast(AApplication.getInstance().getString(R.string.component_network_exception));
                }else {
                    view.get().showToast(errorMessage);
                }
            }

            @Override
            public void success(List<SightCategoryBean> sightCategoryBeans) {
                if (view == null || view.get() == null) {
                    return;
                }
                view.get().dismissLoading();
                // With a null response the field is left as it was and still delivered. On a first
                // load that is null, and the adapter then shows no rows.
                if (sightCategoryBeans != null) {
                    list = new ArrayList<>(sightCategoryBeans.size());
                    // The header is added first. For example, three beans produce four entries
                    // with the header at index 0.
                    list.add(mackHeader());
                    for (int i = 0; i < sightCategoryBeans.size(); i++) {
                        CategoryData data = new CategoryData();
                        data.setCategoryImage(sightCategoryBeans.get(i).getImageUrl());
                        data.setCategoryName(sightCategoryBeans.get(i).getCategoryName());
                        data.setCategoryKey(sightCategoryBeans.get(i).getCategoryKey());
                        list.add(data);
                    }
                }
                loadCategorySuccess();
            }
        });
    }

    private CategoryData mackHeader(){
        CategoryData data = new CategoryData();
        // Must equal the "-1004" key that SelectCategoryAdapter turns into the header view type.
        data.setCategoryKey("-1004");
        return data;
    }
    private void loadCategorySuccess() {
        // The view is checked again inside the posted task because it may be gone by the time the
        // task runs.
        ThreadPool.MainThreadHandler.getInstance().post(() -> {
            if (view != null && view.get() != null) {
                view.get().loadCategorySuccess(list);
            }
        });
    }
}
