/*
 * Shows one firmware version and its notes. The title bar gets a fixed title, a hidden menu and a
 * back button, and the isOld extra decides where the version and description are read from.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshUpdate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tallevan.TalleVan.R;
import com.tallevan.TalleVan.activity.Anew.base.BaseActivity;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.UcMOlUpgrade;

import java.util.List;

/**
 * A new firmware version and its description lines: with isOld from extras new_ver and desc,
 * else from the version_info_t at upgrade_info.
 */
public class UpdateInfoActivity extends BaseActivity {
    @Override
    protected void initPresenter() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ms_activity_update_info);
        ((TextView) findViewById(R.id.tv_title_name)).setText(R.string.version_upgrade);
        findViewById(R.id.tv_bar_menu).setVisibility(View.INVISIBLE);
        findViewById(R.id.iv_gray_back).setOnClickListener(v -> onBackPressed());
        String version;
        // Both branches fill version and desc, which are then shown the same way; desc lines are
        // joined with newlines, so ["a", "b"] shows as two lines.
        List<String> desc;
        // The default is false, so a caller that omits isOld must supply upgrade_info.
        if (getIntent().getBooleanExtra("isOld", false)) {
            version = getIntent().getStringExtra("new_ver");
            desc = getIntent().getStringArrayListExtra("desc");
        } else {
            UcMOlUpgrade.version_info_t info = (UcMOlUpgrade.version_info_t) getIntent().getSerializableExtra("upgrade_info");
            version = info.getNewestFwVer();
            desc = info.getDescriptionList();
        }
        ((TextView) findViewById(R.id.tv_new_version)).setText(getString(R.string.firmware_update_new_ver, version));
        ((TextView) findViewById(R.id.tv_update_desc)).setText(TextUtils.join("\n", desc));
    }
}
