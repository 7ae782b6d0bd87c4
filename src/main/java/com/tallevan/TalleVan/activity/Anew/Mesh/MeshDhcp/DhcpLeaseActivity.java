package com.tallevan.TalleVan.activity.Anew.Mesh.MeshDhcp;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tallevan.TalleVan.R;
import com.tallevan.TalleVan.activity.Anew.base.BaseActivity;

/**
 * Lists the DHCP leases with the one at KEY_DHCP_LEASE_INDEX marked; a tap returns its index and
 * seconds with result 2003.
 */
public class DhcpLeaseActivity extends BaseActivity {
    /**
     * The lease seconds, in the order of R.array.mesh_dhcp_lease.
     */
    public static final int[] DHCP_LEASE = {3600, 43200, 86400, 604800};

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.mesh_dhcp_lease)));
        listView.setItemChecked(getIntent().getIntExtra("KEY_DHCP_LEASE_INDEX", 2), true);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            setResult(2003, new Intent().putExtra("KEY_DHCP_LEASE_INDEX", position)
                    .putExtra("KEY_DHCP_LEASE_VALUE", DHCP_LEASE[position]));
            finish();
        });
    }
}
