/*
 * Shows a narrow pop-up menu whose top-left corner sits at a given screen point, with one row per
 * string in the list. The constructor stores the list and point, positions the window, then builds
 * the rows into the menu container. Tapping a row reports its list index to the listener set
 * through setListener and closes the menu; the cancel view only closes it.
 */
package com.renvato.project.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.view.WrapperDialog;
import com.renvato.project.R;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 菜单弹窗，显示在指定坐标处
 */

public class MenuDialog extends WrapperDialog {

    private OnConfirmListener listener;
    private List<String> data;

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog, View view, int index);
    }

    /**
     * x and y are assigned before setDialogParams runs here so the window takes the point's
     * coordinates; while super(context) runs, these fields still hold 0. init() then relies on the
     * base class helper, and if that is null no rows are built.
     */
    public MenuDialog(Context context, List<String> data, Point point) {
        super(context);
        this.data = data;
        x = point.x;
        y = point.y;
        setDialogParams(dialog);
        init();
    }

    private int x;
    private int y;

    private void init() {
        if (helper != null) {
            LinearLayout container = helper.getView(R.id.layout_menu_container);
            container.removeAllViews();
            // A row is added for every entry, including empty ones, so the child order matches the
            // list order.
            for (int i = 0; i < data.size(); i++) {
                String text = data.get(i);
                addMenuItem(container, i, text);
            }
        }
    }

    //添加TextView
    private void addMenuItem(LinearLayout container, int position, String text) {
        View view = View.inflate(context, R.layout.item_menu, null);
        TextView textview = view.findViewById(R.id.tv_text);
        textview.setText(String.format("%1$s", text));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , AutoSizeUtils.dp2px(context, 48));
        view.setLayoutParams(params);
        container.addView(view);
        // Empty or null text still adds a row but hides it with GONE, which keeps each later row's
        // index equal to its list position: for ["Copy", "", "Delete"], tapping Delete reports 2.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        }
        // The position is stored on the TextView so the shared click code can read it back from v.
        textview.setTag(position);
        textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                // The menu is dismissed after a tap whether or not a listener was set.
                if (listener != null) {
                    listener.onConfirm(dialog, v, index);
                }
                dismiss();
            }
        });
    }

    public WrapperDialog setListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_menu;
    }

    @Override
    protected void setDialogParams(Dialog dialog) {
        // With LEFT|TOP gravity the window's x and y act as offsets from the top-left, so the
        // menu's corner lands on the point. The width is 100 dp and the height follows the rows.
        setDialogParams(dialog, AutoSizeUtils.dp2px(context, 100), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = x;
        params.y = y;
        window.setAttributes(params);
    }

    @Override
    public void help(ViewHelper helper) {
        helper.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


}
