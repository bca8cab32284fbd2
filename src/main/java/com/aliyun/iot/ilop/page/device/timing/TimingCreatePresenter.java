/*
 * Drives the timer creation screen: it opens the repeat picker through the router and saves a
 * timer through LocalTimingApi. A save creates a new timer when isNew is set and edits the one at
 * idx otherwise. A loading indicator shows while saving; the callback hides it, then finishes the
 * activity with RESULT_OK, toasts the response's localizedMsg, or toasts a generic save failure,
 * and calls the optional completion listener afterwards. The view is cast to FragmentActivity,
 * Context and Activity, so it must be an activity that implements the view interface.
 */
package com.aliyun.iot.ilop.page.device.timing;

import android.app.Activity;
import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;

import java.util.Map;

public class TimingCreatePresenter implements TimingCreatContract.Presenter{

    public TimingCreatContract.View view;
    /**
     * Request code sent with the repeat picker launch so its result can be told apart from other
     * results.
     */
    public static final int REPEAT_REQ_CODE  = 1;
    /**
     * Passed unchanged to every create and edit call.
     */
    public final String groupId;

    public TimingCreatePresenter(TimingCreatContract.View view,String groupId){
        this.view = view;
        this.groupId = groupId;
    }


    @Override
    public void initData() {

    }

    @Override
    public void changeRepeat(Activity view, String week) {
        Router.getInstance().toUrlForResult(view,"ilop://repeat?week="+week,REPEAT_REQ_CODE);
    }

    @Override
    public void save(boolean isNew, int idx, Map<String, Object> para, String timerStr,TimingCreatContract.OnSaveCompleteListener callback) {

        // A view that is not a FragmentActivity throws here, before the loading indicator appears.
        FragmentActivity fragmentActivity = (FragmentActivity) view;

        LoadingCompact.showLoading(fragmentActivity,
                ContextCompat.getColor(fragmentActivity,R.color.color_custom_action));
        if (isNew) {
            LocalTimingApi.getInstance().createLocalTimer(groupId,para, timerStr, new IPanelCallback() {
                @Override
                public void onComplete(boolean result, Object o) {
                    LoadingCompact.dismissLoading(fragmentActivity,true);
                    if (result){
                        // On success the response object must be non-null, since its string form
                        // is parsed as JSON with a code field.
                        handleSuccess(o.toString());
                    } else {
                        showSaveErr();
                    }

                    // Runs after every outcome, so the caller can reset its state whether the save
                    // succeeded or failed.
                    if (callback != null){
                        callback.onSaveComplete();
                    }
                }
            });
        } else {
            LocalTimingApi.getInstance().editLocalTimer(groupId,idx, para, timerStr, new IPanelCallback() {
                @Override
                public void onComplete(boolean result, Object o) {
                    LoadingCompact.dismissLoading(fragmentActivity,true);
                    if (result){
                        handleSuccess(o.toString());
                    } else {
                        showSaveErr();
                    }

                    if (callback != null){
                        callback.onSaveComplete();
                    }
                }
            });
        }
    }

    private void showSaveErr() {
        Context context = (Context) view;
        LinkToast.makeText(context,context.getResources().getString(R.string.home_save_fail)).show();
    }

    /**
     * The activity ends with RESULT_OK only when code is 200; otherwise only a message is
     * shown.
     */
    private void handleSuccess(String s) {
        JSONObject jo = JSON.parseObject(s);
        // The code is unboxed for this comparison, so a response without one throws.
        if (200 == jo.getInteger("code")){
            finish();
        } else{
            String msg = jo.getString("localizedMsg");
            LinkToast.makeText((Context) view,msg).show();
            return;
        }
        finish();
    }

    private void finish() {
        Activity act = (Activity) view;
        act.setResult(Activity.RESULT_OK);
        act.finish();
    }
}
