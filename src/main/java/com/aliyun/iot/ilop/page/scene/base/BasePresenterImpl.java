/*
 * Holds a destroyed flag that die sets and setIsDestroyed can clear again; SceneBaseFragment calls
 * die when it detaches.
 */
package com.aliyun.iot.ilop.page.scene.base;

/**
 * description MPV BasePresenter 基类
 */
public class BasePresenterImpl implements BasePresenter {

    public boolean mIsDestroyed;

    @Override
    public void die() {
        mIsDestroyed = true;
    }

    public boolean isDestroyed() {
        return mIsDestroyed;
    }

    public void setIsDestroyed(boolean isDestroyed) {
        mIsDestroyed = isDestroyed;
    }

}
