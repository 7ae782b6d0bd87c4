/*
 * Binds the checking screen's views to the Activity's fields by resource id and wires three of
 * them to the Activity's onClick. Each view is looked up with findRequiredView, so a layout
 * missing any of these ids fails at bind time with a message naming the field, and castView
 * converts the view to the field's declared type. unbind clears every bound field so the Activity
 * keeps no references to the views once unbound.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshGuide.GuideCheckingWan;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tallevan.TalleVan.R;

public class GuideCheckingWanActivity$$ViewBinder<T extends GuideCheckingWanActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view found once is used both for the field and for the click listener.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
    // DebouncingOnClickListener ignores a second click arriving before the first has been
    // processed; doClick forwards the view so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvSave = finder.castView(finder.findRequiredView(source, R.id.tv_save, "field 'tvSave'"), R.id.tv_save, "field 'tvSave'");
    target.headerTitle = finder.castView(finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'"), R.id.header_title, "field 'headerTitle'");
    target.mCheckWan = finder.castView(finder.findRequiredView(source, R.id.img_guide_checking_wan, "field 'mCheckWan'"), R.id.img_guide_checking_wan, "field 'mCheckWan'");
    target.ivRotate = finder.castView(finder.findRequiredView(source, R.id.iv_rotate, "field 'ivRotate'"), R.id.iv_rotate, "field 'ivRotate'");
    target.ivNetBreak = finder.castView(finder.findRequiredView(source, R.id.iv_net_break, "field 'ivNetBreak'"), R.id.iv_net_break, "field 'ivNetBreak'");
    target.textCheckingType = finder.castView(finder.findRequiredView(source, R.id.text_checking_type, "field 'textCheckingType'"), R.id.text_checking_type, "field 'textCheckingType'");
    target.tvHelpTip = finder.castView(finder.findRequiredView(source, R.id.tv_help_tip, "field 'tvHelpTip'"), R.id.tv_help_tip, "field 'tvHelpTip'");
    // btnCheckAgain and tvOtherMode get the same forwarding listener, and onClick tells the three
    // views apart by id.
    view = finder.findRequiredView(source, R.id.btn_check_again, "field 'btnCheckAgain' and method 'onClick'");
    target.btnCheckAgain = finder.castView(view, R.id.btn_check_again, "field 'btnCheckAgain'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_other_mode, "field 'tvOtherMode' and method 'onClick'");
    target.tvOtherMode = finder.castView(view, R.id.tv_other_mode, "field 'tvOtherMode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulls each field set in bind; the listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.btnBack = null;
    target.tvSave = null;
    target.headerTitle = null;
    target.mCheckWan = null;
    target.ivRotate = null;
    target.ivNetBreak = null;
    target.textCheckingType = null;
    target.tvHelpTip = null;
    target.btnCheckAgain = null;
    target.tvOtherMode = null;
  }
}
