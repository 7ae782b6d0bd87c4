/*
 * Shows one RecyclerView row per mesh device in the firmware-update list: an icon chosen by
 * product type and online state, a location label, the current firmware version, and a new-version
 * badge. The node list and the version list each replace their data through a setter that redraws
 * every row. onBindViewHolder looks each device up in both lists by serial number. Tapping a row
 * resolves that device's version_info_t by position and hands it to the MyRecyclerItem listener,
 * which must be set before any tap.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshUpdate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tallevan.TalleVan.R;
import com.tallevan.TalleVan.cons.TenApplication;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.Node;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.UcMOlUpgrade;
import com.tallevan.TalleVan.util.Utils;

import java.util.List;

public class UpdateVersionAdapter extends RecyclerView.Adapter<UpdateVersionAdapter.VersionHolder> {
    /**
     * Prefix for fallback location names. onBindViewHolder overwrites it for each row before
     * getLocation reads it, so getLocation relies on that order.
     */
    private String defaultName = "MeshForce M1_";
    public interface  MyRecyclerItem {
        public void onClick(UcMOlUpgrade.version_info_t versionInfo);
    }
    private List<UcMOlUpgrade.fw_mesh_device_info_t> devInfos;
    private MyRecyclerItem mRecyclerItem;
    /**
     * When true, every row shows the badge without comparing versions, unless isUpgrade is also
     * set.
     */
    private boolean isNew = false;
    private boolean isUpgrade = false;
    public void setIsNew(boolean is) {
        isNew = is;
        this.notifyDataSetChanged();
    }

    /**
     * When true, every badge is hidden, overriding both isNew and the version comparison.
     */
    public void setIsUpgrade(boolean is) {
        isUpgrade = is;
        this.notifyDataSetChanged();
    }

    private List<UcMOlUpgrade.version_info_t> versionInfos;
    public void setVersionInfos(List<UcMOlUpgrade.version_info_t> versionInfos) {
        this.versionInfos = versionInfos;
        this.notifyDataSetChanged();
    }
    private String getLocation(String sn) {
        // The fallback is the prefix plus the serial's last four characters, e.g. "MeshForce M1_"
        // plus "AB1234" gives "MeshForce M1_1234". A serial shorter than four characters throws
        // here.
        String defaultLocation =  defaultName + sn.substring(sn.length()-4,sn.length());
        if (nodes == null) {
            return defaultLocation;
        }
        for (int i =0; i<nodes.size(); i++) {
            Node.MxpInfo nodeInfo = nodes.get(i);
            if (sn.equals(nodeInfo.getSerialNum())){
                // A matching node with a null or empty location still gets the fallback name.
                return TextUtils.isEmpty(nodeInfo.getLocation())  ? defaultLocation : nodeInfo.getLocation();
            }
        }
        return defaultLocation;
    }

    /**
     * Returns the first version entry whose serial matches the device at pos. It returns null when
     * nothing matches or no version list was set.
     */
    private UcMOlUpgrade.version_info_t getUpgradeInfo( int pos) {
        String sn = devInfos. get(pos).getSn();
        if (versionInfos != null) {
            for (int i=0; i<versionInfos.size(); i++){
                UcMOlUpgrade.version_info_t info = versionInfos.get(i);
                if (info.getSn().equals(sn)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Any difference between the two version strings counts as new, not only a higher one, e.g.
     * "1.1" against "1.0" or "0.9" both give true. A missing list or no matching entry gives
     * false.
     */
    private boolean isNewVersion(String nowVersion, String sn) {
        if (versionInfos != null) {
            for (int i=0; i<versionInfos.size(); i++){
                UcMOlUpgrade.version_info_t info = versionInfos.get(i);
                if (info.getSn().equals(sn)) {
                    String newVersion = info.getNewestFwVer();
                    return !nowVersion.equals(newVersion);
                }
            }
        }
        return false;
    }

    private List<Node.MxpInfo> nodes;
    public void setNodes(List<Node.MxpInfo> nodes) {
        // A null list is ignored, so the previous nodes stay and no redraw happens.
        if (nodes != null) {
            this.nodes = nodes;
            this.notifyDataSetChanged();
        }
    }

    // A device missing from the node list, or bound before any list came, counts as online.
    private boolean isOnline( String devSn) {
        if (nodes == null) {
            return true;
        }
        // Only status 1 counts as online.
        for (int i = 0; i<nodes.size(); i++) {
            Node.MxpInfo nodeInfo = nodes.get(i);
            String sn = nodeInfo.getSerialNum();
            if (devSn.equals(sn)){
                return nodeInfo.getStatus() == 1;
            }
        }
        return true;
    }

    /**
     * Keeps the caller's list as given; a null list yields zero rows.
     */
    public UpdateVersionAdapter(List<UcMOlUpgrade.fw_mesh_device_info_t> devInfos) {
        this.devInfos = devInfos;
    }

    public void setmRecyclerItem(MyRecyclerItem mRecyclerItem) {
        this.mRecyclerItem = mRecyclerItem;
    }

    @Override
    public VersionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row itself. The parent still
        // supplies the row's layout params.
        View itemView = inflater.inflate(R.layout.ms_item_updata_version, parent, false);
        return new VersionHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return devInfos == null ? 0 :devInfos.size();
    }

    @Override
    public void onBindViewHolder(VersionHolder holder, int position) {
        UcMOlUpgrade.fw_mesh_device_info_t devInfo = devInfos.get(position);
        String name = devInfo.getProduct();
        String sn = devInfo.getSn();
        String version = devInfo.getVersion();
        int img ;
        // The product type picks both the icon pair and the default-name prefix. Unknown types
        // fall back to the nova icons with the "TalleVan_" prefix.
        switch (Utils.getProductType(name, sn)) {
            case "nova": defaultName = "MeshForce M1_";
                img =  isOnline(sn) ? R.mipmap.ic_nova_more_item : R.mipmap.ic_nova_more_item2;
                break;
            case "mw5v20":defaultName = "MeshForce M3_";
                img =  isOnline(sn) ? R.mipmap.ic_more_node_normal_mw5v20 : R.mipmap.ic_more_node_trouble_mw5v20;
                break;
            case "mw5sv20":defaultName = "MeshForce M3 Dot_";
                img =  isOnline(sn) ? R.mipmap.ic_more_node_normal_mw5sv20 : R.mipmap.ic_more_node_trouble_mw5sv20;
                break;
            case "mw12":defaultName = "MeshForce M7_";
                img =  isOnline(sn) ? R.mipmap.ic_more_node_normal_mw12 : R.mipmap.ic_more_node_trouble_mw12;
                break;
            default:defaultName = "TalleVan_";
                img =  isOnline(sn) ? R.mipmap.ic_nova_more_item : R.mipmap.ic_nova_more_item2;
        }
        holder.ivDevIcon.setImageResource(img);

        // This must follow the switch, which set defaultName for this device's type.
        holder.tvNovaLocation.setText(getLocation(sn));

        // Badge precedence: isUpgrade hides it; otherwise isNew shows it; otherwise it shows only
        // when the versions differ.
        if (isNew) {
            holder.ivNewVersion.setVisibility(View.VISIBLE);
        }else  {
            holder.ivNewVersion.setVisibility(isNewVersion(version, sn) ? View.VISIBLE : View.GONE);

        }
        if (isUpgrade) {
            holder.ivNewVersion.setVisibility(View.GONE);
        }
        // The current version is formatted into the firmware_update_now_ver string resource
        // through the application context.
        String verInfo =  TenApplication.getApplication().getString(R.string.firmware_update_now_ver,version);
        holder.tvNovaVersion.setText(verInfo);
    }

    class VersionHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.iv_dev_icon)
        ImageView ivDevIcon;
        @Bind(R.id.tv_nova_location)
        TextView tvNovaLocation;
        @Bind(R.id.tv_nova_version)
        TextView tvNovaVersion;
        @Bind(R.id.iv_new_version)
        ImageView ivNewVersion;
        public VersionHolder(View itemView) {
            super(itemView);
            // ButterKnife fills the four @Bind fields from itemView. The listener is attached once
            // per holder and reads the position at tap time, so a recycled holder reports its
            // current row.
            ButterKnife.bind(this,itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets null when no version info matches the device.
                    // mRecyclerItem must be set before any row is tapped. A tap between a data
                    // change and the next layout has no position and is ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        mRecyclerItem.onClick(getUpgradeInfo(position));
                    }
                }
            });
        }
    }
    /**
     * Replaces only the device list and redraws all rows. The node and version lists are kept, and
     * each row looks them up again by serial.
     */
    public void upData(List<UcMOlUpgrade.fw_mesh_device_info_t> devInfos ) {
        this.devInfos = devInfos;
        this.notifyDataSetChanged();
    }
}
