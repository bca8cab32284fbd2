/*
 * Presents a list of manual scenes and automations and handles the actions on them: reordering,
 * switching an automation, checking for offline devices and firing a scene. Each request goes to
 * the injected data source, and the callbacks report back to a view held through a weak reference.
 * On start, one call loads both groups together; after that, refresh and loadMore page through one
 * group at a time, tracked by a page number and a has-next flag per group. Successful pages and
 * reorders are written into two synchronized cache lists under mSceneCacheDataLock. Those caches
 * decide whether the one-time upgrade hint is shown, and its shown flag is kept in
 * SharedPreferences. On the first start a strategy-3 load runs before a strategy-1 load, and the
 * later result is skipped when it matches the stored one as JSON.
 */
package com.aliyun.iot.ilop.page.scene.intelligence;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.base.BaseModelAppHolder;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.data.callback.IIntelligenceCallback;
import com.aliyun.iot.data.model.SceneGroupId;
import com.aliyun.iot.data.model.SceneReorder;
import com.aliyun.iot.data.source.IIntelligenceDataSource;
import com.aliyun.iot.ilop.page.scene.utils.ALog;
import com.aliyun.iot.ilop.page.scene.utils.EventBusUtils;
import com.aliyun.iot.ilop.page.scene.utils.ListUtils;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.modules.api.intelligence.LocalIntelligenceCollection;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 智能场景
 */

public class IntelligencePresenter implements IntelligenceContract.Presenter {
    public static final String TAG = "IntelligencePresenter";
    /**
     * SharedPreferences key for the upgrade-hint flag; the constructor reads it and showUpgrade
     * writes it through saveSceneSPBool.
     */
    public static final String UPGRADE_SCENE_KEY = "has_show_upgrade_scene";
    public static final String SCENE_CACHE_KEY = "scene_cache_key";
    public static final String SCENE_LIST_CACHE = "scene_list_cache";
    /**
     * Source of every request the presenter makes; its results come back through
     * IIntelligenceCallback or ApiCallBack callbacks.
     */
    public IIntelligenceDataSource mIntelligenceDataSource=null ;
    /**
     * Held weakly so the presenter does not keep the view alive; callbacks check both the
     * reference and get() for null, because the view may be gone by the time a response arrives.
     */
    public WeakReference<IntelligenceContract.View> mShowView = null;

    /**
     * 智能场景页码
     */
    public int mScenePageNumber=1 ;
    /**
     * 智能场景Automation页码
     */
    public int mAutoScenePageNumber = 1;
    /**
     * 单页Item大小
     */
    public int mPageSize=20  ;
    /**
     * 用来判定是否需要显示智能场景升级提示
     */
    public AtomicBoolean mHasShowUpgradeHint = null;
    /**
     * 智能场景列表，是否还有下一页
     */
    public AtomicBoolean mHasNextScenePage = new AtomicBoolean(true);
    /**
     * 自动化列表，是否还有下一页
     */
    public AtomicBoolean mHasNextAutoScenePage = new AtomicBoolean(true);
    /**
     * May be null; getSceneSPBool then returns its default and saveSceneSPBool only updates the
     * in-memory flag.
     */
    public SharedPreferences mSharedPreferences;

    /**
     * Set to true when loadAllScenes sends its request and back to false in either callback;
     * refresh returns early while it is true, so a single-group page 1 does not overlap a full
     * load.
     */
    public AtomicBoolean mIsLoadingAllScenes = new AtomicBoolean(false);
    /**
     * Groups each clear-then-addAll on the caches into one step; the synchronized lists alone only
     * make the single calls atomic.
     */
    public final Object mSceneCacheDataLock = new Object();
    /**
     * Manual-scene cache; updateCachedata fills it from paging and reorder results,
     * loadAllScenesSuccess clears it on incomplete data, and showUpgrade reads it.
     */
    public List<Intelligence> mSceneCacheList = Collections.synchronizedList(new ArrayList<Intelligence>());
    public List<Intelligence> mAutoSceneCacheList = Collections.synchronizedList(new ArrayList<Intelligence>());
    /**
     * When false, showServerLocalizedMsg never shows server messages.
     */
    public boolean showServerLocalizedMsg = true;
    /**
     * Lets start issue the extra strategy-3 load only on the first call.
     */
    public boolean isFirst = true;
    /**
     * Strategy of the last finished loadAllScenes. Together with isSuccess and
     * localIntelligenceCollection it decides whether a non-3 result may be skipped. It starts at 3
     * so the first strategy-1 result is compared against whatever is stored.
     */
    public int beforeStrategyType = 3;
    public LocalIntelligenceCollection localIntelligenceCollection = null;//第一次localOnly请求的数据 存入本地用来对比第二次请求的数据是否相同
    /**
     * Set to true after a successful loadAllScenes and to false after a failed one; a skip needs
     * the previous load to have succeeded.
     */
    public boolean isSuccess=false;

