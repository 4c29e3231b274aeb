/*
 * Bottom dialog holding a single wheel of strings, from which the caller reads the chosen entry.
 * The constructor stores the list and fills the wheel. The two getters then read the wheel's
 * current index, returning null or -1 when the list or the view helper is missing.
 */
package com.renvato.project.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.view.WrapperDialog;
import com.renvato.project.R;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;
import me.winds.widget.usage.wheel.WheelView;

public class SimpleSelector extends WrapperDialog {

    List<String> data;

    public SimpleSelector(Context context, List<String> data) {
        super(context, R.style.BottomDialogTheme);
        // Uses the dialog that the superclass constructor set up, so it runs before data is even
        // assigned.
        dialog.getWindow().setWindowAnimations(R.style.TransDialogAnim);
        this.data = data;
        init();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_simple_selector;
    }

    @Override
    protected void setDialogParams(Dialog dialog) {
        // Height is fixed at 250 dp, and the dialog sits at the bottom.
        setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, AutoSizeUtils.dp2px(context, 250), Gravity.BOTTOM);
    }

    @Override
    public void help(ViewHelper helper) {
        WheelView wv_simple = helper.getView(R.id.wv_simple);
        wv_simple.setOverScrollMode(View.OVER_SCROLL_NEVER);
        wv_simple.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

            @Override
            public void onSelected(int selectedIndex, String item) {
            }

        });
    }

    /**
     * Runs from the constructor, so it fills the wheel only if the helper already exists at that
     * point; otherwise nothing is set here.
     */
    private void init () {
        if (helper != null) {
            WheelView wv_simple = helper.getView(R.id.wv_simple);
            wv_simple.setOffset(2);
            wv_simple.setItems(data);
        }
    }

    public String getSelected() {
        if (data == null || helper == null) {
            return null;
        }
        WheelView wv_simple = helper.getView(R.id.wv_simple);
        // The index comes straight from the wheel and is used to index data, so data must match
        // the items handed to the wheel.
        return data.get(wv_simple.getSeletedIndex());
    }

    public int getSelectedIndex() {
        if (data == null || helper == null) {
            return -1;
        }
        WheelView wv_simple = helper.getView(R.id.wv_simple);
        return wv_simple.getSeletedIndex();
    }


}
