/*
 * Binds the four views of one version row into an UpdateVersionAdapter.VersionHolder for
 * ButterKnife. bind looks up each required view by id in the source, casts it, and stores it in
 * the matching holder field. unbind clears the same four fields. findRequiredView throws with the
 * quoted field name when an id is missing from the row layout.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshUpdate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tallevan.TalleVan.R;

public class UpdateVersionAdapter$VersionHolder$$ViewBinder<T extends UpdateVersionAdapter.VersionHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_dev_icon, "field 'ivDevIcon'");
    target.ivDevIcon = (ImageView) finder.castView(view, R.id.iv_dev_icon, "field 'ivDevIcon'");
    view = finder.findRequiredView(source, R.id.tv_nova_location, "field 'tvNovaLocation'");
    target.tvNovaLocation = (TextView) finder.castView(view, R.id.tv_nova_location, "field 'tvNovaLocation'");
    view = finder.findRequiredView(source, R.id.tv_nova_version, "field 'tvNovaVersion'");
    target.tvNovaVersion = (TextView) finder.castView(view, R.id.tv_nova_version, "field 'tvNovaVersion'");
    view = finder.findRequiredView(source, R.id.iv_new_version, "field 'ivNewVersion'");
    target.ivNewVersion = (ImageView) finder.castView(view, R.id.iv_new_version, "field 'ivNewVersion'");
  }

  /**
   * Nulling the fields drops the holder's references to the row views it bound.
   */
  @Override public void unbind(T target) {
    target.ivDevIcon = null;
    target.tvNovaLocation = null;
    target.tvNovaVersion = null;
    target.ivNewVersion = null;
  }
}