    /**
     * The field assignments must come before the last line, because getSceneSPBool reads
     * mSharedPreferences; with null preferences the hint flag starts as false.
     */
    public IntelligencePresenter(IIntelligenceDataSource intelligenceDataSource,IntelligenceContract.View view,SharedPreferences sharedPreferences) {
        this.mIntelligenceDataSource = intelligenceDataSource ;
        this.mShowView = new WeakReference<IntelligenceContract.View>(view);
        this.mSharedPreferences = sharedPreferences  ;
        this.mHasShowUpgradeHint = new AtomicBoolean(getSceneSPBool(UPGRADE_SCENE_KEY,false));
    }

    @Override
    public void start() {
        // 每次进入需要初始化pagNumber
        mHasNextScenePage.set(true);
        mHasNextAutoScenePage.set(true);
        mScenePageNumber = 1;
        mAutoScenePageNumber = 1;

        // With no selected home nothing is requested; only the paging state above is reset.
        if(!TextUtils.isEmpty(BaseModelAppHolder.getInstance().getSelectedHomeId())){
            // Both loads are asynchronous and sent one after the other, so their callbacks can
            // arrive in either order; beforeStrategyType and isSuccess sort out which result is
            // shown.
            if (isFirst){
                isFirst=false;
                loadAllScenes(3);
            }
            loadAllScenes(1);

        }
    }

    @Override
    public void die() {

    }

    @Override
    public void loadMore(String groupId) {
        ALog.d(TAG, "loadMore() called");
        getSceneList(getCurrentPage(groupId) + 1,groupId);
    }

    public void refresh(String groupId) {
        ALog.d(TAG, "refresh() called with: groupId = [" + groupId + "]");
        if (mIsLoadingAllScenes.get()) {
            ALog.d(TAG, "refresh ignored, init loading is running.");
            return;
        }

        // Setting page 1 also resets that group's has-next flag; the page-1 result then replaces
        // the cache instead of appending.
        updateCurrentPage(groupId,1);
        getSceneList(getCurrentPage(groupId),groupId);
    }

