/*
 * Links a ViewHolderMes1 to its views: the constructor looks up tv_data, tv_date and rscv_img in
 * the source view and stores them in the holder's fields, failing if any is missing or of the
 * wrong type. unbind nulls those fields and drops the holder, and a second call throws
 * IllegalStateException.
 */
package com.adapter.files;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrilio.lite.R;

public class RscvMesDetailAdapter$ViewHolderMes1_ViewBinding implements Unbinder {
  private RscvMesDetailAdapter.ViewHolderMes1 target;

  @UiThread
  public RscvMesDetailAdapter$ViewHolderMes1_ViewBinding(RscvMesDetailAdapter.ViewHolderMes1 target,
      View source) {
    this.target = target;

    target.tvData = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tvData'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.rscvImg = Utils.findRequiredViewAsType(source, R.id.rscv_img, "field 'rscvImg'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RscvMesDetailAdapter.ViewHolderMes1 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvData = null;
    target.tvDate = null;
    target.rscvImg = null;
  }
}
