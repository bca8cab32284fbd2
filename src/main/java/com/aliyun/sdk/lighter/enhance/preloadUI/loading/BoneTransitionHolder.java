/*
 * Answers each transition-style query from the first creator in a priority chain that supplies a
 * usable value. The Bundle constructor puts a creator passed under "CustomBoneTransitionCreater"
 * first, then a WorkBoneTransitionCreater built from the same data, then the global default from
 * TransitionFactory or a built-in fallback. The JSON constructor builds the same chain without the
 * custom creator. What counts as usable differs per getter: a non-null title, an ImageInfo with a
 * non-null type, a non-empty color array, an interval above -1, or for int colors any value
 * returned without an exception.
 */
package com.aliyun.sdk.lighter.enhance.preloadUI.loading;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.sdk.lighter.enhance.preloadUI.loading.creater.BoneTransitionCreater;
import com.aliyun.sdk.lighter.enhance.preloadUI.loading.creater.DefaultBoneTransitionCreater;
import com.aliyun.sdk.lighter.enhance.preloadUI.loading.creater.TransitionCreater;
import com.aliyun.sdk.lighter.enhance.preloadUI.loading.creater.WorkBoneTransitionCreater;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义过渡动画管理
 */
public class BoneTransitionHolder extends BoneTransitionCreater {

    /**
     * Ordered from highest to lowest priority; each getter below walks it from the front.
     */
    public List<TransitionCreater> createrList;

    /**
     * 激活默认创建
     *
     * @param data 启动参数
     */
    public BoneTransitionHolder(Bundle data) {

        createrList = new ArrayList<>();

        //---- 第一优先级 透传自定义creater
        TransitionCreater creater = getCustomTransitionCreater(data);
        if (creater != null) {
            createrList.add(creater);
        }

        //---- 第二优先级 WorkBoneTransitionCreater
        createrList.add(new WorkBoneTransitionCreater(data));

        //---- 第三优先级 settings配置
        BoneTransitionCreater defaultCreater = TransitionFactory.getInstance().getDefaultTransitionCreater();
        if (defaultCreater == null) { // 兜底样式
            // Built only when no global default is registered: a 200 ms fade ((int) (0.2f * 1000)
            // = 200), a max interval of 600, and progress colors going from transparent white to
            // dark grey.
            defaultCreater = DefaultBoneTransitionCreater.newBuilder()
                    .setTitleColor(Color.BLACK)
                    .setBackArrowColor(Color.BLACK)
                    .setFadeDuration((int) (0.2f * 1000))
                    .setMaxInterval(600)
                    .setErrorMessageColor(Color.BLACK)
                    .setBackground(Color.parseColor("#CCCCCC"))
                    .setProgressColors(new int[]{Color.parseColor("#00FFFFFF"), Color.parseColor("#333333")}).build();
        }
        createrList.add(defaultCreater);

    }

    //获取终端实现方创建的creater
    public final TransitionCreater getCustomTransitionCreater(Bundle data) {
        if (data == null) {
            return null;
        }
        Parcelable creater = data.getParcelable("CustomBoneTransitionCreater");
        if (creater == null) {
            return null;
        }
        // Throws ClassCastException if the stored Parcelable is not a TransitionCreater.
        return (TransitionCreater) creater;
    }

    /**
     * 从JSON数据激活默认实现
     *
     * @param data 配置数据
     */
    public BoneTransitionHolder(JSONObject data) {
        createrList = new ArrayList<>();

        //---- 获取 WorkBoneTransitionCreater
        createrList.add(new WorkBoneTransitionCreater(data));

        //---- 第二优先级 settings配置
        BoneTransitionCreater defaultCreater = TransitionFactory.getInstance().getDefaultTransitionCreater();
        if (defaultCreater == null) { // 兜底样式
            defaultCreater = DefaultBoneTransitionCreater.newBuilder()
                    .setTitleColor(Color.BLACK)
                    .setBackArrowColor(Color.BLACK)
                    .setFadeDuration((int) (0.2f * 1000))
                    .setMaxInterval(600)
                    .setErrorMessageColor(Color.BLACK)
                    .setBackground(Color.parseColor("#CCCCCC"))
                    .setProgressColors(new int[]{Color.parseColor("#00FFFFFF"), Color.parseColor("#333333")}).build();
        }
        createrList.add(defaultCreater);

    }

    @Override
    public String getTitle() {
        // The first non-null title wins, so an empty string also ends the search.
        for (TransitionCreater creater : createrList) {
            String ret = creater.getTitle();
            if (null != ret) {
                return ret;
            }
        }
        return null;
    }

    @Override
    public ImageInfo getBackground() {
        for (TransitionCreater creater : createrList) {
            ImageInfo ret = creater.getBackground();
            // An ImageInfo with a null type counts as absent, so a creator can decline by
            // returning one.
            if (null != ret && ret.getType() != null) {
                return ret;
            }
        }
        return null;
    }

    @Override
    public int getTitleColor() {
        for (TransitionCreater creater : createrList) {
            try {
                // An int color has no unset value, so the first creator that returns without
                // throwing wins; exceptions are swallowed and move on to the next, and 0 is
                // returned if all throw.
                return creater.getTitleColor();
            } catch (Exception e) {
            }
        }
        return 0;
    }

    @Override
    public int getBackArrowColor() {
        for (TransitionCreater creater : createrList) {
            try {
                return creater.getBackArrowColor();
            } catch (Exception e) {

            }
        }
        return 0;
    }

    @Override
    public int[] getProgressColors() {
        for (TransitionCreater creater : createrList) {
            int[] ret = creater.getProgressColors();
            // A null or empty array counts as absent.
            if (null != ret && ret.length > 0) {
                return ret;
            }
        }
        return null;
    }

    @Override
    public long getMaxInterval() {
        for (TransitionCreater creater : createrList) {
            long ret = creater.getMaxInterval();
            // Only -1 or below counts as unset, so a creator returning 0 stops the search with 0.
            if (ret > -1) {
                return ret;
            }
        }
        return 0;
    }

    @Override
    public long getFadeDuration() {
        for (TransitionCreater creater : createrList) {
            long ret = creater.getFadeDuration();
            if (ret > -1) {
                return ret;
            }
        }
        return 0;
    }

    @Override
    public int getErrorMessageColor() {
        for (TransitionCreater creater : createrList) {
            try {
                return creater.getErrorMessageColor();
            } catch (Exception e) {

            }
        }
        return 0;
    }

    @Override
    public ImageInfo getErrorIcon() {
        for (TransitionCreater creater : createrList) {
            ImageInfo ret = creater.getErrorIcon();
            if (null != ret && ret.getType() != null) {
                return ret;
            }
        }
        return null;
    }

    @Override
    public boolean isImmersed() {
        for (TransitionCreater creater : createrList) {
            // Any creator reporting immersed wins; otherwise the superclass default decides.
            if (creater.isImmersed()) {
                return true;
            }
        }
        return super.isImmersed();
    }
}
