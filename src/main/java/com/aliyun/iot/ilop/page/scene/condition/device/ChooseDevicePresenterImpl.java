/*
 * Loads pages of selectable devices for the choose-device view and fetches one device's abilities
 * on demand. type, pageNum and mFlowType are shared between calls. getSupportDeviceList or
 * getSceneNoticeThingList resets to page one and sets type, and loadMore reuses both, so one of
 * them must run first. Page one goes to updateDeviceList and later pages to appendDeviceList.
 * allLoaded fires once pageNum times pageSize reaches the reported total. Ability responses are
 * cached in the host activity per iotId and flow type, so repeat taps skip the request.
 */
package com.aliyun.iot.ilop.page.scene.condition.device;

import com.aliyun.iot.base.BaseModelAppHolder;
import com.aliyun.iot.data.source.IntelligenceRepository;
import com.aliyun.iot.ilop.page.scene.base.BasePresenterImpl;
import com.aliyun.iot.ilop.page.scene.create.SceneBaseCreateActivity;
import com.aliyun.iot.ilop.page.scene.network.IoTCallbackAdapter;
import com.aliyun.iot.ilop.page.scene.network.Response;
import com.aliyun.iot.modules.api.intelligence.response.DeviceSnippet;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

import java.util.List;

public class ChooseDevicePresenterImpl extends BasePresenterImpl implements ChooseDeviceContract.Presenter {
    public static final String TAG = "ChooseDevicePresenterImpl";
    public ChooseDeviceContract.View mView;
    public int pageNum = 1;
    public int pageSize = 20;
    public int mFlowType;
    /**
     * Tags stored in type to choose which repository list call fetchData makes.
     */
    public final static int device = 10;
    public final static int notice = 20;

    public int type = device;

    public ChooseDevicePresenterImpl(ChooseDeviceContract.View view) {
        mView = view;
        // Registers itself on the view so the view holds its presenter.
        mView.setPresenter(this);
    }

    @Override
    public void getSceneNoticeThingList() {
        pageNum = 1;
        type = notice;

        fetchData();

    }

    @Override
    public void getSupportDeviceList(int flowType) {
        pageNum = 1;
        mFlowType = flowType;
        type = device;
        fetchData();
    }

    @Override
    public void getDeviceTsl(final String name, final int mFlowType) {

        // The view's context must be SceneBaseCreateActivity, which holds the ability cache keyed
        // by iotId and flow type.
        ThingAbilityWithTslResponse oldThingAbilityWithTslResponse = ((SceneBaseCreateActivity) mView.getContext()).findThingAbilityWithTsl(name, mFlowType);
        if (oldThingAbilityWithTslResponse != null) { // 请求过
            mView.showDeviceProperty(name, oldThingAbilityWithTslResponse);

        } else { // 未保存
            mView.showLoading();
            IntelligenceRepository.getInstance().getSceneThingAbilityWithTSL(name, mFlowType, "CA", new IoTCallbackAdapter<ThingAbilityWithTslResponse>(mView.getContext()) {
                @Override
                public void onFailureOverrideThis(Exception e) {
                    // Responses arriving after the presenter is destroyed are dropped so the view
                    // is not touched.
                    if (isDestroyed()) {
                        return;
                    }
                    super.onFailureOverrideThis(e);
                    mView.dismissLoading();
                }

                @Override
                public void onResponse(ThingAbilityWithTslResponse response) {
                    if (isDestroyed()) {
                        return;
                    }
                    mView.dismissLoading();
                    ((SceneBaseCreateActivity) mView.getContext()).addThingAbilityWithTsl(name, mFlowType, response);

                    mView.showDeviceProperty(name, response);
                }
            });
        }
    }

    @Override
    public void loadMore() {
        // pageNum is advanced before the request; a failed page moves it back, so the next
        // load-more asks for the same page again.
        ++pageNum;
        fetchData();
    }

    private void fetchData() {
        if (type == device) {
            IntelligenceRepository.getInstance().getSceneThingList(pageNum, pageSize, mFlowType, "CA", BaseModelAppHolder.getInstance().getSelectedHomeId(),
                    new IoTCallbackAdapter<Response<List<DeviceSnippet>>>(null) {
                        @Override
                        public void onFailureOverrideThis(Exception e) {
                            if (isDestroyed()) {
                                return;
                            }
                            super.onFailureOverrideThis(e);
                            // Moves the page back after a failed later page so the next load-more
                            // asks for it again; page one is never decremented.
                            if (pageNum > 1) pageNum--;
                            mView.getDataError(e);
                        }

                        @Override
                        public void onResponse(Response<List<DeviceSnippet>> response) {
                            if (isDestroyed()) {
                                return;
                            }
                            // Page one replaces the list and later pages append, so a refresh
                            // after paging discards old rows.
                            if (pageNum > 1) {
                                mView.appendDeviceList(response.getData());
                            } else {
                                mView.updateDeviceList(response.getData());
                            }
                            // For example, with page 2, size 20 and total 35, 40 is at least 35,
                            // so loading ends. With total 41, 40 is less than 41 and load-more
                            // stays on.
                            if (pageNum * pageSize >= response.getTotal()) {
                                mView.allLoaded();
                            }
                        }
                    });
        }
        else {
            // The notice list uses the same paging, page rollback and end-of-list rules as the
            // device branch.
            IntelligenceRepository.getInstance().getSceneNoticeThingList(pageNum, pageSize, true,
                    new IoTCallbackAdapter<Response<List<DeviceSnippet>>>(mView.getContext()) {
                        @Override
                        public void onFailureOverrideThis(Exception e) {
                            if (isDestroyed()) {
                                return;
                            }
                            super.onFailureOverrideThis(e);
                            if (pageNum > 1) pageNum--;
                            mView.getDataError(e);
                        }

                        @Override
                        public void onResponse(Response<List<DeviceSnippet>> response) {
                            if (isDestroyed()) {
                                return;
                            }
                            if (pageNum > 1) {
                                mView.appendDeviceList(response.getData());
                            } else {
                                mView.updateDeviceList(response.getData());
                            }
                            if (pageNum * pageSize >= response.getTotal()) {
                                mView.allLoaded();
                            }
                        }
                    });

        }
    }

}
