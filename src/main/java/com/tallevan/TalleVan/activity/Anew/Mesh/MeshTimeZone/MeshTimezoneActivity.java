/*
 * Shows a mesh device's timezone (location text, system time and a daylight-saving switch) and
 * keeps them current by asking the presenter for the timezone every two seconds while the screen
 * is in the foreground. onResume starts the polling, onPause and onDestroy stop it, and each
 * getTimezoneSuccess replaces mMeshTimeZone and redraws the screen. Toggling the switch sends a
 * copy with enable set to 1 or 0, and a failed save flips the switch back. When the device reports
 * no location, the first timezone.json entry for the app language with the same hour offset is
 * shown, and tapping the row opens the search screen with the current timezone.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshTimeZone;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.tallevan.TalleVan.R;
import com.tallevan.TalleVan.activity.Anew.Mesh.MeshTimeZone.search.MeshTimeZoneSearchActivity;
import com.tallevan.TalleVan.activity.Anew.base.BaseActivity;
import com.tallevan.TalleVan.util.LogUtil;
import com.tallevan.TalleVan.util.Utils;
import com.tallevan.TalleVan.network.net.data.protocal.localprotobuf.BasicInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MeshTimezoneActivity extends BaseActivity<MeshTimezonePresenter> implements MeshTimezoneContract.View{
    /**
     * Bundle key that toNextActivity uses to pass the timezone to the next screen.
     */
    public static final String TIMEZONE = "timezone";
    @Bind(R.id.btn_back)
    ImageButton btnBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.tv_timezone_location)
    TextView tvTimeZoneLocation;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.switch_btn)
    ToggleButton switchDaylightBtn;
    @Bind(R.id.layout)
    LinearLayout allLayout;
    @Bind(R.id.daylight_layout)
    RelativeLayout daylightLayout;
    /**
     * refreshView resets this to the "set" string and may replace it with a matching list
     * location; toNextActivity copies it into the timezone when the device gave no location.
     */
    private String defaultLocation = "";
    /**
     * Last timezone received from the device or last value sent to it; it starts null, and
     * getTimezoneFailed uses that to tell whether any data has arrived yet.
     */
    private BasicInfo.MeshTimeZone mMeshTimeZone;

    /**
     * Replaced in onCreate by the list for the app language; it can be null if the JSON has no
     * entry for that key, which refreshView checks.
     */
    private List<TimezoneListBean.TimezoneBean>mSearchList = new ArrayList<>();
    /**
     * Polling subscription; null or unsubscribed means no poll is running, and circleRequest
     * relies on that check.
     */
    private Subscription subscription;
    /**
     * Parsed from timezone.json only on first use and kept for later calls.
     */
    private TimezoneListBean timezoneListBean;
    /**
     * Decided once in onCreate from the phone's locale country, not from anything the device
     * reports.
     */
    private boolean isSupportDaylight;
    private String language;

    @Override
    protected void initPresenter() {
        mPresenter = new MeshTimezonePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mesh_timezone);
        ButterKnife.bind(this);
        headerTitle.setText(R.string.mesh_timezone_title);
        btnBack.setVisibility(View.VISIBLE);
        String country = Locale.getDefault().getCountry();
        // Must be set before getTimezoneList runs on the next line, because that method switches
        // on it.
        language = Utils.getLanguageForPlugin();
        mSearchList = getTimezoneList();
        LogUtil.i("hhhhhh","国家码----"+country);

        // If the locale country is in this list, the daylight row may be shown; for example "DE"
        // gives true and "CN" gives false.
        String [] countryList = {"AL","AD","AM","AT","AZ","BE","BA","BG","BY","CH","CY","CZ","DE","DK","EE","ES","FI","FR","GB","GE","GR","HR","HU","IS","IE","IT","KZ","LV","LI","LT","LU","MK","MT","MD","MC","ME","NL","NO","PL","PT","RO","RU","RS","SM","SK","SI","SE","TR","UA","US","VA","YK"};
         isSupportDaylight = Arrays.asList(countryList).contains(country);
    }

    @OnClick({R.id.btn_back,  R.id.timezone_choice_layout,R.id.switch_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case  R.id.timezone_choice_layout:
                toNextActivity(MeshTimeZoneSearchActivity.class);
                break;
            case R.id.switch_btn:
                // The save dialog is hidden by setDaylightSuccess or setDaylightFailed, whichever
                // the presenter calls.
                showSaveDialog();
                // The toggle has already changed state when the click arrives, so a switch that is
                // now on sends enable 1. The local copy is updated before the device confirms the
                // change.
                mMeshTimeZone = BasicInfo.MeshTimeZone.newBuilder().mergeFrom(mMeshTimeZone).setEnable(switchDaylightBtn.isChecked()?1:0).build();
                mPresenter.setTimezone(mMeshTimeZone);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown on every resume and hidden by the first get callback, whether it succeeds or
        // fails.
        showLoadingDialog();
        circleRequest();
    }

    /**
     * interval(0, 2s) fires at once and then every two seconds (ticks at 0s, 2s, 4s...), each tick
     * calling getTimezone. The guard stops a second poll from starting when the first is still
     * live.
     */
    private void circleRequest() {
        if (subscription == null || subscription.isUnsubscribed()) {
            subscription = Observable
                    .interval(0, 2, TimeUnit.SECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            mPresenter.getTimezone();
                        }
                    });
        }
    }

    @Override
    public void ErrorHandle(int errorCode) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling but keeps the object; because it is now unsubscribed, the next onResume
        // starts a new poll.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * Hides the whole layout only if no timezone has arrived yet; a later failure keeps the last
     * data on screen.
     */
    @Override
    public void getTimezoneFailed(int errorCode) {
        hideLoadingDialog();
        if (!isFinishing()){
            if (mMeshTimeZone == null){
                allLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void getTimezoneSuccess(BasicInfo.MeshTimeZone meshTimeZone) {
        hideLoadingDialog();
        mMeshTimeZone = meshTimeZone;
        // Skips view updates once the activity has begun finishing.
        if (!isFinishing()){
            refreshView();
        }
    }


    @Override
    public void setPresenter(MeshTimezoneContract.Presenter presenter) {

    }

    @Override
    public void setDaylightSuccess() {
        hideSaveDialog();
    }

    /**
     * Reverts the toggle and rebuilds enable from the reverted state, so the local copy matches
     * the device again; for example, an attempt to switch on (enable 1) that fails leaves the
     * switch off with enable 0.
     */
    @Override
    public void setDaylightFailed(int errorCode) {
        hideSaveDialog();
        if (!isFinishing()){
            switchDaylightBtn.setChecked(!switchDaylightBtn.isChecked());
            mMeshTimeZone = BasicInfo.MeshTimeZone.newBuilder().mergeFrom(mMeshTimeZone).setEnable(switchDaylightBtn.isChecked()? 1: 0).build();
        }
    }

    /**
     * The daylight row appears only when the device message has an enable field and the locale
     * country is supported; otherwise it is hidden.
     */
    private void refreshView(){
        allLayout.setVisibility(View.VISIBLE);
        LogUtil.i("oooooo","----hasEnable"+mMeshTimeZone.hasEnable()+isSupportDaylight);
        if (mMeshTimeZone.hasEnable() && isSupportDaylight) {
            daylightLayout.setVisibility(View.VISIBLE);
            switchDaylightBtn.setChecked(mMeshTimeZone.getEnable() == 1);
        }else {
            daylightLayout.setVisibility(View.GONE);
        }
        defaultLocation = getString(R.string.mesh_timezone_set);
        //如果地点为空，则根据时区来自动显示国家地区
        if(TextUtils.isEmpty(mMeshTimeZone.getLocation()) ){
            int tzHour = mMeshTimeZone.getTzHour();
            if (mSearchList!=null){
                for (TimezoneListBean.TimezoneBean timezoneBean : mSearchList) {
                    // Only the hour is compared and the first match wins. If tzHour is 8, the
                    // first entry with tzHour 8 is used whatever its minutes; if none matches, the
                    // "set" string remains.
                    if(timezoneBean.getTzHour()==tzHour){
                        defaultLocation = timezoneBean.getLocation();
                        break;
                    }
                }
            }
        }
        // A location from the device takes priority over the derived default.
        tvTimeZoneLocation.setText(TextUtils.isEmpty(mMeshTimeZone.getLocation())?defaultLocation:mMeshTimeZone.getLocation());
        tvTime.setText(mMeshTimeZone.getSystime());
    }

    /**
     * Chooses the list for the app language code; "zh" maps to cn, "id" to the ident list, and any
     * unlisted code such as "ja" falls back to en.
     */
    private List<TimezoneListBean.TimezoneBean> getTimezoneList(){
        LogUtil.i("ppppp","language="+language);
        List<TimezoneListBean.TimezoneBean> searchList;
        if(timezoneListBean==null){
            timezoneListBean = new Gson().fromJson(getJson("timezone.json", mContext), TimezoneListBean.class);
        }
        switch (language){
            case "tw":
                searchList= timezoneListBean.getTw();
                break;
            case "zh":
                searchList= timezoneListBean.getCn();
                break;
            case "ru":
                searchList = timezoneListBean.getRu();
                break;
            case "de":
                searchList = timezoneListBean.getDe();
                break;
            case "es":
                searchList = timezoneListBean.getEs();
                break;
            case "id":
                searchList = timezoneListBean.getId();
                break;
            case "it":
                searchList = timezoneListBean.getIt();
                break;
            case "ko":
                searchList = timezoneListBean.getKo();
                break;
            case "ro":
                searchList = timezoneListBean.getRo();
                break;
            case "tr":
                searchList = timezoneListBean.getTr();
                break;
            case "pl":
                searchList = timezoneListBean.getPl();
                break;
            case "br":
                searchList = timezoneListBean.getBr();
                break;
            case "fr":
                searchList = timezoneListBean.getFr();
                break;
            case "hu":
                searchList = timezoneListBean.getHu();
                break;
            case "cz":
                searchList = timezoneListBean.getCz();
                break;
            default:
                searchList= timezoneListBean.getEn();
                break;
        }
        return searchList;
    }

    /**
     * Joins the asset's lines without separators, which leaves JSON meaning unchanged. On
     * IOException the stack trace is printed and whatever was read so far is returned, which may
     * be empty.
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

    /**
     * Fills an empty location with defaultLocation and stores that copy in mMeshTimeZone before
     * passing it on, so the next screen always receives a location string.
     */
    @Override
    public void toNextActivity(Class mClass) {
        Bundle bundle = new Bundle();
        if(TextUtils.isEmpty(mMeshTimeZone.getLocation())){
            mMeshTimeZone  = mMeshTimeZone.toBuilder().setLocation(defaultLocation).build();
        }
        bundle.putSerializable(TIMEZONE,mMeshTimeZone);
        Intent intent = new Intent(mContext, mClass);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
