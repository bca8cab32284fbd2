// Stand-in for React Native's font manager (com.facebook.react.views.text.ReactFontManager): the
// typefaces that text views use by family name.
package com.facebook.react.views.text;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class ReactFontManager {
    private static ReactFontManager instance;
    private final Map<String, Typeface> mFontCache = new HashMap<>();

    public static synchronized ReactFontManager getInstance() {
        if (instance == null) {
            instance = new ReactFontManager();
        }
        return instance;
    }

    public void setTypeface(String fontFamilyName, int style, Typeface typeface) {
        if (typeface != null) {
            // Another style overwrites this family's entry; React Native keeps each style.
            mFontCache.put(fontFamilyName, Typeface.create(typeface, style));
        }
    }
}
