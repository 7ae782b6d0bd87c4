/*
 * Binds the timezone screen's views to the activity's fields and sends clicks from the back
 * button, the daylight toggle and the timezone row to its one onClick method, while unbind clears
 * the same fields. Every lookup uses findRequiredView, so a layout that lacks any of these ids
 * fails when bind runs instead of leaving a field null.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshTimeZone;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tallevan.TalleVan.R;

public class MeshTimezoneActivity$$ViewBinder<T extends MeshTimezoneActivity>
  implements ButterKnife.ViewBinder<T>
{
  /**
   * Runs once, after the activity has set its content view, because it looks up views by id in
   * source.
   */
  public void bind(final ButterKnife.Finder finder, final T target, Object source)
  {
    // localView is kept so that the same view can be stored in the field and also given a click
    // listener.
    View localView = (View)finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = ((ImageButton)finder.castView(localView, R.id.btn_back, "field 'btnBack'"));
    // Butter Knife's debouncing listener filters rapid repeat clicks before it forwards a click to
    // target.onClick.
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View view)
      {
        target.onClick(view);
      }
    });
    target.headerTitle = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'"), R.id.header_title, "field 'headerTitle'"));
    target.tvTimeZoneLocation = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_timezone_location, "field 'tvTimeZoneLocation'"), R.id.tv_timezone_location, "field 'tvTimeZoneLocation'"));
    target.tvTime = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'"), R.id.tv_time, "field 'tvTime'"));
    // localView is reused for the toggle, which needs both a field and a listener, just as the
    // back button does.
    localView = (View)finder.findRequiredView(source, R.id.switch_btn, "field 'switchDaylightBtn' and method 'onClick'");
    target.switchDaylightBtn = ((ToggleButton)finder.castView(localView, R.id.switch_btn, "field 'switchDaylightBtn'"));
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View view)
      {
        target.onClick(view);
      }
    });
    target.allLayout = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout, "field 'allLayout'"), R.id.layout, "field 'allLayout'"));
    target.daylightLayout = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.daylight_layout, "field 'daylightLayout'"), R.id.daylight_layout, "field 'daylightLayout'"));
    ((View)finder.findRequiredView(source, R.id.timezone_choice_layout, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener()
    {
      // The timezone row is looked up only to attach this listener and no field stores it, so
      // unbind has nothing to clear for it.
      public void doClick(View view)
      {
        target.onClick(view);
      }
    });
  }
  
  /**
   * Drops the activity's references to the views; the listeners already set on those views stay in
   * place.
   */
  public void unbind(T target)
  {
    target.btnBack = null;
    target.headerTitle = null;
    target.tvTimeZoneLocation = null;
    target.tvTime = null;
    target.switchDaylightBtn = null;
    target.allLayout = null;
    target.daylightLayout = null;
  }
}
