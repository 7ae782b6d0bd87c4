package com.tallevan.TalleVan.activity.Anew.Mesh.MeshGuide.GuideNoWan;

import com.tallevan.TalleVan.activity.Anew.base.BaseActivity;

/**
 * The guide's no-WAN step, opened when the WAN cable stays unplugged.
 */
public class GuideNoWanActivity extends BaseActivity {
    @Override
    protected void initPresenter() {
    }
}
