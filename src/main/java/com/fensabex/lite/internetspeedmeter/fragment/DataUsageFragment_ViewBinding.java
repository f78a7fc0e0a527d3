/*
 * Connects the usage screen's list, its two total labels and its back and reset images to the
 * fragment, and later undoes that. The constructor stores the views in the fragment's fields and
 * wraps the two images in debounced click listeners, so quick repeated taps do not call a handler
 * twice. unbind nulls the fields, removes both listeners and throws if called a second time.
 */
package com.fensabex.lite.internetspeedmeter.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fensabex.lite.internetspeedmeter.R;

public class DataUsageFragment_ViewBinding implements Unbinder {
  private DataUsageFragment target;

  /**
   * Kept so that unbind can remove the listener set on the back image.
   */
  private View backView;

  private View resetView;

  @UiThread
  public DataUsageFragment_ViewBinding(final DataUsageFragment target, View source) {
    this.target = target;

    View view;
    target.rv_data_usage = Utils.findRequiredViewAsType(source, R.id.rv_data_usage, "field 'rv_data_usage'", RecyclerView.class);
    target.txt_w_total = Utils.findRequiredViewAsType(source, R.id.txt_w_total, "field 'txt_w_total'", TextView.class);
    target.txt_m_total = Utils.findRequiredViewAsType(source, R.id.txt_m_total, "field 'txt_m_total'", TextView.class);
    // Fetched as a plain View because only its click is used. A missing id still throws, and the
    // message names the handler.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'OnBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_reset, "method 'OnResetClick'");
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnResetClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DataUsageFragment target = this.target;
    // target doubles as the bound flag, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_data_usage = null;
    target.txt_w_total = null;
    target.txt_m_total = null;

    backView.setOnClickListener(null);
    backView = null;
    resetView.setOnClickListener(null);
    resetView = null;
  }
}
