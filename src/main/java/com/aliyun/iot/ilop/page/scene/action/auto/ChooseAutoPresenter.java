/*
 * Loads automations for the selected home from IntelligenceRepository in pages of pageSize and
 * hands each page to the view. getAutoList restarts at page 1 and loadMore advances pageNum first;
 * both go through fetchData. Its callback decides from pageNum whether to replace or append, and
 * from the reported total whether paging is finished. The view is held weakly and released in die.
 */
package com.aliyun.iot.ilop.page.scene.action.auto;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.base.BaseModelAppHolder;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.data.source.IntelligenceRepository;
import com.aliyun.iot.ilop.page.scene.base.BasePresenterImpl;
import com.aliyun.iot.ilop.page.scene.network.IotCallbackMainThread;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseAutoPresenter extends BasePresenterImpl implements ChooseAutoContract.Presenter {

    public WeakReference<ChooseAutoContract.View> view;
    /**
     * 1-based; values above 1 make a response append instead of replace.
     */
    public int pageNum = 1;  // 页码
    public int pageSize = 20; // 每页数量

    public ChooseAutoPresenter(ChooseAutoContract.View view) {
        this.view = new WeakReference<>(view);
    }
    @Override
    public void getAutoList() {
        pageNum = 1;
        fetchData();
    }

    @Override
    public void loadMore() {
        // Incremented before the request, so the response handler sees the page it asked for.
        pageNum++;
        fetchData();
    }

    private void fetchData() {
        Map<String, Object> mParams = new HashMap<>();
        // The string argument "1" is passed as the list type, and the extra parameter map is sent
        // empty.
        IntelligenceRepository.getInstance().getSceneList(pageNum, pageSize, "1", BaseModelAppHolder.getInstance().getSelectedHomeId(),mParams,
                new IotCallbackMainThread(null) {
                    @Override
                    public void onFailureOverrideThis(Exception error) {
                        // Responses arriving after die are dropped.
                        if (isDestroyed()) {
                            return;
                        }
                        super.onFailureOverrideThis(error);
                        if (view != null && view.get() != null) {
                            view.get().getAutoListError(error);
                        }
                    }

                    @Override
                    public void onResponse(ResponseModel result) {
                        if (isDestroyed()) {
                            return;
                        }
                        try {

                            // Expects result.data to be a JSON object with a scenes array and an
                            // integer total; any parse error goes to the failure path.
                            JSONObject jsonObject = JSON.parseObject(result.data.toString());
                            List<Intelligence> autoList = JSON.parseArray(jsonObject.getString("scenes"), Intelligence.class);
                            if (pageNum > 1) {
                                if(view!=null && view.get()!=null){
                                    view.get().appendAutoList(autoList );
                                }

                            } else {
                                if(view!=null && view.get()!=null){
                                    view.get().showAutoList(autoList);
                                }
                            }
                            // Paging ends once total is below the items requested so far: with
                            // total 45, page 2 asks for up to 40 and continues, while page 3 asks
                            // for up to 60 and calls allLoaded. With total exactly 40, page 2 does
                            // not end it and an empty page 3 does.
                            if (jsonObject.getInteger("total") < pageNum * pageSize) {
                                if(view!=null && view.get()!=null){
                                    view.get().allLoaded();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Routes parse errors through the same handler, so the view gets
                            // getAutoListError.
                            onFailureOverrideThis(e);
                        }
                    }
                });
    }
    @Override
    public void die() {
        super.die();
        // Clears the weak reference so later callbacks find no view.
        if (view != null && view.get() != null) {
            view.clear();
            view = null;
        }
    }
}
