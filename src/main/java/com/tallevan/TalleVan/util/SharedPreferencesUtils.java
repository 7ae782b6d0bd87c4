package com.tallevan.TalleVan.util;

import android.content.Context;

import com.tallevan.TalleVan.cons.TenApplication;

/**
 * String settings, one preferences file per dir.
 */
public class SharedPreferencesUtils {
    /**
     * Returns "" when the key is unset.
     */
    public static String getSharedPrefrences(String dir, String key) {
        return TenApplication.getApplication().getSharedPreferences(dir, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveSharedPrefrences(String dir, String key, String value) {
        TenApplication.getApplication().getSharedPreferences(dir, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
