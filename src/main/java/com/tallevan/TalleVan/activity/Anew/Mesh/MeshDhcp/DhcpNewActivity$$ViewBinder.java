/*
 * Binds every view of the DHCP screen to its field on the target activity and wires the listeners
 * that forward UI events back to it. The three clickable views (back, save, lease row) send
 * debounced clicks to onClick. Text changes in the LAN IP field go to afterLanIp, while the start,
 * end and two DNS fields go to afterTextChanged. bind must run after the layout is set, because
 * every lookup is required. unbind clears each field that bind assigned.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshDhcp;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tallevan.TalleVan.R;

/**
 * T is bounded by DhcpNewActivity so the binder can write that activity's package-visible view
 * fields and call its handler methods directly.
 */
public class DhcpNewActivity$$ViewBinder<T extends DhcpNewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each view that needs a listener, so the same looked-up view is both cast into its
    // field and given its listener.
    View view;
    // findRequiredView fails with an error naming this description if the layout lacks the id, so
    // a renamed or removed view shows up at bind time rather than as a later null.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    // The debouncing listener drops a repeat click that arrives before the previous one is
    // handled, so a quick double tap on back or save does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views that get no listener are looked up and cast in one expression, without going through
    // the shared view variable.
    target.headerTitle = finder.castView(finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'"), R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
    target.tvSave = finder.castView(view, R.id.tv_save, "field 'tvSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLayoutOld = finder.castView(finder.findRequiredView(source, R.id.layout_dhcp_old, "field 'mLayoutOld'"), R.id.layout_dhcp_old, "field 'mLayoutOld'");
    target.dhcpConflictIp = finder.castView(finder.findRequiredView(source, R.id.dhcp_conflict_ip, "field 'dhcpConflictIp'"), R.id.dhcp_conflict_ip, "field 'dhcpConflictIp'");
    target.loopWheel1 = finder.castView(finder.findRequiredView(source, R.id.loop_wheel1, "field 'loopWheel1'"), R.id.loop_wheel1, "field 'loopWheel1'");
    target.loopWheel2 = finder.castView(finder.findRequiredView(source, R.id.loop_wheel2, "field 'loopWheel2'"), R.id.loop_wheel2, "field 'loopWheel2'");
    target.loopWheel3 = finder.castView(finder.findRequiredView(source, R.id.loop_wheel3, "field 'loopWheel3'"), R.id.loop_wheel3, "field 'loopWheel3'");
    target.loopWheel4 = finder.castView(finder.findRequiredView(source, R.id.loop_wheel4, "field 'loopWheel4'"), R.id.loop_wheel4, "field 'loopWheel4'");
    target.mLayoutNew = finder.castView(finder.findRequiredView(source, R.id.layout_dhcp_new, "field 'mLayoutNew'"), R.id.layout_dhcp_new, "field 'mLayoutNew'");
    // The LAN IP field has its own handler, afterLanIp, because editing it also refills the
    // address prefixes and the first DNS field.
    view = finder.findRequiredView(source, R.id.et_dhcp_lan_ip, "field 'mEtGateway' and method 'afterLanIp'");
    target.mEtGateway = finder.castView(view, R.id.et_dhcp_lan_ip, "field 'mEtGateway'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterLanIp(p0);
      }
    });
    target.mEtGatewayMask = finder.castView(finder.findRequiredView(source, R.id.et_dhcp_lan_mask, "field 'mEtGatewayMask'"), R.id.et_dhcp_lan_mask, "field 'mEtGatewayMask'");
    target.mTvStartIp = finder.castView(finder.findRequiredView(source, R.id.tv_start_ip, "field 'mTvStartIp'"), R.id.tv_start_ip, "field 'mTvStartIp'");
    // The start, end and both DNS fields all forward to the same afterTextChanged, which only
    // rechecks whether saving is allowed.
    view = finder.findRequiredView(source, R.id.et_dhcp_ip_start, "field 'mEtDhcpStartIp' and method 'afterTextChanged'");
    target.mEtDhcpStartIp = finder.castView(view, R.id.et_dhcp_ip_start, "field 'mEtDhcpStartIp'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    });
    target.mTvEndIp = finder.castView(finder.findRequiredView(source, R.id.tv_end_ip, "field 'mTvEndIp'"), R.id.tv_end_ip, "field 'mTvEndIp'");
    view = finder.findRequiredView(source, R.id.et_dhcp_ip_end, "field 'mEtDhcpEndIp' and method 'afterTextChanged'");
    target.mEtDhcpEndIp = finder.castView(view, R.id.et_dhcp_ip_end, "field 'mEtDhcpEndIp'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_dhcp_dns_1, "field 'mEtDhcpDns1' and method 'afterTextChanged'");
    target.mEtDhcpDns1 = finder.castView(view, R.id.et_dhcp_dns_1, "field 'mEtDhcpDns1'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_dhcp_dns_2, "field 'mEtDhcpDns2' and method 'afterTextChanged'");
    target.mEtDhcpDns2 = finder.castView(view, R.id.et_dhcp_dns_2, "field 'mEtDhcpDns2'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    });
    target.mEtDhcpLease = finder.castView(finder.findRequiredView(source, R.id.et_dhcp_lease, "field 'mEtDhcpLease'"), R.id.et_dhcp_lease, "field 'mEtDhcpLease'");
    // The lease row is both stored as a field and made clickable; its click reaches onClick, which
    // opens the lease picker.
    view = finder.findRequiredView(source, R.id.layout_mesh_dhcp_lease, "field 'mLayoutDhcpLease' and method 'onClick'");
    target.mLayoutDhcpLease = finder.castView(view, R.id.layout_mesh_dhcp_lease, "field 'mLayoutDhcpLease'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvDhcpLease = finder.castView(finder.findRequiredView(source, R.id.tv_dhcp_lease, "field 'mTvDhcpLease'"), R.id.tv_dhcp_lease, "field 'mTvDhcpLease'");
  }

  @Override
  public void unbind(T target) {
    // Clears each field in the same set that bind assigned. The listeners stay attached to the
    // views themselves.
    target.btnBack = null;
    target.headerTitle = null;
    target.tvSave = null;
    target.mLayoutOld = null;
    target.dhcpConflictIp = null;
    target.loopWheel1 = null;
    target.loopWheel2 = null;
    target.loopWheel3 = null;
    target.loopWheel4 = null;
    target.mLayoutNew = null;
    target.mEtGateway = null;
    target.mEtGatewayMask = null;
    target.mTvStartIp = null;
    target.mEtDhcpStartIp = null;
    target.mTvEndIp = null;
    target.mEtDhcpEndIp = null;
    target.mEtDhcpDns1 = null;
    target.mEtDhcpDns2 = null;
    target.mEtDhcpLease = null;
    target.mLayoutDhcpLease = null;
    target.mTvDhcpLease = null;
  }
}
