/*
 * Binds the four views of one usage row to its ViewHolder and later releases them. The constructor
 * looks up the required views in the inflated row and stores them in the holder's fields. unbind
 * nulls those fields, and a second call throws.
 */
package com.fensabex.lite.internetspeedmeter.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fensabex.lite.internetspeedmeter.R;

public class DataUsageFragment$MyDataAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the views. unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private DataUsageFragment.MyDataAdapter.ViewHolder target;

  @UiThread
  public DataUsageFragment$MyDataAdapter$ViewHolder_ViewBinding(DataUsageFragment.MyDataAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the row lacks the id or the view has another type, and the message
    // names the field.
    target.liner_item = Utils.findRequiredViewAsType(source, R.id.liner_item, "field 'liner_item'", LinearLayout.class);
    target.txt_w_data = Utils.findRequiredViewAsType(source, R.id.txt_w_data, "field 'txt_w_data'", TextView.class);
    target.txt_m_data = Utils.findRequiredViewAsType(source, R.id.txt_m_data, "field 'txt_m_data'", TextView.class);
    target.txt_date = Utils.findRequiredViewAsType(source, R.id.txt_date, "field 'txt_date'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DataUsageFragment.MyDataAdapter.ViewHolder target = this.target;
    // A cleared target means unbind already ran, so the second call fails here instead of nulling
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.liner_item = null;
    target.txt_w_data = null;
    target.txt_m_data = null;
    target.txt_date = null;
  }
}
