/*
 * Shows a short toast of a string resource through the application context, needing no activity.
 */
package com.tallevan.TalleVan.view;

import android.widget.Toast;

import com.tallevan.TalleVan.cons.TenApplication;

public class CustomToast {
    public static void ShowCustomToast(int resId) {
        Toast.makeText(TenApplication.getApplication(), resId, Toast.LENGTH_SHORT).show();
    }
}
