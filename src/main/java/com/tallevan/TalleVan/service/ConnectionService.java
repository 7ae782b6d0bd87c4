/*
 * Each start sends one asynchronous request and returns at once. The reply arrives later on the
 * main thread. A success replaces the basic info stored in the application, and a failure is only
 * logged.
 */
package com.tallevan.TalleVan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tallevan.TalleVan.cons.TenApplication;
import com.tallevan.TalleVan.network.net.data.ICompletionListener;
import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal0100Parser;
import com.tallevan.TalleVan.util.LogUtil;

/**
 * Asks the router for its basic info each time it is started and keeps it in the app.
 */
public class ConnectionService extends Service {
    private static final String TAG = "ConnectionService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final TenApplication app = TenApplication.getApplication();
        app.getRequestService().getSysBaisicInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // The cast holds because getSysBaisicInfo uses Protocal0100Parser as its parser.
                app.setBasicInfo((Protocal0100Parser) result);
            }

            @Override
            public void onFailure(int responseCode) {
                LogUtil.e(TAG, "basic info failed: " + responseCode);
            }
        });
        // The system does not recreate the service if it is killed, so a request lost that way is
        // not retried.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
