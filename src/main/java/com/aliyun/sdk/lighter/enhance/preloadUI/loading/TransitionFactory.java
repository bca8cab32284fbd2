package com.aliyun.sdk.lighter.enhance.preloadUI.loading;

import com.aliyun.sdk.lighter.enhance.preloadUI.loading.creater.BoneTransitionCreater;
import com.aliyun.sdk.lighter.enhance.preloadUI.loading.creater.DefaultBoneTransitionCreater;

/**
 * A single shared holder for the default transition creator that BoneTransitionHolder consults
 * after its own creators. getInstance creates the instance on first use, checking under a lock on
 * the class so concurrent first calls build only one. The default stays null until
 * setDefaultTransitionCreater is called, and until then the holder uses its own built-in fallback
 * style.
 */
public class TransitionFactory {
    public static TransitionFactory transitionFactory;
    public BoneTransitionCreater defaultTransitionCreater;

    public static TransitionFactory getInstance() {
        if (transitionFactory == null) {
            synchronized (TransitionFactory.class) {
                if (transitionFactory == null) {
                    transitionFactory = new TransitionFactory();
                }
            }
        }
        return transitionFactory;
    }

    /**
     * 设置全局的动画配置
     */
    public void setDefaultTransitionCreater(DefaultBoneTransitionCreater creater) {
        this.defaultTransitionCreater = creater;
    }

    /**
     * 获取全局的预加载动画配置
     */
    public BoneTransitionCreater getDefaultTransitionCreater() {
        return defaultTransitionCreater;
    }

}
