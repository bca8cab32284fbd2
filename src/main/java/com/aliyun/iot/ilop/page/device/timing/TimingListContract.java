/*
 * Pairs the timer list screen, which builds its view and redraws timers, with a presenter that
 * adds, edits, toggles and deletes timers by index.
 */
package com.aliyun.iot.ilop.page.device.timing;

import android.content.Context;

public interface TimingListContract {

    interface View{
        void initView();
        void updateTimerData();
    }
    interface Presenter{


        void addTimer(Context context);

        void editTimer(Context context,int idx);

        void triggerTimer(int idx);
        void delTimer(int idx);

    }
}
