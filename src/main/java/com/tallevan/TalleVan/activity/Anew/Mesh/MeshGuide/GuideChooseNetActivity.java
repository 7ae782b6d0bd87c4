package com.tallevan.TalleVan.activity.Anew.Mesh.MeshGuide;

import com.tallevan.TalleVan.activity.Anew.base.BaseActivity;

/**
 * The guide's choice of WAN mode by hand.
 */
public class GuideChooseNetActivity extends BaseActivity {
    @Override
    protected void initPresenter() {
    }
}