    @Override
    public void reorderListData(final RecycleListAdapter sceneAdapter, final String catalogId,
                                final String groupId, Intelligence sceneReOrderItemInfo,
                                final int newOrder) {
        try {
            if(mIntelligenceDataSource!=null){
                // Copying lets the non-scene rows be removed without touching the adapter's own
                // list.
                List<Object> sceneList = new ArrayList<>(sceneAdapter.getList());

                // Walking backwards keeps the indices not yet visited valid while rows are
                // removed.
                for (int index = sceneList.size() - 1; index >= 0; index--) {
                    // 排除在UI层显示的非智能场景类型的item。
                    if(!(sceneList.get(index) instanceof Intelligence)){
                        sceneList.remove(index);
                    }
                }

                // at least two list item can use reorder funcion.
                if (sceneList.size() < 2){
                    ALog.w(TAG, "reorderListData list size < 2.");
                    return;
                }

                // check have old scene.
                boolean hasOldScene = hasOldScene(sceneList);

                // 场景和自动化都检查oldScene.
                if (SceneGroupId.SCENE.getGroupId().equals(groupId)) {
                    // scene.
                    if(hasOldScene){
                        ALog.w(TAG, "reorderListData has old scene. show toast and return.");
                        showToast(R.string.scene_reorder_old_scene_failed);
                        return ;
                    }

                }else if (SceneGroupId.AUTO_SCENE.getGroupId().equals(groupId)) {
                    // automation.
                    if(hasOldScene){
                        ALog.w(TAG, "reorderListData has old auto scene. show toast and return.");
                        showToast(R.string.scene_reorder_old_autoscene_failed);
                        return ;
                    }
                }

                mIntelligenceDataSource.reorderScene(groupId, catalogId, sceneReOrderItemInfo.id, newOrder, new IIntelligenceCallback() {
                    @Override
                    public void onFail(Exception exception) {
                        ALog.d(TAG,"reorder failed exec="+exception);
                        // 停止刷新界面
                        if(mShowView!=null && mShowView.get()!=null){
                            mShowView.get().hideLoading();
                        }

                        if(mShowView!=null && mShowView.get()!=null){
                            mShowView.get().showToast(R.string.scene_reorder_failed);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseModel responseModel) {
                        // A transport code of 200 is not enough; the data body may carry its own
                        // business code.
                        if(responseModel!=null && responseModel.code==200){
                            // 自定义业务层Code.
                            try {
                                // If parsing throws, the failure is only logged and the reply is
                                // treated as a success.
                                JSONObject content = JSON.parseObject(responseModel.data.toString());
                                // Example: data {"code":"500"} shows the toast and returns with
                                // the cache unchanged. Data with no "code" key, or with "200",
                                // goes on to update the cache.
                                if(content.containsKey("code") && !"200".equals(content.getString("code"))){
                                    // 自定义业务Code: != 200,认为请求失败，不覆盖缓存，不刷新列表，提示排序异常
                                    ALog.w(TAG, "reorder business code != 200");
                                    if (mShowView != null && mShowView.get() != null) {
                                        mShowView.get().showToast(R.string.scene_reorder_failed);
                                    }

                                    return;
                                }
                            }catch (Exception e){
                                ALog.i(TAG,"reorder parse failed. data="+responseModel.data);
                            }

                            // isAppend false, so the group's cache is cleared and refilled with
                            // the filtered list.
                            updateCachedata(groupId, ListUtils.deepCopy(sceneList), false);
                            // reorder完成以后，推送EventBus，通知首页刷新列表

                            try {
                                ALog.d(TAG,"EventBus postSticky SceneEventMessage");
                                // A failure to post is only printed, so it cannot undo the cache
                                // update above.
                                EventBusUtils.postSticky("update", "reorder scene", "reorder");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return;
                        }

                        // The server's code 30005 is handled like the local old-scene check, with
                        // the same toast for each group.
                        if(responseModel!=null && responseModel.code==30005){
                            // oldscene
                            if (SceneGroupId.SCENE.getGroupId().equals(groupId)) {
                                // scene.
                                ALog.w(TAG, "reorderListData has old scene. show error toast.");
                                showToast(R.string.scene_reorder_old_scene_failed);
                            }else if (SceneGroupId.AUTO_SCENE.getGroupId().equals(groupId)) {
                                    // automation.
                                ALog.w(TAG, "reorderListData has old auto scene. show error toast.");

                                    showToast(R.string.scene_reorder_old_autoscene_failed);
                            }


                            return ;
                        }

                        // Any other reply shows the server's localized message, if it has one.
                        showServerLocalizedMsg(responseModel);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void autoSceneSwitch(Intelligence intelligence) {
        ALog.d(TAG , "autoSceneSwitch() called with: scene = [" + intelligence + "]");
        if(intelligence == null || TextUtils.isEmpty(intelligence.id)){
            ALog.w(TAG, "scene info invalid.");
            return ;
        }

        if(mIntelligenceDataSource !=null && intelligence!=null){
            mIntelligenceDataSource.updateAutoSceneSwitch(intelligence, new IIntelligenceCallback() {
                @Override
                public void onFail(Exception exception) {
                    ALog.d(TAG,"onFail() called with: exception = [" + exception + "]");
                     if(mShowView!=null&&mShowView.get()!=null){
                        mShowView.get().showToast(R.string.scene_execute_fail);
                    }
                }

                @Override
                public void onSuccess(ResponseModel result) {
                    ALog.d(TAG,"onSuccess() called with: result = [" + result + "]");
                    if(result!=null && result.code==200){
                        // 成功
                    }else {
                        showServerLocalizedMsg(result);
                    }
                }
            });
        }
    }

    @Override
    public void showUpgrade() {
        ALog.d(TAG,"showUpgrade() called.");
        try {
            // The view is needed below both for the checked tab and for the dialog.
            if(mShowView==null || mShowView.get()==null){
                return ;
            }

            if(mHasShowUpgradeHint==null){
                return ;
            }

            // Once the hint has been shown it is never shown again, because the flag is persisted
            // in every branch that shows it.
            if(mHasShowUpgradeHint.get()){
                return ;
            }

            // These caches are filled by paging and reorder results, not by the full load that
            // also calls this method.
            if(ListUtils.isEmpty(mSceneCacheList) && ListUtils.isEmpty(mAutoSceneCacheList)){
                return ;
            }

            // 是否有旧场景
            boolean hasOldScene = hasOldScene(mSceneCacheList);
            // 是否有旧自动化
            boolean hasOldAutoScene = hasOldScene(mAutoSceneCacheList);

            // Tab 0 is checked first, then tab 1, and last the case where only automations exist
            // while tab 0 is showing.
            int showResId = R.string.scnen_old_tips;
            if(hasOldScene && mShowView.get().getCheckedTab() == 0){
                ALog.d(TAG,"has old scene, show upgrade hint.");
                // The flag is saved before the dialog is shown, so closing the dialog does not
                // bring it back.
                saveSceneSPBool(UPGRADE_SCENE_KEY, true);
                mShowView.get().showAlertDialog(showResId);
                return ;
            }

            if(hasOldAutoScene && mShowView.get().getCheckedTab() == 1){
                ALog.d(TAG,"has old scene, show upgrade hint.");
                saveSceneSPBool(UPGRADE_SCENE_KEY, true);
                showResId = R.string.scene_auto_old_tips;
                mShowView.get().showAlertDialog(showResId);
                return ;
            }

            // 第一次加载，强行切换到有旧自动化的页面，展示提示UI。
            if (hasOldAutoScene && mShowView.get().getCheckedTab() == 0
                    && !ListUtils.isEmpty(mAutoSceneCacheList)
                    && ListUtils.isEmpty(mSceneCacheList)) {
                ALog.d(TAG,"first load setCheckedTab=1, show auto scene.");
                saveSceneSPBool(UPGRADE_SCENE_KEY, true);
                mShowView.get().setCheckedTab(1);

                showResId = R.string.scene_auto_old_tips;
                mShowView.get().showAlertDialog(showResId);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 检查离线设备，如果有离线设备一个都没有那么直接执行场景,如果有离线设备弹出框让用户选择是否继续执行
     * 如果用户选择继续执行，则强制执行场景
     * @param sceneId
     */
    @Override
    public void checkSceneOffOnine(final String sceneId){
        // If no device is offline the scene is fired at once; otherwise the view asks the user.
        // Error toasts are posted to the UI thread, while the fire and dialog paths run on the
        // thread the callback arrives on.
        mIntelligenceDataSource.sceneDeviceOfflineCheck(sceneId, new IIntelligenceCallback() {
            @Override
            public void onFail(Exception exception) {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mShowView!=null && mShowView.get()!=null){
                            mShowView.get().showToast(AApplication.getInstance().getResources().getString(R.string.component_network_exception));
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final ResponseModel result) {
                if(result!=null && result.code==200){
                    // getBooleanValue returns false for a missing key, so a reply without
                    // "hasOfflineDevice" fires the scene.
                    boolean isOfflineDeviceExist = JSON.parseObject(result.data.toString()).getBooleanValue("hasOfflineDevice");
                    if(!isOfflineDeviceExist){
                        fireTask(sceneId);
                        return ;
                    }else{
                        if(mShowView!=null && mShowView.get()!=null){
                            mShowView.get().showSceneOffOnineView(sceneId);
                        }
                    }
                }else {
                    if(result!=null){
                        ThreadTools.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(mShowView!=null && mShowView.get()!=null){
                                    mShowView.get().showToast(result.localizedMsg);
                                }
                            }
                        });
                    }else {
                        // A null result is sent through onFail, which shows the network-exception
                        // toast.
                        this.onFail(null);
                    }
                }
            }
        });
    }

    /**
     * 执行场景
     *
     * @param sceneId 场景ID
     */
    @Override
    public void fireTask(final String sceneId) {
        // Returns before any animation starts when the id is empty.
        if (TextUtils.isEmpty(sceneId)) {
            ALog.d(TAG,"sceneID=null ");
            return ;
        }

        if(mShowView!=null&&mShowView.get()!=null){
            // 开始执行动画
            mShowView.get().executionSceneExecutionView(sceneId);

            if(mIntelligenceDataSource !=null){
                mIntelligenceDataSource.fireScene(sceneId, new IIntelligenceCallback() {
                    @Override
                    public void onFail(Exception exception) {
                        // 结束执行动画
                        if(mShowView!=null&&mShowView.get()!=null){
                            mShowView.get().stopSceneExecutionView(sceneId, AApplication.getInstance().getResources().getString(R.string.scene_execute_fail));
                        }
                    }

                    @Override
                    public void onSuccess(ResponseModel result) {
                        if(result!=null && result.code == 200){
                            if(mShowView!=null&&mShowView.get()!=null){
                                mShowView.get().sceneExecutionSuccess(sceneId);
                            }
                        }else {
                            if(mShowView!=null&&mShowView.get()!=null){
                                String toastString = result.localizedMsg;

                                // For code 429 the marker string "notoast" is passed in place of
                                // the server's message.
                                if (result.code == 429) {
                                    toastString = "notoast";
                                }
                                mShowView.get().stopSceneExecutionView(sceneId, toastString);
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * 刷新全量场景数据
     */
    @Override
    public void refreshAllScenes(final int strategyType) {
        // Like loadAllScenes but without the loading flag and the skip-if-equal check; each result
        // goes straight to loadAllScenesSuccess. Page numbers are reset, but the has-next flags
        // are not.
        if(mIntelligenceDataSource!=null){
            mScenePageNumber = 1;
            mAutoScenePageNumber = 1;

            mIntelligenceDataSource.getAllScenes(1, mPageSize, BaseModelAppHolder.getInstance().getSelectedHomeId(), new ApiCallBack<LocalIntelligenceCollection>() {
                @Override
                public void onFail(int code, String msg) {
                    if(mShowView != null && mShowView.get() != null){
                        mShowView.get().hideRefresh();
                        // Code 0 or an empty message falls back to the generic network-error
                        // string.
                        if (code != 0 && !TextUtils.isEmpty(msg)) {
                            mShowView.get().showToast(msg);
                        } else {
                            mShowView.get().showToast(AApplication.getInstance().getString(R.string.component_network_error));
                        }
                    }
                }

                @Override
                public void onSuccess(LocalIntelligenceCollection result) {
                    if(mShowView != null && mShowView.get() != null){
                        mShowView.get().hideRefresh();
                    }
                    loadAllScenesSuccess(result);
                }
            },strategyType);

        }
    }

    @Override
    public void updateCachedata(String groupId, List list, boolean isAppend) {
        // Only the two known groups are touched; any other groupId is ignored. With isAppend false
        // a null or empty list just empties the cache. Example: page 2 calls with isAppend true
        // and adds ListUtils.deepCopy of its items after page 1's items.
        synchronized (mSceneCacheDataLock) {
            if (SceneGroupId.AUTO_SCENE.getGroupId().equals(groupId)) {
                if (!isAppend) {
                    mAutoSceneCacheList.clear();
                }
                if(!ListUtils.isEmpty(list)){
                    mAutoSceneCacheList.addAll(ListUtils.deepCopy(list));
                }
            } else if (SceneGroupId.SCENE.getGroupId().equals(groupId)) {
                if (!isAppend) {
                    mSceneCacheList.clear();
                }
                if(!ListUtils.isEmpty(list)){
                    mSceneCacheList.addAll(ListUtils.deepCopy(list));
                }
            }
        }
    }

    public List<Intelligence> getmAutoSceneCacheList() {
        return mAutoSceneCacheList;
    }

    /**
     * Replaces the list object itself; updateCachedata and showUpgrade then work on whatever list
     * is passed in.
     */
    public void setmAutoSceneCacheList(List<Intelligence> mAutoSceneCacheList) {
        this.mAutoSceneCacheList = mAutoSceneCacheList;
    }


    /**
     * Does nothing when the view is gone.
     */
    private void showLoading(boolean isShow) {
        if(mShowView!=null&&mShowView.get()!=null){
            if (isShow) {
                mShowView.get().showLoading();
            } else {
                mShowView.get().hideLoading();
            }
        }
    }

    /**
     * 获取服务端国际化的MSG，如果界面存在，则弹出dialog/toast。
     *
     * @param result
     */
    private void showServerLocalizedMsg(ResponseModel result) {
        // Shown only when the flag is on, the code is not 200 and the message is non-empty.
        if (result != null && showServerLocalizedMsg) {
            if (result.code != 200 && mShowView != null && mShowView.get() != null) {
                if (!TextUtils.isEmpty(result.localizedMsg)) {
                    mShowView.get().showToast(result.localizedMsg);
                }
            }
        }
    }

    /**
     * The in-memory hint flag is set whatever key is passed; the key only names the preference
     * entry. apply writes asynchronously, and exceptions are only printed.
     */
    public void saveSceneSPBool(String key, boolean hasShow) {
        try {
            if (mHasShowUpgradeHint != null) {
                mHasShowUpgradeHint.set(hasShow);
            }

            if(mSharedPreferences != null) {
                mSharedPreferences.edit().putBoolean(key, hasShow).apply();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns defvalue when the preferences are null or the read throws, for example when the key
     * holds a non-boolean value.
     */
    public boolean getSceneSPBool(String key, boolean defvalue) {
        boolean result = defvalue;

        try {
            if(mSharedPreferences != null) {
                result = mSharedPreferences.getBoolean(key, defvalue);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns true at the first scene item with an empty catalogId. Example: [A with "0", B with
     * ""] returns true at B; an empty or null list returns false.
     */
    private boolean hasOldScene(List list){
        if(ListUtils.isEmpty(list)){
            return false;
        }

        Intelligence oldScene = null;
        int size = list.size();
        for (int index = 0;index < size;index ++){
            if (list.get(index) instanceof Intelligence) {
                oldScene = (Intelligence) list.get(index);
            }
            if(oldScene != null && TextUtils.isEmpty(oldScene.catalogId)){
                return true;
            }
        }

        return false;
    }

    /**
     * show toast.
     * @param resId
     */
    private void showToast(int resId){
        // 如果界面存在，则弹出dialog/toast。
        if(mShowView != null
                && mShowView.get() != null){
            mShowView.get().showToast(resId);
        }
    }


    /**
     * 获取当前页码
     * @param groupId
     * @return
     */
    private int getCurrentPage(String groupId){
        if (SceneGroupId.SCENE.getGroupId().equals(groupId)){
            return mScenePageNumber ;
        }else if (SceneGroupId.AUTO_SCENE.getGroupId().equals(groupId)){
            return mAutoScenePageNumber ;
        }
        return 0;
    }

    /**
     * 对比新旧列表，生成位置发生变化的场景的排序信息
     * @param oldList
     * @param newList
     * @return
     */
    private List<Intelligence> getNewOrderList(List<Intelligence> oldList, List<Intelligence> newList){
        // Items are matched with equals and positions come from indexOf, which finds the first
        // occurrence. Example: old [A,B] and new [B,A] give A 0→1 and B 1→0.
        List reorderList = new ArrayList<>();
        for (Intelligence oldItem : oldList) {
            for (Intelligence newItem : newList) {
                if (oldItem.equals(newItem) && oldList.indexOf(oldItem) != newList.indexOf(newItem)) {
                    SceneReorder reorder = new SceneReorder();
                    reorder.fromOrder = oldList.indexOf(oldItem);
                    reorder.toOrder = newList.indexOf(newItem);
                    reorder.sceneId = oldItem.id;
                    reorderList.add(reorder);
                }
            }
        }
        return reorderList;
    }

    /**
     * 根据groupId更新当前页码，回到第一页时重置是否有下页
     * @param groupId
     * @param pageNumber
     */
    private void updateCurrentPage(String groupId, int pageNumber){
        // Both checks run independently; a groupId matching neither changes nothing.
        if(SceneGroupId.SCENE.getGroupId().equals(groupId)){
            mScenePageNumber = pageNumber;
            if (pageNumber == 1) {
                mHasNextScenePage.set(true);
            }
        }
        if(SceneGroupId.AUTO_SCENE.getGroupId().equals(groupId)){
            mAutoScenePageNumber = pageNumber;
            if (pageNumber == 1) {
                mHasNextAutoScenePage.set(true);
            }
        }
    }

    /**
     * 便利当前列表添加分类tag
     * @param localIntelligenceCollection
     */
    private void changeWrapperData(LocalIntelligenceCollection localIntelligenceCollection){
        // Items are changed in place: manual items get "0" and automatic items get "1", but only
        // where catalogId is empty.
        if(localIntelligenceCollection == null){
            return;
        }

        if(localIntelligenceCollection.manual != null){
            changeListData(localIntelligenceCollection.manual.scenes, 0);
        }

        if(localIntelligenceCollection.automatic != null){
            changeListData(localIntelligenceCollection.automatic.scenes, 1);
        }
    }

    /**
     * Example: with catalogid 1, an item whose catalogId is null becomes "1", while an item with
     * "5" keeps "5".
     */
    private void changeListData(List<Intelligence> list, int catalogid){
        if(list == null || list.isEmpty()){
            return;
        }

        for (int index = 0;index < list.size();index ++){
            Intelligence item = list.get(index);
            if(item != null && TextUtils.isEmpty(item.catalogId)){
                item.catalogId = String.valueOf(catalogid);
            }
        }
    }

    /**
     * 获取列表数据
     * @param pageNumber
     * @param groupID
     */
    private void getSceneList(final int pageNumber, final String groupID){
        // The page number advances only after a reply with data. A null reply marks the group as
        // finished, and on page 1 it also clears the cache and the view.
        ALog.d(TAG, "getSceneList() called with: pageNum = [" + pageNumber + "], catalogId = [" + groupID + "]");
        if(mIntelligenceDataSource!=null){
            mIntelligenceDataSource.getSceneList(pageNumber, mPageSize, groupID, BaseModelAppHolder.getInstance().getSelectedHomeId(), null, new IIntelligenceCallback() {
                @Override
                public void onFail(Exception exception) {
                    showLoading(false);
                    // 如果页面存在，更新View
                    if(mShowView!=null&&mShowView.get()!=null){
                        mShowView.get().showToast(R.string.component_load_error);
                        // the page number moved on only with a page that came: the next scroll asks for this one again
                        mShowView.get().loadMoreFail(groupID);
                    }
                }

                @Override
                public void onSuccess(ResponseModel result) {
                    try {
                        showLoading(false);
                        // 此处展示接口请求国际化错误信息
                        showServerLocalizedMsg(result);

                        if(result!=null && result.data!=null){
                            updateCurrentPage(groupID,pageNumber);
                        } else {
                            updateHasNextPage(groupID, false);
                            if (pageNumber == 1) {
                                updateCachedata(groupID, null, false);
                                if (mShowView != null && mShowView.get() != null) {
                                    mShowView.get().updateSceneData(null, groupID);
                                }
                            }
                            return ;
                        }

                        // The raw data is parsed again as an IntelligenceList.
                        IntelligenceList data = JSON.parseObject(result.data.toString(), IntelligenceList.class);

                        // Only the requested group's side is filled, so changeWrapperData gives
                        // its items that group's catalog number.
                        LocalIntelligenceCollection localIntelligenceCollection = new LocalIntelligenceCollection();
                        if (SceneGroupId.SCENE.getGroupId().equals(groupID)){
                            localIntelligenceCollection.manual = data;
                        }else if (SceneGroupId.AUTO_SCENE.getGroupId().equals(groupID)){
                            localIntelligenceCollection.automatic = data;
                        }
                        // 便利当前列表添加分类tag
                        changeWrapperData(localIntelligenceCollection);

                        // 判断有无下页
                        boolean hasNext = true;
                        if(data!=null&&data.scenes!=null){
                            // Page 1 replaces the cache; later pages append to it.
                            updateCachedata(groupID, data.scenes, pageNumber != 1);
                            // Example with mPageSize 20: 20 items keep hasNext true, so the next
                            // page may come back empty; 7 items make it false and trigger
                            // allLoaded.
                            hasNext = data.scenes.size() >= mPageSize;
                        }
                        // 更新是否有下页
                        if (!hasNext) {
                            updateHasNextPage(groupID, false);
                        }

                        // 更新View
                        if (mShowView != null
                                && mShowView.get() != null) {
                            if(pageNumber == 1) {
                                mShowView.get().updateSceneData(data, groupID);
                            }else {
                                mShowView.get().showMoreSceneData(data, groupID);
                            }

                            // 触发加载完全部数据
                            if(!hasNext){
                                mShowView.get().allLoaded(groupID);
                            }
                        }
                    }catch (Exception e){
                        // A parse or view error is only printed, so the view is left without an
                        // update.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 根据groupId更新是否有下页
     * @param groupId
     * @param isHasNext
     */
    private void updateHasNextPage(String groupId,boolean isHasNext){
        // A groupId matching neither group changes neither flag.
        if(SceneGroupId.SCENE.getGroupId().equals(groupId)){
            mHasNextScenePage.set(isHasNext);
        }
        if(SceneGroupId.AUTO_SCENE.getGroupId().equals(groupId)){
            mHasNextAutoScenePage.set(isHasNext);
        }
    }

    /**
     * 判断有无下页
     * @param groupId
     * @return
     */
    private boolean hasNextPage(String groupId){
        // An unknown groupId reports no next page.
        if(SceneGroupId.SCENE.getGroupId().equals(groupId)){
            return mHasNextScenePage.get();
        }else if(SceneGroupId.AUTO_SCENE.getGroupId().equals(groupId)){
            return mHasNextAutoScenePage.get();
        }
        return false;
    }

    /**
     * 拉取全部数据，包括自动化和手动配置的分别进行排序
     * @param strategyType
     */
    private void loadAllScenes(final int strategyType) {
        // Always asks for page 1 with mPageSize. Failures show a toast only when strategyType is
        // not 3.
        ALog.d(TAG, "loadScenes() called");
        mIsLoadingAllScenes.set(true);
        if(mIntelligenceDataSource!=null){
            mIntelligenceDataSource.getAllScenes(1, mPageSize, BaseModelAppHolder.getInstance().getSelectedHomeId(), new ApiCallBack<LocalIntelligenceCollection>() {
                @Override
                public void onFail(int code, String msg) {
                    mIsLoadingAllScenes.set(false);
                    showLoading(false);
                    // 如果页面存在，更新View
                    if(strategyType != 3 && mShowView!=null&&mShowView.get()!=null){
                        if (code != 0 && !TextUtils.isEmpty(msg)) {
                            mShowView.get().showToast(msg);
                        } else {
                            ALog.d(TAG, "toast component_network_error");
                            // 网络异常，显示错误信息
                            mShowView.get().showToast(AApplication.getInstance().getString(R.string.component_network_error));
                        }
                    }
                    // Clearing isSuccess means the next non-3 result is always shown.
                    isSuccess=false;
                    beforeStrategyType = strategyType;
                }

                @Override
                public void onSuccess(LocalIntelligenceCollection collection) {

                    mIsLoadingAllScenes.set(false);
                    showLoading(false);
                    /*上一次是本地缓存请求时，若本次数据与缓存相同且上次成功，则不再刷新列表*/
                    if (beforeStrategyType==3&&strategyType!=3){
                        if (isEqual(localIntelligenceCollection, collection)
                                &&isSuccess/*上次请求是否成功 默认false*/){
                            // Only logs; beforeStrategyType is still updated before returning.
                            ALog.d(TAG,"\u4e0a\u4e00\u6b21localOnly\u8bf7\u6c42\u6210\u529f \u5e76\u4e14\u4e24\u6b21\u8bf7\u6c42\u6570\u636e\u76f8\u540c");
                            beforeStrategyType=strategyType;
                            return;
                        }else {
                            localIntelligenceCollection=collection;
                        }

                    }else {
                        localIntelligenceCollection=collection;
                    }
                    loadAllScenesSuccess(localIntelligenceCollection);
                    isSuccess=true;
                    beforeStrategyType=strategyType;
                }
            },strategyType);

        }
    }

    /**
     * Compares by fastjson serialization rather than equals. The same reference, including two
     * nulls, gives true; a null first argument with a non-null second gives false.
     */
    public static boolean isEqual(final Object o1, final Object o2) {
        if (o1 == o2) {
            return true;
        } else if(o1 == null) {
            return false;
        }
        return JSON.toJSONString(o1).equals(JSON.toJSONString(o2));
    }
    /**
     * loadAllSceneSuccess
     *
     * @param wrapper
     */
    public void loadAllScenesSuccess(LocalIntelligenceCollection wrapper) {
        // If either group is missing, both caches are cleared and the view is updated with null.
        if (wrapper == null
                || wrapper.automatic == null
                || wrapper.manual == null) {
            // 重置UI上列表数据缓存。
            synchronized (mSceneCacheDataLock) {
                mSceneCacheList.clear();
                mAutoSceneCacheList.clear();
            }

            // 不带数据显示界面。
            if (mShowView != null && mShowView.get() != null) {
                // 更新View
                mShowView.get().updateData(null);
            }

            return;
        }

        try {
            // 便利当前列表添加分类tag
            changeWrapperData(wrapper);

            // 弹出升级窗口
            showUpgrade();


            // 更新View
            if (mShowView != null && mShowView.get() != null) {
                mShowView.get().updateData(wrapper);
            }
        }catch (Exception e){
            // A failure while tagging or showing the hint still updates the view, with null.
            e.printStackTrace();
            // 更新加载错误。
            ALog.w(TAG,"parse scene wrapper fata failed. "+e);

            // 不带数据显示界面。
            if (mShowView != null && mShowView.get() != null) {
                // 更新View
                mShowView.get().updateData(null);
            }
        }
    }

}
