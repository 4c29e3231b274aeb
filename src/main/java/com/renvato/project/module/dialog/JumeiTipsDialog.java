/*
 * Fixed-size centred tip dialog with an icon, a message, and confirm and cancel buttons. help
 * wires cancel to dismiss. setUp adds a callback that fills the texts and icon, routes confirm to
 * a listener and returns the dialog for chaining. The shorter overload uses a default question
 * icon.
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

public class JumeiTipsDialog extends WrapperDialog {
    public JumeiTipsDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_jumei_tips;
    }

    @Override
    protected void setDialogParams(Dialog dialog) {
        // 280 by 171 dp, centred on screen.
        setDialogParams(dialog, AutoSizeUtils.dp2px(context, 280.0F), AutoSizeUtils.dp2px(context, 171.0F), Gravity.CENTER);
    }

    @Override
    public void help(ViewHelper helper) {
        // Cancel only closes the dialog and notifies no listener.
        helper.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public WrapperDialog setUp(OnConfirmListener listener, @DrawableRes int imgRes, String... args) {
        addHelperCallback(new HelperCallback() {
            @Override
            public void help(Dialog dialog, ViewHelper helper) {
                // Position decides the view: the message, then the confirm label, then the cancel
                // label. A fourth or later argument is ignored, and null or no arguments keep the
                // layout's own text.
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
                ImageView iv_logo = helper.getView(R.id.iv_logo);
                iv_logo.setImageResource(imgRes);
                // Confirm leaves the dialog open unless the listener dismisses the dialog it is
                // handed. The listener must be non-null when the button is tapped.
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

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog, View v);
    }

    public WrapperDialog setUp(OnConfirmListener listener, String... args) {
        return setUp(listener, R.drawable.ic_tip_quest, args);
    }
}
