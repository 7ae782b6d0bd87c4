/*
 * Binds the time zone search screen's views and listeners to the activity. bind finds the search
 * field, stores it in etSearch and forwards each text change to the activity's afterTextChanged.
 * It then stores the list view and sends clicks on the cancel view to onClick. unbind clears the
 * two stored view references.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshTimeZone.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tallevan.TalleVan.R;

public class MeshTimeZoneSearchActivity$$ViewBinder<T extends MeshTimeZoneSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method, and appears in the error raised when the
    // layout has no view with this id.
    view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch' and method 'afterTextChanged'");
    target.etSearch = finder.castView(view, R.id.et_search, "field 'etSearch'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The CharSequence from onTextChanged is cast to Editable before it is passed on. The
        // activity method ignores the argument and rereads the field's text itself.
        target.afterTextChanged(
          finder.<Editable>castParam(s, "onTextChanged", 0, "afterTextChanged", 0));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.rv_timezone, "field 'rvTimeZone'");
    target.rvTimeZone = finder.castView(view, R.id.rv_timezone, "field 'rvTimeZone'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    // The debouncing listener drops clicks that arrive while an earlier click is still being
    // handled, so cancel cannot fire twice at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the two stored fields are cleared. The text watcher and click listener stay attached to
   * their views.
   */
  @Override public void unbind(T target) {
    target.etSearch = null;
    target.rvTimeZone = null;
  }
}
