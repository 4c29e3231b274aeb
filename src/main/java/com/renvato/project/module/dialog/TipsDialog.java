/*
 * Shows a fixed-size, centred confirmation dialog with a message and confirm and cancel buttons.
 * help always makes the cancel button dismiss the dialog. setUp adds a callback that fills the
 * texts from a positional array and routes confirm taps to the caller's listener, which must close
 * the dialog itself if that is wanted.
 */
package com.renvato.project.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.view.WrapperDialog;
import com.renvato.project.R;
import com.renvato.project.widget.RoundLinearLayout2;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class TipsDialog extends WrapperDialog {
    public TipsDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_tips;
    }

    @Override
    protected void setDialogParams(Dialog dialog) {
        // 250 by 123 dp, converted to pixels and centred.
        setDialogParams(dialog, AutoSizeUtils.dp2px(context, 250),
                AutoSizeUtils.dp2px(context, 123), Gravity.CENTER);
    }

    @Override
    public void help(ViewHelper helper) {
        RoundLinearLayout2 parent = helper.getView(R.id.rll_parent);
        // Cancel always just dismisses; a third setUp argument changes only its label.
        helper.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Index 0 of args is the message, 1 the confirm label and 2 the cancel label. Extra entries
     * are skipped and absent ones keep the layout's text, so setUp(l, "Log out?") changes only the
     * message. listener must be non-null because a confirm tap calls it directly.
     */
    public WrapperDialog setUp(final OnConfirmListener listener, final String... args) {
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
                helper.setOnClickListener(R.id.tv_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onConfirm(dialog, v);
                    }
                });

            }
        });
        return this;
    }

    @Override
    public WrapperDialog show() {
        return super.show();
    }

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog, View view);
    }
}
