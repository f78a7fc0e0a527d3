/*
 * Wires SettingFragment to its inflated layout in the form ButterKnife expects. The constructor
 * looks up each annotated view by id, assigns it to the fragment's field, and routes clicks on the
 * back, about and info views to the matching handler methods. unbind reverses this by nulling the
 * view fields and detaching the click listeners, and it may run only once per binding.
 */
package com.fensabex.lite.internetspeedmeter.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fensabex.lite.internetspeedmeter.R;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here marks the binding as already released.
   */
  private SettingFragment target;

  /**
   * Kept only so that unbind can remove the click listener set on it.
   */
  private View backView;

  private View aboutView;

  private View infoView;

  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, when the id is absent from the layout or
    // the view has another type, so a layout mismatch shows up at bind time rather than as a later
    // null.
    target.switch_notification = Utils.findRequiredViewAsType(source, R.id.switch_notification, "field 'switch_notification'", Switch.class);
    target.switch_lock_screen = Utils.findRequiredViewAsType(source, R.id.switch_lock_screen, "field 'switch_lock_screen'", Switch.class);
    target.switch_wifi_usage = Utils.findRequiredViewAsType(source, R.id.switch_wifi_usage, "field 'switch_wifi_usage'", Switch.class);
    target.switch_up_down_speed = Utils.findRequiredViewAsType(source, R.id.switch_up_down_speed, "field 'switch_up_down_speed'", Switch.class);
    target.switch_start_boot = Utils.findRequiredViewAsType(source, R.id.switch_start_boot, "field 'switch_start_boot'", Switch.class);
    target.liner_show_wifi = Utils.findRequiredViewAsType(source, R.id.liner_show_wifi, "field 'liner_show_wifi'", LinearLayout.class);
    target.liner_lock_screen = Utils.findRequiredViewAsType(source, R.id.liner_lock_screen, "field 'liner_lock_screen'", LinearLayout.class);
    target.liner_up_down = Utils.findRequiredViewAsType(source, R.id.liner_up_down, "field 'liner_up_down'", LinearLayout.class);
    target.txt_show_wifi = Utils.findRequiredViewAsType(source, R.id.txt_show_wifi, "field 'txt_show_wifi'", TextView.class);
    target.txt_lock_screen = Utils.findRequiredViewAsType(source, R.id.txt_lock_screen, "field 'txt_lock_screen'", TextView.class);
    target.txt_up_down = Utils.findRequiredViewAsType(source, R.id.txt_up_down, "field 'txt_up_down'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'OnBackClick'");
    backView = view;
    // DebouncingOnClickListener drops further clicks until the pending one has been handled, so a
    // quick double tap does not navigate twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.liner_about, "method 'OnAboutClick'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnAboutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.liner_info, "method 'OnInfoClick'");
    infoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnInfoClick();
      }
    });
  }

  @Override
  public void unbind() {
    SettingFragment target = this.target;
    // A second unbind throws instead of silently doing nothing, because the first call already
    // cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switch_notification = null;
    target.switch_lock_screen = null;
    target.switch_wifi_usage = null;
    target.switch_up_down_speed = null;
    target.switch_start_boot = null;
    target.liner_show_wifi = null;
    target.liner_lock_screen = null;
    target.liner_up_down = null;
    target.txt_show_wifi = null;
    target.txt_lock_screen = null;
    target.txt_up_down = null;

    // Removing the listeners drops the anonymous classes' references to the fragment, so the views
    // no longer keep it reachable.
    backView.setOnClickListener(null);
    backView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    infoView.setOnClickListener(null);
    infoView = null;
  }
}
