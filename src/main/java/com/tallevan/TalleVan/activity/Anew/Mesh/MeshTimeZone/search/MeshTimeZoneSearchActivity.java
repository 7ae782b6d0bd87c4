/*
 * Lets the user pick a time zone by typing part of a location name. onCreate reads the current
 * MeshTimeZone from the intent and wires the list. Each onResume loads the list for the app
 * language from the timezone.json asset. search filters that list by case-insensitive substring
 * and removes duplicates, and the adapter shows the result. Tapping a row builds an updated
 * MeshTimeZone and hands it to the presenter, which calls back to close the screen on success or
 * just hide the dialog on failure.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshTimeZone.search;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.gson.Gson;
import com.tallevan.TalleVan.R;
import com.tallevan.TalleVan.activity.Anew.Mesh.MeshTimeZone.MeshTimezoneActivity;
import com.tallevan.TalleVan.activity.Anew.Mesh.MeshTimeZone.TimezoneListBean;
import com.tallevan.TalleVan.activity.Anew.base.BaseActivity;
import com.tallevan.TalleVan.util.LogUtil;
import com.tallevan.TalleVan.util.Utils;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.BasicInfo;
import com.tallevan.TalleVan.view.CleanableEditText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MeshTimeZoneSearchActivity extends BaseActivity<MeshTimezoneSearchContract.Presenter> implements MeshTimezoneSearchContract.View {
    private static final String TAG = "MeshTimeZoneSearchActiv";

    @Bind(R.id.rv_timezone)
    RecyclerView rvTimeZone;
    @Bind(R.id.et_search)
    CleanableEditText etSearch;

    /**
     * Starts as the zone passed in and is replaced by a rebuilt copy on each tap, so a later
     * onResume searches by the newly chosen location.
     */
    private BasicInfo.MeshTimeZone mMeshTimeZone;
    private Adapter mAdapter;
    /**
     * Parsed from the asset once and cached for the activity's lifetime. A language change only
     * picks another list from it.
     */
    private TimezoneListBean timezoneListBean;
    /**
     * The localized list for the current language, replaced on every onResume. search reads only
     * this list.
     */
    private List<TimezoneListBean.TimezoneBean> mSearchList = new ArrayList<>();
    private String language;
    private String searchHint;

    @Override
    protected void initPresenter() {
        mPresenter = new MeshTimezoneSearchPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mesh_time_zone_search);
        ButterKnife.bind(this);
        // The caller must pass a MeshTimeZone under TIMEZONE. Its location becomes both the hint
        // and the search term used whenever the field is empty.
        mMeshTimeZone = (BasicInfo.MeshTimeZone) getIntent().getSerializableExtra(MeshTimezoneActivity.TIMEZONE);
        searchHint = mMeshTimeZone.getLocation();
        etSearch.setHint(searchHint);
        mAdapter = new Adapter();
        rvTimeZone.setLayoutManager(new LinearLayoutManager(mContext));
        rvTimeZone.setAdapter(mAdapter);
        mAdapter.setItemClick(new ItemClick() {
            @Override
            public void onItemClick(TimezoneListBean.TimezoneBean bean) {
                showSaveDialog();
                // The builder copies every other field from the current zone and overrides only
                // hour, minute and location. The dialog shown above is hidden again in both
                // presenter callbacks.
                mMeshTimeZone = BasicInfo.MeshTimeZone.newBuilder(mMeshTimeZone).setTzMin(bean.tzMin).setTzHour(bean.tzHour)
                        .setLocation(bean.location).build();
                mPresenter.setSysTimeZone(mMeshTimeZone);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The language is read again on each resume, so a changed app language selects the
        // matching list without parsing the asset again.
        language = Utils.getLanguageForPlugin();
        mSearchList = getTimezoneList();
        if (mAdapter != null) {
            // The first list is filtered by the current location rather than the field text. For
            // example, a location of "Berlin" shows every entry whose location contains "berlin".
            mAdapter.update(search(mMeshTimeZone.getLocation()));
        }
    }

    @OnClick({R.id.tv_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;

        }
    }

    @Override
    public void setPresenter(MeshTimezoneSearchContract.Presenter presenter) {

    }

    @Override
    public void toNextActivity(Class clazz) {

    }

    @Override
    public void ErrorHandle(int code) {

    }

    @Override
    public void setSysTimeZoneSuccess() {
        // Failure only hides the dialog and keeps the list open for another choice. Success also
        // leaves the screen.
        hideSaveDialog();
        onBackPressed();
    }

    @Override
    public void setSysTimeZoneFailed(int error) {
        hideSaveDialog();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides the soft keyboard that the search field may have opened.
        Utils.hideSoft(this);
    }

    @OnTextChanged(value = R.id.et_search, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        if (mAdapter != null) {
            String str = etSearch.getText().toString();
            if (TextUtils.isEmpty(str)) {
                mAdapter.update(search(searchHint));
            } else {
                mAdapter.update(search(str));
            }
        }
    }

    //获取时区表
    private List<TimezoneListBean.TimezoneBean> getTimezoneList() {
        LogUtil.i(TAG, "language=" + language);
        if (timezoneListBean == null) {
            timezoneListBean = new Gson().fromJson(getJson("timezone.json", mContext), TimezoneListBean.class);
        }
        List<TimezoneListBean.TimezoneBean> timezoneList;
        // "zh" selects the Cn list, and any code not listed here, English included, gets the En
        // list.
        switch (language) {
            case "tw":
                timezoneList = timezoneListBean.getTw();
                break;
            case "de":
                timezoneList = timezoneListBean.getDe();
                break;
            case "es":
                timezoneList = timezoneListBean.getEs();
                break;
            case "fr":
                timezoneList = timezoneListBean.getFr();
                break;
            case "id":
                timezoneList = timezoneListBean.getId();
                break;
            case "it":
                timezoneList = timezoneListBean.getIt();
                break;
            case "ko":
                timezoneList = timezoneListBean.getKo();
                break;
            case "pl":
                timezoneList = timezoneListBean.getPl();
                break;
            case "ro":
                timezoneList = timezoneListBean.getRo();
                break;
            case "ru":
                timezoneList = timezoneListBean.getRu();
                break;
            case "tr":
                timezoneList = timezoneListBean.getTr();
                break;
            case "br":
                timezoneList = timezoneListBean.getBr();
                break;
            case "cz":
                timezoneList = timezoneListBean.getCz();
                break;
            case "hu":
                timezoneList = timezoneListBean.getHu();
                break;
            case "zh":
                timezoneList = timezoneListBean.getCn();
                break;
            default:
                timezoneList = timezoneListBean.getEn();
                break;
        }
        return timezoneList;
    }

    //所搜符合的地址
    private ArrayList<TimezoneListBean.TimezoneBean> search(String searchStr) {
        LogUtil.i(TAG, "searchStr==" + searchStr);
        boolean isNewLocation;
        ArrayList<TimezoneListBean.TimezoneBean> matches = new ArrayList<>();
        if (!TextUtils.isEmpty(searchStr)) {
            // Lowercasing the term here and each location below makes contains case-insensitive.
            searchStr = searchStr.toLowerCase();
            if (mSearchList != null && mSearchList.size() != 0) {
                for (int i = 0; i < mSearchList.size(); i++) {
                    String searchTimezoneLoaction = mSearchList.get(i).location.toLowerCase();
                    if (searchTimezoneLoaction.contains(searchStr)) {
                        isNewLocation = true;
                        // Scans the matches collected so far for the same location, so kept
                        // entries stay in the list's original order.
                        for (int y = 0; y < matches.size(); y++) {
                            if (matches.get(y).location.equalsIgnoreCase(searchTimezoneLoaction)) {
                                isNewLocation = false;
                                break;
                            }
                        }
                        if (isNewLocation) {
                            matches.add(mSearchList.get(i));
                        }
                    }
                }
            }
        }
        // The placeholder keeps the list from ever showing empty; row clicks recognise it by its
        // text and ignore it.
        if (matches.size() == 0) {
            TimezoneListBean.TimezoneBean bean = new TimezoneListBean.TimezoneBean();
            bean.location = getString(R.string.mesh_timezone_none);
            matches.add(bean);
        }
        return matches;
    }

    /**
     * Joins the asset's lines with no separator, which leaves valid JSON intact. If the file
     * cannot be opened or read, it logs the error and returns what was read so far, possibly an
     * empty string.
     */
    public String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public interface ItemClick {
        void onItemClick(TimezoneListBean.TimezoneBean bean);
    }

    public class Adapter extends RecyclerView.Adapter<Adapter.Holder> {

        /**
         * Null until the first update, so getItemCount reports zero rows before then.
         */
        private ArrayList<TimezoneListBean.TimezoneBean> searchList;

        private void update(ArrayList<TimezoneListBean.TimezoneBean> searchList) {
            this.searchList = searchList;
            // The whole list is replaced at once, so every row is redrawn.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return searchList == null ? 0 : searchList.size();
        }

        @Override
        public void onBindViewHolder(final Holder holder, final int position) {
            holder.tvTimeZoneLocation.setText(searchList.get(position).location);
            // A new listener is set on each bind and replaces the one a recycled holder had for
            // its earlier row.
            holder.tvTimeZoneLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares the shown text with the "none" string so the placeholder row does
                    // nothing when tapped.
                    if (!getString(R.string.mesh_timezone_none).equals(holder.tvTimeZoneLocation.getText().toString())) {
                        // getAdapterPosition gives the row's current index even if the list
                        // changed after binding. itemClick is set in onCreate before any row
                        // exists.
                        itemClick.onItemClick(searchList.get(holder.getAdapterPosition()));
                    }

                }
            });
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_timezone_search, parent, false);
            return new Holder(v);
        }

        public void setItemClick(ItemClick itemClick) {
            this.itemClick = itemClick;
        }

        private ItemClick itemClick;

        public class Holder extends RecyclerView.ViewHolder {
            @Bind(R.id.tv_timezone_location)
            TextView tvTimeZoneLocation;

            public Holder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
