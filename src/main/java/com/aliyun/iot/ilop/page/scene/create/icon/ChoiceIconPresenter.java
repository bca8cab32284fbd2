/*
 * Builds the two lists the icon screen shows, with one bean per entry of the icon and colour
 * arrays in SceneIconLoadUtils, and returns them through the getters. The presenter registers
 * itself with the view when constructed. The getters return null until initColorAndIconList has
 * run, and each further call to it replaces both lists with new ones.
 */
package com.aliyun.iot.ilop.page.scene.create.icon;

import com.aliyun.iot.ilop.page.scene.base.BasePresenterImpl;
import com.aliyun.iot.utils.SceneIconLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class ChoiceIconPresenter extends BasePresenterImpl implements ChoiceIconContract.Presenter{


    public ChoiceIconContract.View view;
    public List<ChoiceIconImgBean> choiceIconImgBeans;
    public List<ChoiceIconColorBean> choiceIconColorBeans;

    public ChoiceIconPresenter(ChoiceIconContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    private void initColorList() {
        choiceIconColorBeans =  new ArrayList<>();
        // background is the same colour with a "4A" alpha prefix
        for (int i = 0;i < SceneIconLoadUtils.inColors.length;i++) {
           // An entry written as RRGGBB gives fill "#RRGGBB" and background "#4ARRGGBB", so
           // entries must not start with a # of their own.
           choiceIconColorBeans.add(new ChoiceIconColorBean("#"+SceneIconLoadUtils.inColors[i],"#4A"+SceneIconLoadUtils.inColors[i]));
        }
    }

    private void initIconList() {
        choiceIconImgBeans = new ArrayList<>();
        for(int i =0;i < SceneIconLoadUtils.iconSIDs.length;i++) {
            // The url is left empty; only the resource id is used for display.
            choiceIconImgBeans.add(new ChoiceIconImgBean("",SceneIconLoadUtils.iconSIDs[i]));
        }
    }

    @Override
    public List<ChoiceIconColorBean> getChoiceColorList() {
        return choiceIconColorBeans;
    }

    @Override
    public List<ChoiceIconImgBean> getChoiceIconList() {
        return choiceIconImgBeans;
    }

    @Override
    public void initColorAndIconList() {

        initIconList();
        initColorList();
    }


}
