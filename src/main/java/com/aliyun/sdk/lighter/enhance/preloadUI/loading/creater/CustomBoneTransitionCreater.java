/*
 * Transition settings that are filled through a chained builder, frozen into private fields at
 * build time, and able to cross Android Parcels. TransitionBuilder collects optional values, and
 * build() hands it to the private constructor, which copies each field. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order and with the same types.
 * Each getter picks among the stored alternatives by a fixed priority. When nothing is set, it
 * defers to BoneTransitionCreater, which yields null, -1 or an UnsupportedOperationException.
 */
package com.aliyun.sdk.lighter.enhance.preloadUI.loading.creater;

import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.aliyun.sdk.lighter.enhance.preloadUI.loading.ImageInfo;

public final class CustomBoneTransitionCreater extends BoneTransitionCreater implements Parcelable {

    private Uri uri;
    /**
     * Each has* flag records whether its paired int was set, because every int, including 0, is a
     * valid ARGB color and cannot mark absence.
     */
    private boolean hasBackgroundColor;
    private int backgroundColor;
    private int[] gradientColors;
    private String title;
    private boolean hasTitleColor;
    private int titleColor;
    private boolean hasArrowColor;
    private int arrowColor;
    private int[] progressColors;
    private long maxInterval;
    /**
     * Stored as int but widened to long by getFadeDuration, so a builder value of -1 comes back as
     * -1L.
     */
    private int fadeDuration;
    private boolean hasErrorMessageColor;
    private int errorMessageColor;
    private Uri errorUri;
    private boolean hasErrorBackgroundColor;
    private int errorBackgroundColor;

    /**
     * Arrays and Uris are assigned by reference, not copied, so later writes into an array passed
     * to the builder show through here.
     */
    private CustomBoneTransitionCreater(TransitionBuilder builder) {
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
    }

    /**
     * Reads mirror writeToParcel field for field. Inserting or reordering a field on only one side
     * shifts every later read onto the wrong bytes. Booleans come back from a single byte, where
     * any non-zero value means true.
     */
    public CustomBoneTransitionCreater(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        hasBackgroundColor = in.readByte() != 0;
        backgroundColor = in.readInt();
        gradientColors = in.createIntArray();
        title = in.readString();
        hasTitleColor = in.readByte() != 0;
        titleColor = in.readInt();
        hasArrowColor = in.readByte() != 0;
        arrowColor = in.readInt();
        progressColors = in.createIntArray();
        maxInterval = in.readLong();
        fadeDuration = in.readInt();
        hasErrorMessageColor = in.readByte() != 0;
        errorMessageColor = in.readInt();
        errorUri = in.readParcelable(Uri.class.getClassLoader());
        hasErrorBackgroundColor = in.readByte() != 0;
        errorBackgroundColor = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts a null Uri, and readParcelable on the other side returns null
        // for it, so an unset image survives the round trip.
        dest.writeParcelable(uri, flags);
        dest.writeByte((byte) (hasBackgroundColor ? 1 : 0));
        dest.writeInt(backgroundColor);
        dest.writeIntArray(gradientColors);
        dest.writeString(title);
        dest.writeByte((byte) (hasTitleColor ? 1 : 0));
        dest.writeInt(titleColor);
        dest.writeByte((byte) (hasArrowColor ? 1 : 0));
        dest.writeInt(arrowColor);
        dest.writeIntArray(progressColors);
        // maxInterval goes as a long and fadeDuration as an int, matching readLong and readInt in
        // the Parcel constructor.
        dest.writeLong(maxInterval);
        dest.writeInt(fadeDuration);
        dest.writeByte((byte) (hasErrorMessageColor ? 1 : 0));
        dest.writeInt(errorMessageColor);
        dest.writeParcelable(errorUri, flags);
        dest.writeByte((byte) (hasErrorBackgroundColor ? 1 : 0));
        dest.writeInt(errorBackgroundColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR field to rebuild instances, and it simply delegates
     * to the Parcel constructor.
     */
    public static final Creator<CustomBoneTransitionCreater> CREATOR = new Creator<CustomBoneTransitionCreater>() {
        @Override
        public CustomBoneTransitionCreater createFromParcel(Parcel in) {
            return new CustomBoneTransitionCreater(in);
        }

        @Override
        public CustomBoneTransitionCreater[] newArray(int size) {
            return new CustomBoneTransitionCreater[size];
        }
    };

    public static TransitionBuilder newBuilder() {
        return new TransitionBuilder();
    }

    /**
     * Resolves by priority: image Uri, then a non-empty gradient, then a solid color, else null.
     * For example, calling setBackground(0xFF000000) and then setBackground(uri) still yields an
     * Image, because the Uri is checked first whatever the call order. An empty gradient array is
     * skipped. BOTTOM_TOP puts the first color at the bottom.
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
     * Without setTitleColor, super throws UnsupportedOperationException instead of returning a
     * default color.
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
     * Uri beats color. If neither is set, super returns null.
     */
    @Override
    public ImageInfo getErrorIcon() {
        if (errorUri != null) {
            return new ImageInfo(ImageInfo.Type.Image, errorUri);
        }
        if (hasErrorBackgroundColor) {
            return new ImageInfo(ImageInfo.Type.Color, errorBackgroundColor);
        }
        return super.getErrorIcon();
    }

    /**
     * The fields are public and every setter returns this for chaining. A repeated setter
     * overwrites the earlier value of the same kind, while different kinds of the same setting
     * coexist and are ranked by the getters.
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
        // -1 means not set, so the holder falls back to the next creater.
        public long maxInterval = -1;
        public int fadeDuration = -1;
        public boolean hasErrorMessageColor;
        public int errorMessageColor;
        public Uri errorUri;
        public boolean hasErrorBackgroundColor;
        public int errorBackgroundColor;

        public TransitionBuilder setBackground(Uri uri) {
            this.uri = uri;
            return this;
        }

        /**
         * Setting the flag lets a color of 0 (fully transparent) still count as chosen.
         */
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

        /**
         * The int overload ranks below the Uri overload in getErrorIcon, whichever is called last.
         */
        public TransitionBuilder setErrorIcon(int errorIconColor) {
            this.hasErrorBackgroundColor = true;
            this.errorBackgroundColor = errorIconColor;
            return this;
        }

        /**
         * One builder can produce several instances. Each gets its own copy of the scalars but
         * shares the builder's arrays and Uris.
         */
        public CustomBoneTransitionCreater build() {
            return new CustomBoneTransitionCreater(this);
        }
    }
}
