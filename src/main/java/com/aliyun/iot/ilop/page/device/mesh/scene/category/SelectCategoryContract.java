/*
 * Pairs the category picker screen with its presenter. loadCategoryList drives the view's loading,
 * toast and success callbacks.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.category;

import com.aliyun.iot.ilop.page.device.mesh.data.CategoryData;

import java.util.List;

public interface SelectCategoryContract {

    interface View{
        void loadCategorySuccess(List<CategoryData> list);
        void showToast(String message);
        void showLoading();
        void dismissLoading();
    }

    interface Presenter{
        void loadCategoryList();
    }
}
