package com.tallevan.TalleVan.activity.Anew.ConnectedOneDevice;

import com.tallevan.TalleVan.activity.Anew.base.BaseActivity;

/**
 * The one-device screen that a push payload opens.
 */
public class ConnectedOneDeviceActivity extends BaseActivity {
    @Override
    protected void initPresenter() {
    }
}
