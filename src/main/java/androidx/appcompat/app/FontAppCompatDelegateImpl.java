/*
 * Gives each TextView that AppCompat inflates a font loaded from the app's assets, while keeping
 * that view's own bold or italic style. The font is loaded lazily, on the first inflated text
 * view. It is cached in static fields that all delegate instances share, so every activity reuses
 * one Typeface.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * The activity delegate that gives every text view it inflates the app's font
 * (assets/fonts/app_font.ttf) when the app ships one. It sits in AppCompat's package because
 * AppCompatDelegateImpl is package-private.
 */
public class FontAppCompatDelegateImpl extends AppCompatDelegateImpl {
    public static final String FONT_ASSET = "fonts/app_font.ttf";
    private static Typeface appFont;
    /**
     * appFont is null both before loading and after a failed load; fontLoaded tells those two
     * cases apart.
     */
    private static boolean fontLoaded;

    public FontAppCompatDelegateImpl(Context context, Window window, AppCompatCallback callback) {
        super(context, window, callback);
    }

    private static synchronized Typeface getAppFont(Context context) {
        if (!fontLoaded) {
            // Set before the attempt, so a missing or unreadable asset is tried only once; later
            // calls return null at once.
            fontLoaded = true;
            try {
                appFont = Typeface.createFromAsset(context.getAssets(), FONT_ASSET);
            } catch (RuntimeException e) {
                appFont = null;
            }
        }
        return appFont;
    }

    @Override
    public View createView(View parent, String name, Context context, AttributeSet attrs) {
        View view = super.createView(parent, name, context, attrs);
        if (view instanceof TextView) {
            Typeface font = getAppFont(context);
            if (font != null) {
                // A view with no typeface gets NORMAL; a bold label stays bold in the app font.
                Typeface current = ((TextView) view).getTypeface();
                ((TextView) view).setTypeface(font, current == null ? Typeface.NORMAL : current.getStyle());
            }
        }
        return view;
    }
}
