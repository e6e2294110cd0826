/*
 * Assigns MesDetailActivity's view fields from views found by id under a root view, and clears
 * them again on unbind.
 */
package com.norrilio.lite;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.view.MTextView;

public class MesDetailActivity_ViewBinding implements Unbinder {
  private MesDetailActivity target;

  @UiThread
  public MesDetailActivity_ViewBinding(MesDetailActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MesDetailActivity_ViewBinding(MesDetailActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted field name is used in
    // that error.
    target.rscvMes = Utils.findRequiredViewAsType(source, R.id.rscv_mes, "field 'rscvMes'", RecyclerView.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnSend'", ImageView.class);
    target.edtMes = Utils.findRequiredViewAsType(source, R.id.edt_mes, "field 'edtMes'", EditText.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.backImgView, "field 'btnBack'", ImageView.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", MTextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    MesDetailActivity target = this.target;
    // The target is nulled on the first call, so a second unbind reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the activity holding no views after unbind.
    target.rscvMes = null;
    target.btnSend = null;
    target.edtMes = null;
    target.btnBack = null;
    target.titleTxt = null;
  }
}
