package com.tallevan.TalleVan.activity.Anew.Mesh.HowToAdd;

import com.tallevan.TalleVan.activity.Anew.base.BaseActivity;

/**
 * How to plug in a new node, opened after the guide's Wi-Fi step.
 */
public class PlugInNovaActivity extends BaseActivity {
    @Override
    protected void initPresenter() {
    }
}
