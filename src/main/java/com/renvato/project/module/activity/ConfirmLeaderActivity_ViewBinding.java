package com.renvato.project.module.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.renvato.project.R;

public class ConfirmLeaderActivity_ViewBinding implements Unbinder {
    private ConfirmLeaderActivity target;

    @UiThread
    public ConfirmLeaderActivity_ViewBinding(ConfirmLeaderActivity target) {
        // With no explicit root, views are looked up under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ConfirmLeaderActivity_ViewBinding(ConfirmLeaderActivity target, View source) {
        this.target = target;

        // Throws if the layout has no qmui_iv_avatar of this type.
        target.qmui_iv_avatar = Utils.findRequiredViewAsType(source, R.id.qmui_iv_avatar, "field 'qmui_iv_avatar'", QMUIRadiusImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ConfirmLeaderActivity target = this.target;
        // The target is cleared before views are nulled, so a second unbind is detected and
        // throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.qmui_iv_avatar = null;
    }
}
