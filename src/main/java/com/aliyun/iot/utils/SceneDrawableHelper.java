/*
 * Tints drawables without changing the caller's original. Each method gets a separate, mutated
 * copy from getCanTintDrawable, applies a single colour or a colour list through DrawableCompat,
 * and returns that copy. Callers must use the returned drawable, because the one they passed in is
 * not tinted.
 */
package com.aliyun.iot.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

public class SceneDrawableHelper {

    //静态函数版本
    public static Drawable tintDrawable(@NonNull  Drawable drawable, @ColorInt int tintColor) {
        Drawable wrappedDrawable = getCanTintDrawable(drawable);
        DrawableCompat.setTint(wrappedDrawable, tintColor);
        return  wrappedDrawable;
    }
    //静态函数版本
    public static Drawable tintListDrawable(@NonNull  Drawable drawable, @ColorInt int tintColor) {
        // ColorStateList.valueOf applies the same colour in every state.
        return tintListDrawable(drawable, ColorStateList.valueOf(tintColor));
    }
    //静态函数版本
    public static Drawable tintListDrawable(@NonNull  Drawable drawable, ColorStateList tints) {
        Drawable wrappedDrawable = getCanTintDrawable(drawable);
        DrawableCompat.setTintList(wrappedDrawable, tints);
        return  wrappedDrawable;
    }

    // 优先使用 ConstantState 生成的新实例着色，避免影响原有 Drawable
    @NonNull
    private static Drawable getCanTintDrawable(@NonNull Drawable drawable) {
        // Drawables loaded from the same resource share one ConstantState, so newDrawable() gives
        // a separate instance.
        Drawable.ConstantState state = drawable.getConstantState();
        // mutate() keeps the tint from spreading to other drawables that share the state. When
        // there is no ConstantState, the original itself is wrapped and gets tinted.
        Drawable wrappedDrawable = DrawableCompat.wrap(state != null ?
                state.newDrawable() :
                drawable).mutate();
        return wrappedDrawable;
    }

}
