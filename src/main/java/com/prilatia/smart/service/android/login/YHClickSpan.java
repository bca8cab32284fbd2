/*
 * Lets text links set their own color and underline in place of the default link style. Subclasses
 * still supply onClick.
 */
package com.prilatia.smart.service.android.login;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * A clickable text span drawn in the given color, underlined or not.
 */
public abstract class YHClickSpan extends ClickableSpan {

    @ColorInt
    public final int color;

    public final boolean underline;

    public YHClickSpan(@ColorInt int color, boolean underline) {
        this.color = color;
        this.underline = underline;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Runs whenever the span is drawn, replacing the paint's color and underline with the
        // fixed values.
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}
