/*
 * Runs the start screen's chain from start. The cloud version check either hands a newer version
 * to the view or falls through to autoLoginCloud. autoLoginCloud logs in to the cloud when
 * credentials are stored and reaches jumpTomain on every path, whatever the login outcome.
 * jumpTomain then picks how the main screen is opened. When an update is shown, the chain stops
 * there and continuing is left to the view.
 */
package com.tallevan.TalleVan.activity.Anew.Splash;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tallevan.TalleVan.activity.Anew.Mesh.MeshMain.MeshMainActivity;
import com.tallevan.TalleVan.activity.Anew.base.BaseModel;
import com.tallevan.TalleVan.network.net.CommonKeyValue;
import com.tallevan.TalleVan.network.net.cloud.CloudManager;
import com.tallevan.TalleVan.network.net.cloud.CmdAppNewVerAResult;
import com.tallevan.TalleVan.network.net.data.ICompletionListener;
import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.util.LogUtil;
import com.tallevan.TalleVan.util.SharedPreferencesUtils;
import com.tallevan.TalleVan.util.WiFiUtil;

/**
 * Start: offers a newer app version from the cloud, logs in to the cloud with the stored
 * account, then goes on to the main screen.
 */
public class SplashPresenter extends BaseModel implements SplashContract.Presenter {
    private static final String TAG = "SplashPresenter";
    private final SplashContract.View mView;

    public SplashPresenter(SplashContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
        CloudManager.requestAppNewVer(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                CmdAppNewVerAResult newVer = (CmdAppNewVerAResult) result;
                if (isNewer(newVer.ver, appVersion())) {
                    mView.showUpdateInfo(newVer);
                } else {
                    autoLoginCloud(true);
                }
            }

            @Override
            public void onFailure(int responseCode) {
                // A failed check is only logged, so an unreachable cloud does not hold up startup.
                LogUtil.e(TAG, "app version check failed: " + responseCode);
                autoLoginCloud(true);
            }
        });
    }

    @Override
    public void pause() {
    }

    /**
     * If the package can't be found, the version is "". isNewer reads that as 0, so any cloud
     * version with a nonzero part counts as newer.
     */
    private String appVersion() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Compares dotted version numbers part by part, a missing part counting as 0.
     */
    static boolean isNewer(String version, String current) {
        String[] a = version.split("\\.");
        String[] b = current.split("\\.");
        // Runs to the longer of the two lengths, padding the shorter with 0. "1.2.10" vs "1.2.9"
        // stops at 10 > 9 and returns true, while "1.2" vs "1.2.0" finds no difference and returns
        // false.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    /**
     * A non-numeric part counts as 0 instead of failing, so "3b" gives 0; surrounding spaces are
     * trimmed first.
     */
    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void autoLoginCloud(boolean isAutoLogin) {
        String username = SharedPreferencesUtils.getSharedPrefrences(CommonKeyValue.CloudInfoDir, "username");
        String password = SharedPreferencesUtils.getSharedPrefrences(CommonKeyValue.CloudInfoDir, "password");
        // With auto-login off or either credential empty, the cloud is skipped and the main screen
        // opens at once.
        if (!isAutoLogin || TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            jumpTomain();
            return;
        }
        // Success and failure both go on to the main screen; a refused login is only logged.
        CloudManager.login(username, password, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                LogUtil.i(TAG, "cloud login: " + username);
                jumpTomain();
            }

            @Override
            public void onFailure(int responseCode) {
                LogUtil.e(TAG, "cloud login refused: " + responseCode);
                jumpTomain();
            }
        });
    }

    /**
     * A stored push payload takes the path that opens its device; else the main screen learns
     * whether the phone is off Wi-Fi.
     */
    @Override
    public void jumpTomain() {
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPrefrences("push", "PushString"))) {
            mView.toNextActivity(MeshMainActivity.class);
        } else {
            mView.toNextActivity(MeshMainActivity.class, WiFiUtil.isWifiConnected(mContext) ? 0 : 1);
        }
    }

    @Override
    public void saveRouteType() {
        // Saves the router model in preferences file "route" under key "type", but only once basic
        // info is known; before that, nothing is written.
        if (mApp.getBasicInfo() != null) {
            SharedPreferencesUtils.saveSharedPrefrences("route", "type", mApp.getBasicInfo().model);
        }
    }
}
