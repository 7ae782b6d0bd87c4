package com.tallevan.TalleVan.util;

import android.util.Log;

/**
 * The app's log. A tag that is no string (a context, say) is logged under its class name.
 */
public class LogUtil {
    private static String tag(Object tag) {
        return tag instanceof String ? (String) tag : tag == null ? "null" : tag.getClass().getSimpleName();
    }

    public static void v(Object tag, String msg) {
        Log.v(tag(tag), String.valueOf(msg));
    }

    public static void d(Object tag, String msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void i(Object tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void e(Object tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }
}
