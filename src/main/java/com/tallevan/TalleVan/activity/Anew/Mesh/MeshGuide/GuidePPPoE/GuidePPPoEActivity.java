package com.tallevan.TalleVan.activity.Anew.Mesh.MeshGuide.GuidePPPoE;

import com.tallevan.TalleVan.activity.Anew.base.BaseActivity;

/**
 * The guide's PPPoE step, opened when the WAN check finds PPPoE.
 */
public class GuidePPPoEActivity extends BaseActivity {
    @Override
    protected void initPresenter() {
    }
}
