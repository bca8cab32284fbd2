/*
 * Base fragment for the scene and automation editing screens. It inflates a subclass layout, lets
 * the subclass build its presenter and header icon view, sets the top bar title, and styles the
 * app and status bars. It also tracks which icon and tint colour are chosen, stored as indices
 * into the SceneIconLoadUtils arrays. upTopIconViwImp both repaints the header icon and sets the
 * indices that getChoiceIcon and getChoiceColor read back. Subclasses also get loading, toast and
 * TSL property lookup helpers.
 */
package com.aliyun.iot.ilop.page.scene.create;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.aliyun.iot.ilop.page.scene.pagemanage.AFragment;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.modules.api.intelligence.response.DeviceTslResponse;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;
import com.aliyun.iot.utils.SceneDrawableHelper;
import com.aliyun.iot.utils.SceneIconLoadUtils;
import com.aliyun.iot.utils.StatusBarUtil;

import java.util.List;
import java.util.Random;

/**
 * 通用 Fragment
 */
public abstract class BaseCreateFragment<T> extends AFragment implements BaseCreateView<T> {
    /**
     * 创建的 触发器
     */
    public static final int FLOW_TYPE_TRIGGER = 0;

    /**
     * 创建的 条件
     */
    public static final int FLOW_TYPE_CONDITION = 1;
    /**
     * 创建的 动作
     */
    public static final int FLOW_TYPE_ACTION = 2;
    /**
     * 获取 创建 条件或者动作
     */
    public static final String FLOW_TYPE_KEY = "FLOW_TYPE_KEY";
    /**
     * 条件的索引
     */
    public static final String CONDITION_TYPE_KEY = "CONDITION_TYPE_KEY";
    /**
     * 传递 场景数据 数据的key
     */
    public static final String TCA_DATA_KEY = "TCA_DATA_KEY";

    /**
     * 传递 场景数据 数据的key
     */
    public static final String SCENE_TCA_DATA_KEY = "SCENE_TCA_DATA_KEY";
    /**
     * 选中的 颜色的索引
     */
    public static final String SELECT_COLOR_INDEX_KEY = "SELECT_COLOR_INDEX_KEY";
    /**
     * 选中的 图标的索引
     */
    public static final String SELECT_ICON_INDEX_KEY = "SELECT_ICON_INDEX_KEY";

    /**
     * fragment 回调的类型
     */
    public static final String CREATE_TYPE_KEY = "CREATE_TYPE_KEY";

    public static final int CREATE_SCENE_TYPE = 1; // 创建 场景

    public static final int CREATE_AUTOMATION_TYPE = 2; //创建自动化

    public static final int EDIT_SCENE_TYPE = 3; // 编辑 场景

    public static final int EDIT_AUTOMATION_TYPE = 4; // 编辑 自动化

    /**
     * 通用设备 功能类型 属性
     */
    public static final int DEVICE_FUNCTIONAL_TYPE_PROPERTY = 1;   // 属性
    /**
     * 通用设备 功能类型 服务
     */
    public static final int DEVICE_FUNCTIONAL_TYPE_SERVICE = 2;     // 服务
    /**
     * 通用设备 功能类型 事件
     */
    public static final int DEVICE_FUNCTIONAL_TYPE_EVENT = 3;       // 事件

    public static final int NEW_INTENT_TYPE_ADD_ACTION = 0x1020; // add Action

    public static final int NEW_INTENT_TYPE_EDIT_ACTION = 0x1021; // edit Action

    public static final int NEW_INTENT_TYPE_ADD_CONDITION = 0x1022; // add Condition

    public static final int NEW_INTENT_TYPE_EDIT_CONDITION = 0x1024; // edit Condition

    public static final int TCA_TYPE_ALL_CONDITION = 0x10030;   // 同时满足全部条件
    public static final int TCA_TYPE_OR_TRIGGER = 0x10031;      // 满足其中一个条件


    /**
     * Null when the layout has no view with id top_bar; initView then skips setting the title.
     */
    public UINavigationBar topbar;
    public String title;
    public AppCompatImageView sceneCreateIconIV;

