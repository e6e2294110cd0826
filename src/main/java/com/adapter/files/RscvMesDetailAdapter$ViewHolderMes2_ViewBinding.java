/*
 * Links a ViewHolderMes2 to its four views, looking each id up in the source view and storing it
 * in the holder, failing if one is missing or of the wrong type. unbind nulls the four fields and
 * forgets the holder; a second unbind throws IllegalStateException.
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

import de.hdodenhof.circleimageview.CircleImageView;

public class RscvMesDetailAdapter$ViewHolderMes2_ViewBinding implements Unbinder {
  private RscvMesDetailAdapter.ViewHolderMes2 target;

  @UiThread
  public RscvMesDetailAdapter$ViewHolderMes2_ViewBinding(RscvMesDetailAdapter.ViewHolderMes2 target,
      View source) {
    this.target = target;

    target.tvData = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tvData'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    // Unlike the sender's layout, this one must also contain img_avata as a CircleImageView.
    target.imgAvata = Utils.findRequiredViewAsType(source, R.id.img_avata, "field 'imgAvata'", CircleImageView.class);
    target.rscvImg = Utils.findRequiredViewAsType(source, R.id.rscv_img, "field 'rscvImg'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RscvMesDetailAdapter.ViewHolderMes2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvData = null;
    target.tvDate = null;
    target.imgAvata = null;
    target.rscvImg = null;
  }
}
