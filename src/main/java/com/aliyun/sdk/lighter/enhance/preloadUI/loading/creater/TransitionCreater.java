/*
 * Contract for a loading transition's background, title, colors, timing, error display and
 * immersion.
 */
package com.aliyun.sdk.lighter.enhance.preloadUI.loading.creater;

import com.aliyun.sdk.lighter.enhance.preloadUI.loading.ImageInfo;

public interface TransitionCreater {

    ImageInfo getBackground();

    String getTitle();

    int getTitleColor();

    int getBackArrowColor();

    int[] getProgressColors();

    long getMaxInterval();

    long getFadeDuration();

    int getErrorMessageColor();

    ImageInfo getErrorIcon();

    boolean isImmersed();
}
