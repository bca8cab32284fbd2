/*
 * Pairs the icon-picking screen with its presenter: initColorAndIconList builds the colour and
 * icon lists, and the two getters return those same lists.
 */
package com.aliyun.iot.ilop.page.scene.create.icon;

import com.aliyun.iot.ilop.page.scene.base.BasePresenter;
import com.aliyun.iot.ilop.page.scene.base.BaseView;

import java.util.List;

public interface ChoiceIconContract {

    interface Presenter extends BasePresenter{
        List<ChoiceIconColorBean> getChoiceColorList();
        List<ChoiceIconImgBean> getChoiceIconList();
        void initColorAndIconList();
    }

    interface View extends BaseView<Presenter> {

    }

}
