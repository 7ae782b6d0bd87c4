// Stand-in for the push service, an outside service that can't be had here.
package com.tallevan.TalleVan.util;

import android.content.Context;

/**
 * Stand-in for the push service, an outside service that can't be had here: registering only
 * logs. A push payload reaches the app through the "push"/"PushString" setting.
 */
public class RegisterManager {
    private static final String TAG = "RegisterManager";

    public static void registerPush(Context context) {
        LogUtil.i(TAG, "push registration (stand-in) for " + context.getPackageName());
    }
}
