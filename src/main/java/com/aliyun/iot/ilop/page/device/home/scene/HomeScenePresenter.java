/*
 * Loads the scene list of the currently selected home and fires or checks single scenes through
 * IntelligenceRepository, turning each asynchronous reply into a call on the view. Every view call
 * except the one in homeSceneReset is posted with ThreadTools.runOnUiThread, and each first checks
 * that the weakly held view still exists, so replies arriving after detachView are dropped. The
 * last list received is kept in userHomeSceneList and handed to the view by reference, so clearing
 * it in place also empties the list the view was given. checkSceneOffOnine can route a scene to
 * the view's executeScene when the check returns true.
 */
package com.aliyun.iot.ilop.page.device.home.scene;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.data.callback.IIntelligenceCallback;
import com.aliyun.iot.data.source.IntelligenceRepository;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.modules.api.intelligence.LocalIntelligenceList;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.utils.UserHomeCachHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public  class HomeScenePresenter implements HomeSceneContract.Presenter {
    public final static  String TAG = "HomeScenePresenter";
    /**
     * Held weakly so a pending request does not keep a closed screen alive; a null get() is
     * treated as detached.
     */
    public WeakReference<HomeSceneContract.View> view ;
    /**
     * Last scene list delivered; null until the first reply or failure, then replaced when it
     * changes or cleared in place when a reply is empty.
     */
    public List<Intelligence> userHomeSceneList;
    /**
     * Cleared by the first homeSceneQuery so that only this call sends the extra mode 3 request.
     */
    public boolean isFirstLoad = true;

    public HomeScenePresenter(HomeSceneContract.View view) {
        this.view = new WeakReference<>(view);
    }

    /**
     * Compares lists by their fastjson serialization, so two separately fetched lists with
     * identical content count as equal; the same reference, including both null, short-circuits to
     * true, and a null first list is unequal.
     */
    private boolean isEqual(List<Intelligence> l1, List<Intelligence> l2) {
        if (l1 == l2) {
            return true;
        }

        if (null == l1) {
            return false;
        }

        String json1 = JSON.toJSONString(l1);
        String json2 = JSON.toJSONString(l2);
        return json1.equals(json2);
    }

    @Override
    public void checkSceneOffOnine(String sceneId, int pos){
        IntelligenceRepository.getInstance().sceneDeviceOfflineCheck(sceneId, new IIntelligenceCallback() {
            @Override
            public void onSuccess(ResponseModel mdl) {
                // Only code 200 reads data, cast to boolean: true hands the scene back to the
                // view's executeScene, false shows the offline view for that position.
                if(null != mdl && 200 == mdl.code){

                    if((boolean)mdl.data == true){
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(null != view && null != view.get()){
                                    view.get().executeScene(sceneId,pos);
                                }
                            }
                        });
                    } else{
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(null != view && null != view.get()){
                                    view.get().showSceneOffOnineView(sceneId,pos);
                                }
                            }
                        });
                    }

                } else if(null != mdl){
                    // Any other code shows the server's localized message rather than the generic
                    // network text.
                    ThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(null != view && null != view.get()){
                                view.get().showToast(mdl.localizedMsg);
                            }
                        }
                    });

                } else{
                    // A null reply is reported like a transport failure, giving the generic
                    // network-exception toast.
                    onFail(null);
                }

            }

            @Override
            public void onFail(Exception e) {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(null != view && null != view.get()){
                            view.get().showToast(AApplication.getInstance().getResources().getString(R.string.component_network_exception));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void detachView(){
        // Clearing the reference makes every later callback's view.get() null, so replies still in
        // flight are silently dropped.
        if(null != view && null != view.get()){
            view.clear();
        }
    }

    @Override
    public void executeScene(String sceneId, final int pos) {
        IntelligenceRepository.getInstance().fireScene(sceneId, new IIntelligenceCallback() {
            @Override
            public void onSuccess(ResponseModel mdl) {
                if(null != mdl){

                    // Non-200 codes pass the server code to sceneExecuteFail; a null reply or an
                    // exception reports -1 instead.
                    if (mdl.code == 200){
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(null != view && null != view.get()){
                                    view.get().sceneExecuteSuccess(pos);
                                }
                            }
                        });

                    } else{
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(null != view && null != view.get()){
                                    view.get().sceneExecuteFail(mdl.code, pos);
                                }
                            }
                        });
                    }

                } else{
                    onFail(null);
                }

            }

            @Override
            public void onFail(Exception e) {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(null != view && null != view.get()){
                            view.get().sceneExecuteFail(-1, pos);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void homeSceneQuery(String homeId) {
        ILog.d(TAG,"homeSceneQuery");
        ApiCallBack<LocalIntelligenceList> callBack = new ApiCallBack<LocalIntelligenceList>() {

            @Override
            public void onFail(int code, String errorMsg) {
                ALog.d(TAG, "场景列表获取失败");
                // Failure leaves a previous list untouched and only makes sure it is non-null, so
                // the view still gets a list with isTimeUp true; if the view is already gone the
                // field is not touched at all.
                if (null == view || null == view.get()) {
                    return;
                }
                if (userHomeSceneList == null) {
                    userHomeSceneList = new ArrayList<>();
                }
                upDataUserHomeScene(true);
            }

            @Override
            public void onSuccess(LocalIntelligenceList localIntelligenceList) {
                ILog.d(TAG,"homeSceneQuery result:" + JSON.toJSONString(localIntelligenceList));

                if(null != localIntelligenceList){

                    List<Intelligence> sceneList = localIntelligenceList.getScenes();
                    if(null != sceneList && !sceneList.isEmpty()){

                        // A changed list replaces the field reference; an identical one, for
                        // example when both first-load replies carry the same scenes, is re-sent
                        // with isTimeUp false and returns early.
                        if(isEqual(sceneList,userHomeSceneList)){
                            ILog.d(TAG,"homeSceneQuery same result");
                            upDataUserHomeScene(false);
                            return;
                        } else{
                            userHomeSceneList = sceneList;
                        }

                    } else{

                        // An empty or missing scene list clears the stored list in place instead
                        // of replacing it, so the list object given to the view earlier becomes
                        // empty too.
                        if (null != userHomeSceneList){
                            userHomeSceneList.clear();
                        } else{
                            userHomeSceneList = new ArrayList<>();
                        }


                    }

                    upDataUserHomeScene(true);

                } else{
                    // A null response goes through the failure path with code -1.
                    onFail(-1,"no scenes");
                }

            }
        };


        // The first load queries once with mode 3, then every call queries with mode 1
        if(isFirstLoad){
            // The same callback serves both first-load requests, so onSuccess or onFail may run
            // twice for this one call.
            isFirstLoad = false;
            ILog.d(TAG,"homeSceneQuery isFirstLoad");
            // Both requests use page 1, size 20 and the cached selected home id, differing only in
            // the last argument.
            IntelligenceRepository.getInstance().getSceneListInHome(1,20,"0", UserHomeCachHelper.userSelectHomeId(),null,callBack, 3);

        }
        IntelligenceRepository.getInstance().getSceneListInHome(1,20,"0", UserHomeCachHelper.userSelectHomeId(),null,callBack, 1);

    }

    /**
     * isTimeUp is true when the list changed, was emptied or the request failed, and false only
     * when an unchanged list came back.
     */
    private void upDataUserHomeScene(final boolean isTimeUp){

        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field is read when the runnable runs, not when it is posted, so a later
                // reply may already have replaced it.
                if(null != view && null != view.get()){
                    view.get().upDataUserHomeScene(userHomeSceneList,isTimeUp);
                }
            }
        });
    }

    @Override
    public void homeSceneReset(){
        // Does nothing while no list has been loaded; otherwise empties the list in place and
        // notifies the view directly on the calling thread rather than through runOnUiThread.
        if(null != userHomeSceneList){
            userHomeSceneList.clear();

            if(null != view && null != view.get()){
                view.get().upDataUserHomeScene(userHomeSceneList,true);
            }
        }
    }
}
