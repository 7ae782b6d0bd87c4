/*
 * Binds the WiFi guide screen's views with ButterKnife. Each required view is found by id in
 * source, cast, and stored into the matching field of target. The SSID and password fields also
 * get a TextWatcher that passes only afterTextChanged on to target.afterTextChanged, so every edit
 * re-checks the finish button. unbind sets the six fields back to null.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshGuide.GuideWiFi;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tallevan.TalleVan.R;
import com.tallevan.TalleVan.view.CleanableEditText;
import com.tallevan.TalleVan.view.DisplayPasswordEditText;

public class GuideWiFiActivity$$ViewBinder<T extends com.tallevan.TalleVan.activity.Anew.Mesh.MeshGuide.GuideWiFi.GuideWiFiActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field and is passed to the Finder with the id, so a missing or
    // mistyped view can be reported against that field.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = (ImageButton) finder.castView(view, R.id.btn_back, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_save, "field 'tvSave'");
    target.tvSave = (TextView) finder.castView(view, R.id.tv_save, "field 'tvSave'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = (TextView) finder.castView(view, R.id.header_title, "field 'headerTitle'");
    // The description names the field and the afterTextChanged method, because this one view feeds
    // both.
    view = finder.findRequiredView(source, R.id.mesh_guide_wifi_ssid, "field 'mWifiSsid' and method 'afterTextChanged'");
    target.mWifiSsid = (CleanableEditText) finder.castView(view, R.id.mesh_guide_wifi_ssid, "field 'mWifiSsid'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // The before and on callbacks are left empty. Only the state after the edit matters,
        // because target recomputes the button from the full text of both fields.
        target.afterTextChanged(s);
      }
    });
    view = finder.findRequiredView(source, R.id.mesh_guide_wifi_pwd, "field 'mWifiPaw' and method 'afterTextChanged'");
    target.mWifiPaw = (DisplayPasswordEditText) finder.castView(view, R.id.mesh_guide_wifi_pwd, "field 'mWifiPaw'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // This is the same forwarding as for the SSID, so both fields share a single enable check
        // on target.
        target.afterTextChanged(s);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_guide_finish_btn, "field 'mCompleteButton'");
    target.mCompleteButton = (Button) finder.castView(view, R.id.setting_guide_finish_btn, "field 'mCompleteButton'");
  }

  @Override
  public void unbind(T target) {
    // Clearing these references stops target from holding its views after unbind. The text
    // watchers stay attached to the views themselves.
    target.btnBack = null;
    target.tvSave = null;
    target.headerTitle = null;
    target.mWifiSsid = null;
    target.mWifiPaw = null;
    target.mCompleteButton = null;
  }
}
