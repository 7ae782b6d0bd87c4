/*
 * Binds each search result row: it finds the location text view in the row layout and stores it on
 * the holder, and unbind clears it again.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshTimeZone.search;

import android.view.View;

import butterknife.ButterKnife;

import com.tallevan.TalleVan.R;

public class MeshTimeZoneSearchActivity$Adapter$Holder$$ViewBinder<T extends MeshTimeZoneSearchActivity.Adapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_timezone_location, "field 'tvTimeZoneLocation'");
    target.tvTimeZoneLocation = finder.castView(view, R.id.tv_timezone_location, "field 'tvTimeZoneLocation'");
  }

  @Override public void unbind(T target) {
    target.tvTimeZoneLocation = null;
  }
}
