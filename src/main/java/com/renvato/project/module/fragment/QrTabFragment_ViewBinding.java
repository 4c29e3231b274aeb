package com.renvato.project.module.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvato.project.R;

/**
 * Holds the fragment only between bind and unbind; unbind clears it and the view field.
 */
public class QrTabFragment_ViewBinding implements Unbinder {
  private QrTabFragment target;

  @UiThread
  public QrTabFragment_ViewBinding(QrTabFragment target, View source) {
    this.target=target;
    // Throws if the layout has no iv_qr view or it is not an ImageView.
    target.iv_qr=Utils.findRequiredViewAsType(source, R.id.iv_qr, "field 'iv_qr'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QrTabFragment target=this.target;
    // The target is nulled below, so a second unbind call throws here.
    if(target==null) throw new IllegalStateException("Bindings already cleared.");
    this.target=null;
    target.iv_qr=null;
  }
}
