/*
 * Shows a fixed-size, centred tip dialog with an image, a message and confirm and cancel buttons.
 * A caller calls one of the setUp overloads to register a helper callback, then shows the dialog.
 * That callback fills the views from a string array and wires both buttons to one listener.
 * Neither button closes the dialog by itself; the listener receives the Dialog so it can dismiss
 * it.
 */
package com.renvato.project.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.view.WrapperDialog;
import com.renvato.project.R;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class JumeiTipsDialog2 extends WrapperDialog {
    public JumeiTipsDialog2(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_jumei_tips;
    }

    @Override
    protected void setDialogParams(Dialog dialog) {
        // Sizes the window to 280 by 171 dp, converted to pixels, and centres it.
        setDialogParams(dialog, AutoSizeUtils.dp2px(context, 280),
                AutoSizeUtils.dp2px(context, 171), Gravity.CENTER);
    }

    /**
     * Left empty because all view setup happens in the callback that setUp adds.
     */
    @Override
    public void help(ViewHelper helper) {

    }

    /**
     * args are positional: index 0 sets the message, 1 the confirm label and 2 the cancel label,
     * and any further entries are ignored. An absent entry leaves that view's layout text, so
     * setUp(l, icon, "Delete?", "OK") changes only the message and the confirm label. listener
     * must be non-null, as both clicks call it directly.
     */
    public WrapperDialog setUp(final OnConfirmListener listener, @DrawableRes final int imgRes, final String... args) {
        addHelperCallback(new HelperCallback() {
            @Override
            public void help(Dialog dialog, ViewHelper helper) {
                if (args != null && args.length > 0) {
                    for (int i = 0; i < args.length; i++) {
                        switch (i) {
                            case 0:
                                helper.setText(R.id.tv_content, args[i]);
                                break;
                            case 1:
                                helper.setText(R.id.tv_confirm, args[i]);
                                break;
                            case 2:
                                helper.setText(R.id.tv_cancel, args[i]);
                                break;
                        }
                    }
                }
                // imgRes replaces the logo on every setup; the two-argument overload passes a
                // default.
                ImageView iv_logo = helper.getView(R.id.iv_logo);
                iv_logo.setImageResource(imgRes);
                helper.setOnClickListener(R.id.tv_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onConfirm(dialog, v);
                    }
                });
                helper.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCancel(dialog, v);
                    }
                });
            }
        });
        return this;
    }

    /**
     * Same as the three-argument form, with R.drawable.ic_tip_quest as the logo.
     */
    public WrapperDialog setUp(final OnConfirmListener listener, final String... args) {
        return setUp(listener, R.drawable.ic_tip_quest, args);
    }

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog, View view);

        void onCancel(Dialog dialog, View view);
    }
}
