package com.renvato.project.module.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvato.project.R;

/**
 * Binds the views and click handler of AddLeaderActivity, and releases them in unbind().
 */
public class AddLeaderActivity_ViewBinding implements Unbinder {
  private AddLeaderActivity target;

  private View btnNextView;

  @UiThread
  public AddLeaderActivity_ViewBinding(AddLeaderActivity target) {
    // Looks views up under the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddLeaderActivity_ViewBinding(final AddLeaderActivity target, View source) {
    this.target = target;

    View view;
    target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onViewClicked'");
    target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", TextView.class);
    btnNextView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so
    // onViewClicked is not run twice by a double tap.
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
    AddLeaderActivity target = this.target;
    // A second unbind() throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_code = null;
    target.btn_next = null;

    // The listener is cleared so the button stops calling into the finished activity.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
