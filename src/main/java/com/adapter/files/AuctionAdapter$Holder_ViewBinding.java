/*
 * Wires the ten TextView fields of an auction row holder to views found by id in the row's
 * inflated layout, and later detaches them. The constructor looks up each view with
 * `Utils.findRequiredViewAsType`, which fails if a view is absent or of another type. `unbind` may
 * run only once after construction, because it clears `target` first and a second call throws.
 */
package com.adapter.files;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrilio.lite.R;

public class AuctionAdapter$Holder_ViewBinding implements Unbinder {
  private AuctionAdapter.Holder target;

  @UiThread
  public AuctionAdapter$Holder_ViewBinding(AuctionAdapter.Holder target, View source) {
    this.target = target;

    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvThoigian = Utils.findRequiredViewAsType(source, R.id.tvThoigian, "field 'tvThoigian'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.tvSocho = Utils.findRequiredViewAsType(source, R.id.tvSocho, "field 'tvSocho'", TextView.class);
    // The field `tvSokhach` is bound from the id spelled `tvSoKhach`, the same id its `@BindView`
    // names on the holder.
    target.tvSokhach = Utils.findRequiredViewAsType(source, R.id.tvSoKhach, "field 'tvSokhach'", TextView.class);
    target.tvMuangay = Utils.findRequiredViewAsType(source, R.id.tvMuangay, "field 'tvMuangay'", TextView.class);
    target.tvDangbid = Utils.findRequiredViewAsType(source, R.id.tvDangbid, "field 'tvDangbid'", TextView.class);
    target.pricePassenger = Utils.findRequiredViewAsType(source, R.id.pricePassenger, "field 'pricePassenger'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tvPayment = Utils.findRequiredViewAsType(source, R.id.tvPayment, "field 'tvPayment'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuctionAdapter.Holder target = this.target;
    // A null target means `unbind` already ran, so a repeat call fails loudly instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so any later `unbind` call hits the check above.
    this.target = null;

    target.tvTime = null;
    target.tvThoigian = null;
    target.tvContent = null;
    target.tvSocho = null;
    target.tvSokhach = null;
    target.tvMuangay = null;
    target.tvDangbid = null;
    target.pricePassenger = null;
    target.tvStatus = null;
    target.tvPayment = null;
  }
}
