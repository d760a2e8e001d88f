package com.drabevan.pro.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads a font from the assets once and keeps it.
 */
public class TypeFaceProvider {
    private static final HashMap<String, Typeface> cache = new HashMap<>();

    public static synchronized Typeface get(Context context, String path) {
        Typeface tf = cache.get(path);
        if (tf == null) {
            tf = Typeface.createFromAsset(context.getAssets(), path);
            cache.put(path, tf);
        }
        return tf;
    }
}
