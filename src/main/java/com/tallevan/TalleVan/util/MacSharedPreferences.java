package com.tallevan.TalleVan.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tallevan.TalleVan.cons.TenApplication;

/**
 * Opens the preferences file that keeps the MAC addresses the app has seen.
 */
public class MacSharedPreferences {
    private final SharedPreferences mPreferences;

    public MacSharedPreferences() {
        mPreferences = TenApplication.getApplication().getSharedPreferences("mac", Context.MODE_PRIVATE);
    }
}
