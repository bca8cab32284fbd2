/*
 * Fetches the selected home's scenes from the repository one page at a time, tracking the page in
 * pageNum. getSceneList resets to page 1 and loadMore advances a page. Each response's "scenes"
 * array is parsed and sent to showSceneList for page 1 or appendSceneList otherwise. allLoaded
 * follows when "total" is missing or smaller than pageNum times pageSize. Network and parse
 * failures step the page back and report the error, and callbacks arriving after the presenter is
 * destroyed are dropped.
 */
package com.aliyun.iot.ilop.page.scene.action.scene;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.base.BaseModelAppHolder;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.data.source.IntelligenceRepository;
import com.aliyun.iot.ilop.page.scene.base.BasePresenterImpl;
import com.aliyun.iot.ilop.page.scene.network.IotCallbackMainThread;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;

import java.util.HashMap;
import java.util.List;

public class ChooseScenePresenterImpl extends BasePresenterImpl implements ChooseSceneContract.Presenter {
    /**
     * Page numbers start at 1; the callbacks below read this field when the response arrives.
     */
    public int pageNum = 1;
    public int pageSize = 20;
    public ChooseSceneContract.View mView;

    public ChooseScenePresenterImpl(ChooseSceneContract.View view) {
        this.mView = view;
        this.mView.setPresenter(this);
    }

    @Override
    public void getSceneList() {
        pageNum = 1;
        fetchData();
    }

    @Override
    public void loadMore() {
        // Advances before fetching, so fetchData sees the new page number; a failed page moves it
        // back.
        pageNum++;
        fetchData();
    }


    private void fetchData() {
        // Each request sends the current page, the page size, "0" and the selected home id.
        IntelligenceRepository.getInstance().getSceneList(
            pageNum, pageSize, "0", BaseModelAppHolder.getInstance().getSelectedHomeId(),
            new HashMap<String, Object>(),
            new IotCallbackMainThread(null) {
                @Override
                public void onFailureOverrideThis(Exception e) {
                    if (isDestroyed()) {
                        return;
                    }
                    super.onFailureOverrideThis(e);
                    // Stepping back only above page 1 lets the next loadMore request the same page
                    // again.
                    if (pageNum > 1) pageNum--;
                    mView.getSceneListError(e);
                }

                @Override
                public void onResponse(ResponseModel responseModel) {
                    if (isDestroyed()) {
                        return;
                    }
                    // 解析数据
                    try {
                        JSONObject obj = JSON.parseObject(responseModel.data.toString());

                        List<Intelligence> list = JSON.parseArray(obj.getString("scenes"), Intelligence.class);

                        // The page number decides whether results replace the list or are appended
                        // to it.
                        if (pageNum > 1) {
                            mView.appendSceneList(list);
                        } else {
                            mView.showSceneList(list);
                        }
                        // With total 45 and size 20, page 2 checks 45 < 40 and continues, while
                        // page 3 checks 45 < 60 and ends. With total 40, page 2 does not end
                        // because 40 < 40 is false; the next page then ends it.
                        if (!obj.containsKey("total") || obj.getIntValue("total") < pageNum * pageSize) {
                            // 最后一页了。
                            mView.allLoaded();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse error, or any exception thrown by the view calls above, follows
                        // the failure path: the page steps back and the error is reported.
                        onFailureOverrideThis(e);
                    }
                }
            });

    }
}
