/*
 * Base implementation of the transition settings that supplies nothing. Object getters return
 * null, both timing getters return -1 and immersion is false. The three color getters throw
 * UnsupportedOperationException, so subclasses override what they hold and call super for the
 * rest.
 */
package com.aliyun.sdk.lighter.enhance.preloadUI.loading.creater;

import com.aliyun.sdk.lighter.enhance.preloadUI.loading.ImageInfo;

public class BoneTransitionCreater implements TransitionCreater {

    @Override
    public ImageInfo getBackground() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getTitleColor() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getBackArrowColor() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int[] getProgressColors() {
        return null;
    }

    @Override
    public long getMaxInterval() {
        // -1 serves as the unset value for both timing getters.
        return -1;
    }

    @Override
    public long getFadeDuration() {
        return -1;
    }

    @Override
    public int getErrorMessageColor() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ImageInfo getErrorIcon() {
        return null;
    }

    @Override
    public boolean isImmersed() {
        return false;
    }
}