    /**
     * 选中 图标的索引
     */
    public int selectIconIndex = -1;
    /**
     * 选中的 颜色的索引
     */
    public int selectColorIndex = -1;

    /**
     * Inflated view from getLayoutID, assigned in onCreateView before any subclass hook runs, so
     * initView and subclasses can look up views under it.
     */
    public View root;

    public int newIntentType;

    /**
     * 获取选中的颜色
     */
    @Override
    public String getChoiceColor() {
        // Requires selectColorIndex to have been set by upTopIconViwImp; at its initial -1 the
        // array access throws ArrayIndexOutOfBoundsException. The stored entries have no leading
        // '#', so it is added here.
        return "#" + SceneIconLoadUtils.inColors[selectColorIndex];
    }

    /**
     * 获取选中的icon
     */
    @Override
    public String getChoiceIcon() {
        // Same precondition as getChoiceColor. The index used to pick the header drawable from
        // iconSIDs is reused here against urls, so both arrays must line up by position.
        return SceneIconLoadUtils.urls[selectIconIndex];
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: root must exist before initView reads top_bar, and sceneCreateIconIV must
        // be assigned before any icon update, because upTopIconViwImp draws into it.
        root = inflater.inflate(getLayoutID(),container,false);
        iniPresenter();
        sceneCreateIconIV = initBaseIconView();
        initView();
        initBar();
        return root;
    }

