/*
 * Handles actions from the timer list screen. Adding and editing open the creation screen through
 * the router with request code ADD or EDIT, and add groupId to the URL when one is set. Toggling
 * and deleting call LocalTimingApi with groupId and the index. Each successful response is checked
 * by handleResult: a non-200 code shows its localizedMsg and stops, a 200 code refreshes the view,
 * and a failed call shows a generic save-failure toast. The view is cast to Context, so it must be
 * an activity.
 */
package com.aliyun.iot.ilop.page.device.timing;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.link.ui.component.LinkToast;

import java.util.List;

public class TimingListPresenter implements TimingListContract.Presenter{

    public static final int ADD = 1;
    public static final int EDIT = 2;
    public TimingListContract.View view;
    public final String groupId;

    public TimingListPresenter(TimingListContract.View view, String groupId) {
        this.view = view;
        this.groupId = groupId;
    }

    @Override
    public void addTimer(Context context) {
        String url = groupId != null? "ilop://timing_create?isNew=true&groupId="+groupId :"ilop://timing_create?isNew=true";
        Router.getInstance().toUrlForResult((Activity) context,
                url
                , ADD);
    }

    @Override
    public void editTimer(Context context,int idx) {

        String url = "ilop://timing_create?editIdx="+idx;
        if (groupId != null){
            url+="&groupId="+groupId;
        }
        Router.getInstance().toUrlForResult((Activity) context
                , url
                , EDIT);
    }

    @Override
    public void triggerTimer(int idx) {

        LocalTimingApi.getInstance().triggerLocalTimer(groupId,idx,new IPanelCallback() {
            @Override
            public void onComplete(boolean result, Object o) {
                if (result){

                    if (handleResult(o.toString())){
                        return;
                    }
                    // Only redraws from the API's current data; no local list is changed here.
                    view.updateTimerData();
                } else {
                    showErr();
                }
            }
        });
    }

    @Override
    public void delTimer(final int idx) {
        LocalTimingApi.getInstance().delLocalTimer(groupId,idx,new IPanelCallback() {
            @Override
            public void onComplete(boolean result, Object o) {
                if (result){
                    if (handleResult(o.toString())){
                        return;
                    }

                    // idx is the position the list screen reported for the long-pressed row.
                    List<LocalTimerData.LocalTimer> list = LocalTimingApi.getInstance().getLocalTimerData().items;

                    /*
                    localTimer的数量是固定的，所以将数据删掉后，还要再末尾添加一个。
                     */
                    if (list.size() > idx){
                        // Example: with items a, b, c, d and idx 1, the list becomes a, c, d and a
                        // new empty timer. An idx outside the list skips this step but still
                        // redraws.
                        list.remove(idx);
                        list.add(new LocalTimerData.LocalTimer());
                    }

                    view.updateTimerData();


                } else {
                    showErr();
                }
            }
        });
    }

    /**
     * Returns false only for code 200, so callers go on; any other code is shown as a toast and
     * true tells them to stop. A missing code throws when unboxed.
     */
    public boolean handleResult(String s) {
        JSONObject jo = JSON.parseObject(s);
        if (200 == jo.getInteger("code")) {
            return false;
        } else {
            String msg = jo.getString("localizedMsg");
            LinkToast.makeText((Context) view, msg).show();
        }
        return true;
    }

    public void showErr() {
        Context context = (Context) view;
        LinkToast.makeText(context, context.getResources().getString(R.string.home_save_fail)).show();
    }
}
