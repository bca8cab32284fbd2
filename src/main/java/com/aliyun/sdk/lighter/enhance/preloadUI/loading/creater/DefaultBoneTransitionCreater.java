/*
 * Transition settings built through a chained builder, resolved by the same priorities as the
 * Parcelable variant, but kept in public fields with no Parcel support. The private constructor
 * copies every builder field, and after that a caller can still change any field directly; each
 * getter reads the current value on every call. getErrorIcon also accepts a Drawable, checked
 * after the Uri and the color. Unset colors fall through to BoneTransitionCreater, which throws.
 */
package com.aliyun.sdk.lighter.enhance.preloadUI.loading.creater;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;

import com.aliyun.sdk.lighter.enhance.preloadUI.loading.ImageInfo;

public class DefaultBoneTransitionCreater extends BoneTransitionCreater {

    /**
     * Public and mutable after build. Assigning, say, hasTitleColor = false later makes
     * getTitleColor throw again.
     */
    public Uri uri;
    public int backgroundColor;
    public boolean hasBackgroundColor;
    public int[] gradientColors;
    public String title;
    public int titleColor;
    public boolean hasTitleColor;
    public boolean hasArrowColor;
    public int arrowColor;
    public int[] progressColors;
    public long maxInterval;
    public int fadeDuration;
    public boolean hasErrorMessageColor;
    public int errorMessageColor;
    public Uri errorUri;
    public boolean hasErrorBackgroundColor;
    public int errorBackgroundColor;
    public Drawable errorIcon;

    /**
     * Arrays, the Uri objects and the Drawable are shared with the builder by reference.
     */
    private DefaultBoneTransitionCreater(TransitionBuilder builder) {
        this.uri = builder.uri;
        this.backgroundColor = builder.backgroundColor;
        this.hasBackgroundColor = builder.hasBackgroundColor;
        this.gradientColors = builder.gradientColors;
        this.title = builder.title;
        this.titleColor = builder.titleColor;
        this.hasTitleColor = builder.hasTitleColor;
        this.hasArrowColor = builder.hasArrowColor;
        this.arrowColor = builder.arrowColor;
        this.progressColors = builder.progressColors;
        this.maxInterval = builder.maxInterval;
        this.fadeDuration = builder.fadeDuration;
        this.hasErrorMessageColor = builder.hasErrorMessageColor;
        this.errorMessageColor = builder.errorMessageColor;
        this.errorUri = builder.errorUri;
        this.hasErrorBackgroundColor = builder.hasErrorBackgroundColor;
        this.errorBackgroundColor = builder.errorBackgroundColor;
        this.errorIcon = builder.errorIcon;
    }

    public static TransitionBuilder newBuilder() {
        return new TransitionBuilder();
    }

    /**
     * Priority: image Uri, then a non-empty gradient, then a solid color, else null. With
     * gradientColors = {} and hasBackgroundColor set, the empty array is skipped and the Color
     * entry is returned.
     */
    @Override
    public ImageInfo getBackground() {
        if (uri != null) {
            return new ImageInfo(ImageInfo.Type.Image, uri);
        }
        if (gradientColors != null && gradientColors.length > 0) {
            return new ImageInfo(ImageInfo.Type.Drawable, new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, gradientColors));
        }
        if (hasBackgroundColor) {
            return new ImageInfo(ImageInfo.Type.Color, backgroundColor);
        }
        return null;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * An unset title color reaches super and throws UnsupportedOperationException.
     */
    @Override
    public int getTitleColor() {
        if (hasTitleColor) {
            return titleColor;
        }
        return super.getTitleColor();
    }

    @Override
    public int getBackArrowColor() {
        if (hasArrowColor) {
            return arrowColor;
        }
        return super.getBackArrowColor();
    }

    @Override
    public int[] getProgressColors() {
        return progressColors;
    }

    @Override
    public long getMaxInterval() {
        return maxInterval;
    }

