package com.tallevan.TalleVan.activity.Anew.Mesh.MeshGuide.GuideDHCP;

import com.tallevan.TalleVan.activity.Anew.base.BaseActivity;

/**
 * The guide's DHCP step, opened when the WAN check finds DHCP.
 */
public class GuideDHCPActivity extends BaseActivity {
    @Override
    protected void initPresenter() {
    }
}
