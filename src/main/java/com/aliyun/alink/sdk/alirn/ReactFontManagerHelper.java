/*
 * Registers React Native typefaces with ReactFontManager and removes cached font entries by
 * reflecting on its private mFontCache map.
 */
package com.aliyun.alink.sdk.alirn;

import android.graphics.Typeface;

import com.aliyun.alink.alirn.log.RNLogHolder;
import com.facebook.react.views.text.ReactFontManager;

import java.lang.reflect.Field;
import java.util.Map;

public class ReactFontManagerHelper {

    public void setTypeface2(String fontFamily, Typeface typeface) {
        // Registers the typeface for the NORMAL style only.
        setTypefaceWithStyle(fontFamily, Typeface.NORMAL, typeface);
    }

    public void setTypefaceWithStyle(String fontFamily, int style, Typeface typeface) {
        ReactFontManager.getInstance().setTypeface(fontFamily, style, typeface);
    }


    public void removeCachedTypeface(String fontFamilyName) {
        try {

            // Depends on the private field name; if the lookup or the cast fails, the error is
            // logged and the cache is left unchanged.
            Field field = ReactFontManager.class.getDeclaredField("mFontCache");
            field.setAccessible(true);
            Map<String, Typeface> fontCache = (Map<String, Typeface>) field.get(ReactFontManager.getInstance());
            // Removes the whole entry keyed by the family name; a name that is not cached is a
            // no-op.
            fontCache.remove(fontFamilyName);

        } catch (Exception e) {
            RNLogHolder.e("ReactFontManagerHelper", "exception happens when remove type face");
            e.printStackTrace();
        }
    }

}
