/*
 * Base activity that holds the items of a scene being built: one list for triggers and conditions,
 * one for actions, and a cache of device ability and TSL responses. Items are routed to a list by
 * their TCAType value. Cache entries are keyed by iotId joined to that type with the separator, so
 * one device can hold one response per side.
 */
package com.aliyun.iot.ilop.page.scene.create;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.aliyun.iot.ilop.page.scene.base.SceneBaseActivity;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  场景中多个 Activity 使用的 父类 Activity
 */
public class SceneBaseCreateActivity extends SceneBaseActivity {

    public final static String CREATE_SCENE_DATA_KEY = "CREATE_SCENE_DATA_KEY";
    public final static String CREATE_SCENE_DATA_EXTRA_KEY = "CREATE_SCENE_DATA_EXTRA_KEY";

    /**
     * Joins iotId and type into a cache key; for example, iotId "abc" with ACTION gives "abc<>1".
     */
    public final static String separator = "<>";

    /**
     * 触发器或者条件
     */
    public static final int TRIGGER_OR_CONDITION = 0;

    /**
     * 动作
     */
    public static final int ACTION = 1;

    @IntDef({TRIGGER_OR_CONDITION, ACTION})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TCAType {
    }


    /**
     * key : deviceID <> type
     * value : ThingAbilityWithTsl
     */
    public Map<String, ThingAbilityWithTslResponse> mThingAbilityWithTslMap = new HashMap<>();

    public List<TCA> mTriggerOrConditionList; // 条件
    public List<TCA> mActionList;             // 动作

    public SceneBaseCreateActivity() {
        this.mTriggerOrConditionList = new ArrayList<>();
        this.mActionList = new ArrayList<>();
    }

    /**
     * Returns the field itself, so callers adding to it change the activity's list.
     */
    public List<TCA> getTriggerList() {
        return mTriggerOrConditionList;
    }

    public List<TCA> getActionList() {
        return mActionList;
    }

    /**
     * Values other than ACTION and TRIGGER_OR_CONDITION fall to default, and the item is not
     * stored.
     */
    public void addTCAItem(@TCAType int type, TCA item) {
        switch (type) {
            case ACTION:
                mActionList.add(item);
                break;
            case TRIGGER_OR_CONDITION:
                mTriggerOrConditionList.add(item);
                break;
            default:
                break;
        }
    }

    /**
     * A second call with the same iotId and type replaces the earlier response.
     */
    public void addThingAbilityWithTsl(String iotId,  @TCAType int type, ThingAbilityWithTslResponse thingAbilityWithTsl) {
        if (null != mThingAbilityWithTslMap) {
            mThingAbilityWithTslMap.put(iotId + separator + type, thingAbilityWithTsl);
        }
    }

    /**
     * Null when nothing was stored under that iotId and type.
     */
    public @Nullable ThingAbilityWithTslResponse findThingAbilityWithTsl(String iotId, @TCAType int type) {
        return this.mThingAbilityWithTslMap.get(iotId + separator + type);
    }

    public Map<String, ThingAbilityWithTslResponse> getThingAbilityWithTslList() {
        return mThingAbilityWithTslMap;
    }

}
