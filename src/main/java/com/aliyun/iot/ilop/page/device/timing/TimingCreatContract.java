/*
 * Pairs the timer creation screen with its presenter: the view redraws repeat days and property
 * values, the presenter opens the repeat picker and saves, and OnSaveCompleteListener signals a
 * finished save.
 */
package com.aliyun.iot.ilop.page.device.timing;

import android.app.Activity;

import java.util.Map;

public interface TimingCreatContract {

    public interface OnSaveCompleteListener{
        void onSaveComplete();
    }
    interface View{
        void initView();
        void showExitDialog();
        void updateRepeat(String week);


        void updatePropertyValue();

    }

    interface Presenter{

        void initData();
        void changeRepeat(Activity view, String week);
        void save(boolean isNew, int idx, Map<String, Object> para, String timerStr,OnSaveCompleteListener callback);

    }
}
