/*
 * Loads font files from assets into Typefaces through one shared instance and applies them to
 * TextViews. Loaded faces are cached by asset path, so each file is read only once for that
 * instance.
 */
package com.calladex.health.lib.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets the app's number fonts (loaded once each from assets/fonts) on text views.
 */
public class FontUtils {

    /** The system's default face. */
    public static final String DEFAULT = "";
    public static final String DINCond_Bold = "fonts/DINCond-Bold.otf";
    public static final String DIN_Medium = "fonts/DIN-Medium.otf";
    public static final String DIN_Bold = "fonts/DIN-Bold.otf";

    private static FontUtils instance;
    private final Map<String, Typeface> cache = new HashMap<>();

    /**
     * Created lazily; synchronized so two threads cannot build two instances.
     */
    public static synchronized FontUtils getInstance() {
        if (instance == null) {
            instance = new FontUtils();
        }
        return instance;
    }

    public synchronized Typeface createTypefaceFromAsset(Context context, String path) {
        // An empty path, including DEFAULT, yields Typeface.DEFAULT without touching the cache.
        if (TextUtils.isEmpty(path)) {
            return Typeface.DEFAULT;
        }
        Typeface typeface = cache.get(path);
        if (typeface == null) {
            // The application context avoids holding the view's Activity; createFromAsset throws
            // for a missing asset, and nothing is cached then.
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), path);
            cache.put(path, typeface);
        }
        return typeface;
    }

    public void replaceFont(TextView textView, String path) {
        if (textView != null) {
            textView.setTypeface(createTypefaceFromAsset(textView.getContext(), path));
        }
    }

    public void replaceFontToDinMedium(TextView textView) {
        replaceFont(textView, DIN_Medium);
    }

    public void replaceFontToDinBold(TextView textView) {
        replaceFont(textView, DIN_Bold);
    }
}
