package com.tallevan.TalleVan.activity.Anew.Mesh.MeshMain;

import com.tallevan.TalleVan.activity.Anew.base.BaseActivity;

/**
 * The main screen; the start screen opens it with extra isNoconnect (1 when the phone is off Wi-Fi).
 */
public class MeshMainActivity extends BaseActivity {
    @Override
    protected void initPresenter() {
    }
}
