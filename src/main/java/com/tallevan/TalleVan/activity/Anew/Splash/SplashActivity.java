/*
 * Runs the launch screen: it starts the network observer and the connection service, and on a
 * first run it clears the stored cloud login. The view contract's toNextActivity methods choose
 * the next screen. Before leaving, showPrivateInfo checks whether the privacy terms were accepted.
 * If they were not, a dialog the user cannot dismiss is shown, and the target class (and isNocon)
 * is kept in fields so that the agree button can start it later. A pending push payload kept in
 * preferences sends the user to ConnectedOneDeviceActivity instead.
 */
package com.tallevan.TalleVan.activity.Anew.Splash;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tallevan.TalleVan.R;
import com.tallevan.TalleVan.activity.Anew.ConnectedOneDevice.ConnectedOneDeviceActivity;
import com.tallevan.TalleVan.activity.Anew.Mesh.ADActivity;
import com.tallevan.TalleVan.activity.Anew.Mesh.MeshUtils.MyClickText;
import com.tallevan.TalleVan.activity.Anew.base.BaseActivity;
import com.tallevan.TalleVan.network.net.CommonKeyValue;
import com.tallevan.TalleVan.network.net.NetWorkUtils;
import com.tallevan.TalleVan.network.net.cloud.CmdAppNewVerAResult;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal0100Parser;
import com.tallevan.TalleVan.service.ConnectionService;
import com.tallevan.TalleVan.util.LogUtil;
import com.tallevan.TalleVan.util.MacSharedPreferences;
import com.tallevan.TalleVan.util.RegisterManager;
import com.tallevan.TalleVan.util.SharedPreferencesUtils;
import com.tallevan.TalleVan.view.CustomDialogPlus;
import com.tallevan.TalleVan.view.CustomToast;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 闪屏页面
 */
public class SplashActivity extends BaseActivity<SplashContract.Presenter> implements SplashContract.View {

    /**
     * Target screen held while the privacy dialog is open; the agree handler reads it, and only
     * the toNextActivity methods set it.
     */
    private Class<?> activity;
    /**
     * -1 means no connection flag was given, so the agree handler leaves "isNoconnect" off the
     * intent; the one-argument toNextActivity does not reset it.
     */
    private int isNocon=-1;
    /**
     * Built on the first call to showPrivateInfo(true) and reused after that, so repeated calls do
     * not inflate a second dialog.
     */
    private DialogPlus mPrivateDialog;

    @Override
    protected void initPresenter() {
        mPresenter = new SplashPresenter(this);
    }

    @Override
    public String getToken() {
        // Always returns an empty token.
        return "";
    }

