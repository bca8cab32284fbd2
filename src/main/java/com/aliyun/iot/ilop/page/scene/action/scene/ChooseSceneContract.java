/*
 * Pairs the scene-picking view with its presenter. getSceneList fetches the first page and
 * loadMore fetches the next. The presenter reports back through showSceneList for the first page,
 * appendSceneList for later pages, getSceneListError on failure, and allLoaded once no pages
 * remain.
 */
package com.aliyun.iot.ilop.page.scene.action.scene;

import com.aliyun.iot.ilop.page.scene.base.BasePresenter;
import com.aliyun.iot.ilop.page.scene.base.BaseView;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;

import java.util.List;

public class ChooseSceneContract {
    public interface View extends BaseView {

        void showSceneList(List<Intelligence> sceneList);

        void appendSceneList(List<Intelligence> sceneList);

        void getSceneListError(Exception e);

        void allLoaded();

    }

    public interface Presenter extends BasePresenter {

        void getSceneList();

        void loadMore();
    }
}