    @Override
    public void onDetach() {
        // Loading is dismissed only while the host activity is not finishing, the same guard
        // dismissLoading uses.
        if (!activity.isFinishing()) {
            LoadingCompact.dismissLoading(activity);
        }
        super.onDetach();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onBack() {
        // Re-applies the app bar and status bar styling before the inherited back handling runs.
        initBar();
        return super.onBack();
    }

    private void initBar(){
        setAppBarColor(ContextCompat.getColor(getActivity(),R.color.component_color_F6F6F6));
        // If the dark status bar theme cannot be applied, a fixed status bar colour is set
        // instead.
        if(!StatusBarUtil.setStatusBarDarkTheme(getActivity(),true)){
            StatusBarUtil.setStatusBarColor(getActivity(),0x55000000);
        }
    }


    /**
     * 获取当前布局的 layoutID
     */
    public abstract int getLayoutID();

    /**
     *  presenter 的初始化
     */
    public abstract void iniPresenter();


    /**
     * 初始化页面上方的icon
     */
    public abstract AppCompatImageView initBaseIconView();

    /**
     * 初始化头部信息
     */
    public void initView(){
        topbar = root.findViewById(R.id.top_bar);
        title = initTitle();
        if(topbar != null) {
            topbar.setTitle(title);
        }
    }

    /**
     * 给子类返回 title
     */
    public abstract String initTitle();

    /**
     * 创建一个 随机的icon 和颜色
     */
    public void createIconAndColor(){
        // The bound is iconIDs.length - 2, so randomNum runs from 0 to length - 3; with 17 icons
        // it is 0..14, each mapped to a colour string below. The same number is later used as the
        // icon index.
        int randomNum = new Random().nextInt(SceneIconLoadUtils.iconIDs.length - 2);
        String colorStr = "";
        switch (randomNum){
            case 0:
            case 8:
                colorStr = "A86AFB";
                break;
            case 1:
                colorStr = "56DD1F";
                break;
            case 2:
            case 6:
            case 7:
                colorStr = "4387FF";
                break;
            case 3:
            case 11:
                colorStr = "FFBA00";
                break;
            case 4:
            case 5:
                colorStr = "FF7200";
                break;
            case 9:
                colorStr = "03D0C4";
                break;
            case 10:
            case 14:
                colorStr = "FF454F";
                break;
            case 12:
                colorStr = "738DE1";
                break;
            case 13:
                colorStr = "19BBFF";
                break;
            default:
                break;
        }

        // This is a local variable; the field of the same name is set later by upTopIconViwImp. If
        // no inColors entry equals colorStr, including when randomNum hit the default branch,
        // index 0 is used.
        int selectColorIndex = 0;
        for (int i = 0; i < SceneIconLoadUtils.inColors.length; i++) {
            if (SceneIconLoadUtils.inColors[i].equals(colorStr)) {
                selectColorIndex = i;
                break;
            }
        }

        upTopIconViwImp(randomNum,selectColorIndex);
    }

    /**
     * 页面 初始化 ，匹配本地的颜色和 icon，找不到时使用第一个
     * @param colorStr  color hex color
     */
    public void editSceneIconInit(String colorStr, String iconUrl){
        int localColorIndex = SceneIconLoadUtils.findColorInLocalIndex(colorStr);
        int localIconUrlIndex = SceneIconLoadUtils.findIconUrlInLocalIndex(iconUrl);
        // Both lookups must succeed. If either returns -1, both indices fall back to 0, so a known
        // colour at index 3 with an unknown icon URL still yields (0, 0).
        if(localColorIndex == -1 || localIconUrlIndex == -1){
            upDataIcon(0,0);
            return;
        }
        upDataIcon(localIconUrlIndex,localColorIndex);
    }

    /**
     * 更新头部 TopBar layout 中 icon
     * @param choiceIconIndex   选中的icon的索引
     * @param choiceColorIndex  选中的颜色的索引
     */
    @Override
    public void upDataIcon(int choiceIconIndex, int choiceColorIndex){
        upTopIconViwImp(choiceIconIndex,choiceColorIndex);
    }


    /**
     * 更新 topIcon 中的 icon
     * @param choiceIconIndex   选中的icon的索引
     * @param choiceColorIndex  选中的颜色的索引
     */
    public void upTopIconViwImp(int choiceIconIndex, int choiceColorIndex){
        // These fields are what getChoiceColor and getChoiceIcon read, so any icon change must
        // pass through here.
        selectColorIndex = choiceColorIndex;
        selectIconIndex = choiceIconIndex;
        // The drawable comes from iconSIDs and is tinted with the parsed colour; parseColor needs
        // the '#' prefix that inColors entries lack.
        int url = SceneIconLoadUtils.iconSIDs[choiceIconIndex];
        int color = Color.parseColor( "#" + SceneIconLoadUtils.inColors[choiceColorIndex]);
        sceneCreateIconIV.setImageDrawable(SceneDrawableHelper.tintDrawable(ContextCompat.getDrawable(getContext(),url),color));
    }


    /**
     * 找到 当前的属性，只查找属性类型
     */
    public DeviceTslResponse.Property findDeviceTSLProperty(String identifier, int type, ThingAbilityWithTslResponse thingAbilityWithTslResponse){
        // Only property lookups are searched. Service, event and any unknown type return null, as
        // does a property type with no identifier match.
        switch(type){
            case DEVICE_FUNCTIONAL_TYPE_PROPERTY:
                // Assumes the response, its TSL and its property list are non-null; the first
                // property whose identifier equals the argument is returned.
                List<DeviceTslResponse.Property> properties = thingAbilityWithTslResponse.getDeviceTslResponse().getProperties();
                for (DeviceTslResponse.Property property : properties) {
                    if (property.getIdentifier().equals(identifier)) {
                        return property;
                    }
                }
                break;
            default:
                return null;
        }
        return null;
    }

    @Override
    public void showLoading() {
        LoadingCompact.showLoading(activity, ContextCompat.getColor(getActivity(), R.color.color_custom_action));
    }
    @Override
    public void showLoading(String msg) {
        LoadingCompact.showLoading(activity, ContextCompat.getColor(getActivity(), R.color.color_custom_action));
    }

    @Override
    public void dismissLoading() {
        if (!activity.isFinishing()) {
            LoadingCompact.dismissLoading(activity);
        }
    }

    @Override
    public void showToast(String msg) {
        LinkToast.makeText(getActivity(), msg).setGravity(Gravity.CENTER).show();
    }

}