    @Override
    public void ErrorHandle(int code) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        NetWorkUtils.getInstence().initNetWorkObserver();
        setContentView(R.layout.activity_spalsh);
        startService(new Intent(this, ConnectionService.class));
        mApp.setBasicInfo(new Protocal0100Parser());
        // Must run after setContentView so the bound views already exist in the layout.
        ButterKnife.bind(this);
        // Runs only while the "First" marker reads as empty; it wipes the saved usernames and
        // password, then writes the marker so the block does not run again.
        if (SharedPreferencesUtils.getSharedPrefrences("First", "First").equals("")) {
            LogUtil.e("First", "First");
            SharedPreferencesUtils.saveSharedPrefrences(CommonKeyValue.CloudInfoDir, "lastusername", "");
            SharedPreferencesUtils.saveSharedPrefrences(CommonKeyValue.CloudInfoDir, "username", "");
            SharedPreferencesUtils.saveSharedPrefrences(CommonKeyValue.CloudInfoDir, "password", "");
            SharedPreferencesUtils.saveSharedPrefrences("First", "First", "First");
        }


    }

    @Override
    protected void onResume() {
        LogUtil.e("MacSharedPreferences1", "MacSharedPreferences1");
        // Push registration is done only when a username is stored.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPrefrences(CommonKeyValue.CloudInfoDir, "username"))) {
            RegisterManager.registerPush(this.getApplicationContext());
        }
        // The new instance is not kept.
        new MacSharedPreferences();
        LogUtil.e("MacSharedPreferences2", "MacSharedPreferences2");

        super.onResume();

    }




    @Override
    public void setPresenter(SplashContract.Presenter presenter) {

    }

    /**
     * Returns true only when the terms are not yet agreed and show is true; callers use true to
     * hold off navigation until the user taps agree. With show false it returns false even when
     * the terms are not agreed.
     */
    public boolean showPrivateInfo(boolean show) {
        boolean isshow=false;
        // Any stored value other than "true" (case ignored), including an empty one, counts as not
        // agreed.
        if (!SharedPreferencesUtils.getSharedPrefrences("privacy_dir", "agree").equalsIgnoreCase("true"))  {
            if(show){
            if (null == mPrivateDialog) {
                ImageView iv_splash = (ImageView)findViewById(R.id.iv_splash);
                iv_splash.setImageResource(R.mipmap.splash_bg1);
                View privateInfoView = LayoutInflater.from(mContext).inflate(R.layout.dialog_personal_privaty_layout, null, false);
                final TextView text_content = (TextView) privateInfoView.findViewById(R.id.text_content);
                final ImageView title_image = (ImageView) privateInfoView.findViewById(R.id.title_image);
                final LinearLayout private_layout1 = (LinearLayout) privateInfoView.findViewById(R.id.private_layout1);
                final LinearLayout private_layout2 = (LinearLayout) privateInfoView.findViewById(R.id.private_layout2);
                // The dialog opens on the first panel; the click handler below switches between
                // the two panels.
                private_layout1.setVisibility(View.VISIBLE);
                private_layout2.setVisibility(View.GONE);
                text_content.setMovementMethod(ScrollingMovementMethod.getInstance());
                // Makes part of the policy text clickable; a tap opens ADActivity on the bundled
                // privacy HTML page, and a toast is shown if no activity can be started.
                new MyClickText(mContext, text_content, R.string.splash_privacy_policy_details2,
                        R.string.splash_privacy_policy_details_click).setUnderline(false).setColor(R.color.basic_orange_bg).setItextClick(new MyClickText.ItextClick() {
                    @Override
                    public void myClick() {
                        try {

                            Intent intent1 = new Intent(mContext, ADActivity.class);
                            intent1.putExtra("AD_URL", "file:///android_asset/privacy_en.htm");
                            SplashActivity.this.startActivity(intent1);
                            overridePendingTransition(R.anim.slide_in_right,
                                    R.anim.ms_activity_stay_static);
                        } catch (ActivityNotFoundException e) {
                            CustomToast.ShowCustomToast(R.string.about_focus_browser_failed);
                        }
                    }
                });
                // Not cancelable, so the only way past the dialog is the agree button, which also
                // finishes this activity.
                mPrivateDialog = DialogPlus.newDialog(mContext)
                        .setContentHolder(new ViewHolder(privateInfoView))
                        .setCancelable(false)
                        .setContentBackgroundResource(R.drawable.ms_down_load_bg)
                        .setGravity(Gravity.CENTER)
                        .setOnClickListener(new com.orhanobut.dialogplus.OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                switch (view.getId()) {
                                    case R.id.btn_agree:
                                        // Agreement is saved before navigating, so later calls to
                                        // showPrivateInfo return false.
                                        SharedPreferencesUtils.saveSharedPrefrences("privacy_dir", "agree", "true");
                                        Intent mainIntent = new Intent(mContext, activity);
                                        if(isNocon!=-1){
                                            mainIntent.putExtra("isNoconnect", isNocon);
                                        }
                                        startActivity(mainIntent);
                                        LogUtil.d(TAG, "privacy dialog to main");
                                        finish();
                                        break;
                                    // Disagree only goes back to the first panel with the normal
                                    // title; the dialog stays open.
                                    case R.id.btn_disagree:
                                        private_layout1.setVisibility(View.VISIBLE);
                                        private_layout2.setVisibility(View.GONE);
                                        title_image.setImageResource(R.mipmap.ic_private_title);
                                        break;
                                    // Any other click inside the dialog content shows the second
                                    // panel and swaps the title image.
                                    default:
                                        private_layout1.setVisibility(View.GONE);
                                        private_layout2.setVisibility(View.VISIBLE);
                                        title_image.setImageResource(R.mipmap.ic_private_title_show);
                                        break;
                                }

                            }
                        })

                        .create();
            }
                if (!mPrivateDialog.isShowing()) {
                    // The show is delayed 300 ms and run on the main thread, because DialogPlus
                    // touches views.
                    Observable.timer(300, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> mPrivateDialog.show());

                }
                // Set even when the dialog was already showing, so a repeat toNextActivity call
                // still only stores its target.
                isshow=true;
            }
        }
        return isshow;
    }

    @Override
    public void showUpdateInfo(CmdAppNewVerAResult result) {
        // The positive button does nothing here; declining or cancelling the update carries on
        // with autoLoginCloud(false).
        CustomDialogPlus.showAppUpdateDialog(mContext, result, new CustomDialogPlus.OnClickListener() {
            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onNegativeClick() {
                mPresenter.autoLoginCloud(false);
            }

            @Override
            public void onCancel() {
                mPresenter.autoLoginCloud(false);
            }
        });
    }

    @Override
    public void toNextActivity(Class activity) {
        // Navigates at once only when no privacy dialog is needed; otherwise the else branch
        // stores the target for the agree button.
        if (!showPrivateInfo(true)){
            // An empty stored push payload means a normal launch into the requested activity.
            if (SharedPreferencesUtils.getSharedPrefrences("push", "PushString").equals("")) {

                Intent data = new Intent(this, activity);
                startActivity(data);
                Log.v("time1234", "ToMAINActivity");
                finish();
            }else{
                try {
                    LogUtil.v("PushString", SharedPreferencesUtils.getSharedPrefrences("push", "PushString"));
                    // The saved push JSON is parsed and handed to the application, then the device
                    // screen opens; if parsing fails, the catch falls back to the requested
                    // activity.
                    JSONObject payload = new JSONObject(SharedPreferencesUtils.getSharedPrefrences("push", "PushString"));
                    mApp.setJsonObject(payload);
                    Intent data = new Intent(this, ConnectedOneDeviceActivity.class);
                    startActivity(data);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent data = new Intent(this, activity);
                    startActivity(data);
                    finish();
                }
                // Cleared on both the success and failure paths, so the same push is not replayed
                // on the next launch.
                SharedPreferencesUtils.saveSharedPrefrences("push", "PushString", "");
            }
        }else{
            // Only the target is stored here; isNocon keeps whatever value it had before.
            this.activity = activity;

        }
    }
    @Override
    public void toNextActivity(Class activity, int isNocon) {
        if (!showPrivateInfo(true)){
                Intent data = new Intent(this, activity);
                data.putExtra("isNoconnect", isNocon);
                startActivity(data);
                Log.v("time1234", "ToMAINActivity");
                finish();

        }else{
            this.activity = activity;
            this.isNocon=isNocon;
        }
    }




}
