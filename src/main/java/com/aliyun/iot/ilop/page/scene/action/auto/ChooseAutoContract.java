/*
 * Pairs a presenter that loads the first page of automations and further pages with a view that
 * replaces, appends, marks the end of the list or shows a load error.
 */
package com.aliyun.iot.ilop.page.scene.action.auto;

import com.aliyun.iot.ilop.page.scene.base.BasePresenter;
import com.aliyun.iot.ilop.page.scene.base.BaseView;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;

import java.util.List;

public class ChooseAutoContract {
    public interface Presenter extends BasePresenter {
        void getAutoList();
        void loadMore();
    }
    public interface View extends BaseView {
        void showAutoList(List<Intelligence> scenes);
        void appendAutoList(List<Intelligence> scenes);
        void allLoaded();
        void getAutoListError(Exception e);
    }
}