    /**
     * The int field is widened to long, and it is 0 if the builder never set it.
     */
    @Override
    public long getFadeDuration() {
        return fadeDuration;
    }

    @Override
    public int getErrorMessageColor() {
        if (hasErrorMessageColor) {
            return errorMessageColor;
        }
        return super.getErrorMessageColor();
    }

    /**
     * Four-step fallback: Uri, then solid color, then Drawable, then super's null. If a Drawable
     * and a color are both set, the color wins.
     */
    @Override
    public ImageInfo getErrorIcon() {
        if (errorUri != null) {
            return new ImageInfo(ImageInfo.Type.Image, errorUri);
        }
        if (hasErrorBackgroundColor) {
            return new ImageInfo(ImageInfo.Type.Color, errorBackgroundColor);
        }
        if (errorIcon != null) {
            return new ImageInfo(ImageInfo.Type.Drawable, errorIcon);
        }
        return super.getErrorIcon();
    }

    /**
     * Mirrors the Parcelable variant's builder, plus a Drawable error icon.
     */
    public static class TransitionBuilder {
        public Uri uri;
        public int backgroundColor;
        public boolean hasBackgroundColor;
        public int[] gradientColors;
        public String title;
        public int titleColor;
        public boolean hasTitleColor;
        public boolean hasArrowColor;
        public int arrowColor;
        public int[] progressColors;
        /**
         * There is no initializer here, so maxInterval and fadeDuration stay 0 unless set, unlike
         * the -1 defaults of the Parcelable builder.
         */
        public long maxInterval;
        public int fadeDuration;
        public boolean hasErrorMessageColor;
        public int errorMessageColor;
        public Uri errorUri;
        public boolean hasErrorBackgroundColor;
        public int errorBackgroundColor;
        public Drawable errorIcon;

        public TransitionBuilder setBackground(Uri uri) {
            this.uri = uri;
            return this;
        }

        public TransitionBuilder setBackground(int backgroundColor) {
            this.hasBackgroundColor = true;
            this.backgroundColor = backgroundColor;
            return this;
        }

        public TransitionBuilder setBackground(int[] gradientColors) {
            this.gradientColors = gradientColors;
            return this;
        }

        public TransitionBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public TransitionBuilder setTitleColor(int titleColor) {
            this.hasTitleColor = true;
            this.titleColor = titleColor;
            return this;
        }

        public TransitionBuilder setBackArrowColor(int backArrowColor) {
            this.hasArrowColor = true;
            this.arrowColor = backArrowColor;
            return this;
        }

        public TransitionBuilder setProgressColors(int[] progressColors) {
            this.progressColors = progressColors;
            return this;
        }

        public TransitionBuilder setMaxInterval(long maxInterval) {
            this.maxInterval = maxInterval;
            return this;
        }

        public TransitionBuilder setFadeDuration(int fadeDuration) {
            this.fadeDuration = fadeDuration;
            return this;
        }

        public TransitionBuilder setErrorMessageColor(int errorMessageColor) {
            this.hasErrorMessageColor = true;
            this.errorMessageColor = errorMessageColor;
            return this;
        }

        public TransitionBuilder setErrorIcon(Uri errorUri) {
            this.errorUri = errorUri;
            return this;
        }

        public TransitionBuilder setErrorIcon(int errorIconColor) {
            this.hasErrorBackgroundColor = true;
            this.errorBackgroundColor = errorIconColor;
            return this;
        }

        /**
         * The Drawable ranks lowest in getErrorIcon, below both the Uri and the color overloads.
         */
        public TransitionBuilder setErrorIcon(Drawable errorIcon) {
            this.errorIcon = errorIcon;
            return this;
        }

        /**
         * Each call returns a new instance that shares the builder's reference-typed values.
         */
        public DefaultBoneTransitionCreater build() {
            return new DefaultBoneTransitionCreater(this);
        }
    }
}
