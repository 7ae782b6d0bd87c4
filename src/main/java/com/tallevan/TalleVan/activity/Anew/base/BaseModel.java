package com.tallevan.TalleVan.activity.Anew.base;

import android.content.Context;

import com.tallevan.TalleVan.cons.TenApplication;
import com.tallevan.TalleVan.network.net.socket.IRequestService;

/**
 * What a presenter talks through: the router link, the app and its context.
 */
public class BaseModel {
    protected TenApplication mApp = TenApplication.getApplication();
    protected Context mContext = mApp;
    protected IRequestService mRequestService = mApp.getRequestService();
}
