/*
 * Connects the activity's layout views to its fields, sends clicks on the back icon and the
 * upgrade button to the activity's onClick, and clears those fields again on unbind.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshUpdate;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tallevan.TalleVan.R;

public class UpdateControlActivity$$ViewBinder<T extends UpdateControlActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up in source by id; findRequiredView fails with the quoted field
   * description when the view is absent, and castView checks the view's type before it is
   * assigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_gray_back, "field 'ivGrayBack' and method 'onClick'");
    target.ivGrayBack = (ImageView) finder.castView(view, R.id.iv_gray_back, "field 'ivGrayBack'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitleName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title_name, "field 'tvTitleName'"), R.id.tv_title_name, "field 'tvTitleName'");
    target.tvBarMenu = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_bar_menu, "field 'tvBarMenu'"), R.id.tv_bar_menu, "field 'tvBarMenu'");
    target.rvDevVersionList = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_dev_version_list, "field 'rvDevVersionList'"), R.id.rv_dev_version_list, "field 'rvDevVersionList'");
    view = (View) finder.findRequiredView(source, R.id.btn_upgrade, "field 'btnUpgrade' and method 'onClick'");
    target.btnUpgrade = (Button) finder.castView(view, R.id.btn_upgrade, "field 'btnUpgrade'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears every field that bind set, so the activity keeps no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.ivGrayBack = null;
    target.tvTitleName = null;
    target.tvBarMenu = null;
    target.rvDevVersionList = null;
    target.btnUpgrade = null;
  }
}
