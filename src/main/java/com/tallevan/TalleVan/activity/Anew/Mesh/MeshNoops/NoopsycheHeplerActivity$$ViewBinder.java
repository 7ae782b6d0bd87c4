/*
 * Binds NoopsycheHeplerActivity's five view fields to their layout IDs and sends clicks on the
 * back icon and the helper button to the activity's onClick; unbind clears the same five fields.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshNoops;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tallevan.TalleVan.R;

public class NoopsycheHeplerActivity$$ViewBinder<T extends com.tallevan.TalleVan.activity.Anew.Mesh.MeshNoops.NoopsycheHeplerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks this ID; the string is used in that error's
    // message.
    view = finder.findRequiredView(source, R.id.iv_gray_back, "field 'ivGrayBack' and method 'onClick'");
    target.ivGrayBack = finder.castView(view, R.id.iv_gray_back, "field 'ivGrayBack'");
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitleName = finder.castView(finder.findRequiredView(source, R.id.tv_title_name, "field 'tvTitleName'"), R.id.tv_title_name, "field 'tvTitleName'");
    target.tvBarMenu = finder.castView(finder.findRequiredView(source, R.id.tv_bar_menu, "field 'tvBarMenu'"), R.id.tv_bar_menu, "field 'tvBarMenu'");
    view = finder.findRequiredView(source, R.id.btn_helper, "field 'btnHelper' and method 'onClick'");
    target.btnHelper = finder.castView(view, R.id.btn_helper, "field 'btnHelper'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvAccessTip = finder.castView(finder.findRequiredView(source, R.id.tv_access_tip, "field 'tvAccessTip'"), R.id.tv_access_tip, "field 'tvAccessTip'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields releases the activity's references to the views once unbound.
    target.ivGrayBack = null;
    target.tvTitleName = null;
    target.tvBarMenu = null;
    target.btnHelper = null;
    target.tvAccessTip = null;
  }
}
