/*
 * Contract between the scene list screen's presenter and its view. The presenter side covers
 * refreshing, paging, firing and switching scenes, local linkage checks, cache updates and
 * reordering. The view side receives loaded and cached data, execution results, tab state, loading
 * and refresh indicators, toasts and paging end states. Many view callbacks carry a catalogId,
 * which ties each result to one catalog's list.
 */
package com.aliyun.iot.ilop.page.scene.intelligence;

import com.aliyun.iot.ilop.page.scene.base.BasePresenter;
import com.aliyun.iot.ilop.page.scene.base.BaseView;
import com.aliyun.iot.modules.api.intelligence.LocalIntelligenceCollection;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceList;

import java.util.List;

public interface IntelligenceContract {
    interface Presenter extends BasePresenter {

        void autoSceneSwitch(Intelligence intelligence);

        /**
         * 刷新场景列表
         */
        void refreshAllScenes(int selectIndex);

        void loadMore(String catalogId);


        void fireTask(String sceneId);

        /**
         * 检查场景是否处于本地联动状态
         */
        void checkSceneOffOnine(String sceneId);

        void showUpgrade();

        void updateCachedata(String catalogId, List scenes, boolean more);

        void reorderListData(RecycleListAdapter adapter, String catalogId, String sceneTag, Intelligence intelligence, int position);

        void start();
    }

    interface View extends BaseView<IntelligenceContract.Presenter> {

        //更新列表内容
        void updateSceneData(IntelligenceList intelligenceList, String catalogId);

        void updateDataFromCache(LocalIntelligenceCollection data, boolean reRequestData);

        void updateData(LocalIntelligenceCollection data);

        //加载更多刷新列表内容
        void showMoreSceneData(IntelligenceList intelligenceList, String catalogId);

        //执行场景
        void executionSceneExecutionView(String catalogId);

        //停用场景
        void stopSceneExecutionView(String catalogId, String msg);

        //场景执行请求成功
        void sceneExecutionSuccess(String catalogId);

        //用于展示当前选择的tab
        void setCheckedTab(int checkedTab);

        void showSceneOffOnineView(String sceneId);

        void showAlertDialog(int sceneIndexTitleRes);

        int getCheckedTab();

        void showLoading();

        void hideLoading();

        @Override
        void showToast(String toast);

        void showToast(int resId);

        void allLoaded(String catalogId);

        /** A later page failed to load: the next scroll to the end asks for it again. */
        void loadMoreFail(String catalogId);

        void hideRefresh();
    }
}
