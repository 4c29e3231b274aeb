package com.renvato.project.module.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvato.project.R;

/**
 * Binds both buttons' clicks to onViewClicked. The views are kept in fields so unbind can detach
 * their listeners.
 */
public class PayOrderSuccessActivity_ViewBinding implements Unbinder {
  private PayOrderSuccessActivity target;

  private View view7f0902d6;

  private View view7f0902c1;

  @UiThread
  public PayOrderSuccessActivity_ViewBinding(PayOrderSuccessActivity target) {
    // The window's decor view is used as the root for finding the bound views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayOrderSuccessActivity_ViewBinding(final PayOrderSuccessActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout. The string names the method in
    // that error.
    view = Utils.findRequiredView(source, R.id.tv_orderlist, "method 'onViewClicked'");
    view7f0902d6 = view;
    // The debouncing listener drops rapid repeat taps, so onViewClicked is not run twice for one
    // quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_home, "method 'onViewClicked'");
    view7f0902c1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding twice throws. The target is cleared first, so even a failing listener reset cannot
    // allow a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0902d6.setOnClickListener(null);
    view7f0902d6 = null;
    view7f0902c1.setOnClickListener(null);
    view7f0902c1 = null;
  }
}
