package com.tallevan.TalleVan.activity.Anew.Mesh.HowToAdd;

import com.tallevan.TalleVan.activity.Anew.base.BaseActivity;

/**
 * How to add the other nodes of a suite, opened after the guide's Wi-Fi step.
 */
public class AddOtherNovaActivity extends BaseActivity {
    @Override
    protected void initPresenter() {
    }
}
