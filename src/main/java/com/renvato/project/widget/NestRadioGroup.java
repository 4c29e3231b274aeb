/*
 * Keeps at most one RadioButton checked among all buttons anywhere inside it, not only among
 * direct children. Every added view is walked: buttons get a shared check listener, and groups get
 * a hierarchy listener so that buttons added later are hooked too. The selection is held as the
 * checked button's ID and is looked up again with findViewById when that button must be unchecked.
 */
package com.renvato.project.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可嵌套的 RadioGroup：任意层级下的 RadioButton 互斥选中
 */
public class NestRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(NestRadioGroup group, int checkedId);
    }

    private int mCheckedId = View.NO_ID;
    /**
     * Set while this class changes button states itself, so the check listener ignores the events
     * those changes cause.
     */
    private boolean mProtectFromCheckedChange;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mProtectFromCheckedChange || !isChecked) return;
            mProtectFromCheckedChange = true;
            if (mCheckedId != View.NO_ID && mCheckedId != buttonView.getId()) {
                setCheckedStateForView(mCheckedId, false);
            }
            mProtectFromCheckedChange = false;
            // The flag is cleared before setCheckedId, so the outside listener runs after the old
            // button has already been unchecked.
            setCheckedId(buttonView.getId());
        }
    };

    // 嵌套的 ViewGroup 之后再添加的子 View 也要接入
    private final OnHierarchyChangeListener mNestedHierarchyListener = new OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            hookRadioButtons(child);
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    };

    public NestRadioGroup(Context context) {
        super(context);
    }

    public NestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    public void check(int id) {
        // Checking the current ID again does nothing; check(View.NO_ID) clears the selection and
        // still notifies the listener.
        if (id != View.NO_ID && id == mCheckedId) return;
        mProtectFromCheckedChange = true;
        if (mCheckedId != View.NO_ID) {
            setCheckedStateForView(mCheckedId, false);
        }
        if (id != View.NO_ID) {
            setCheckedStateForView(id, true);
        }
        mProtectFromCheckedChange = false;
        setCheckedId(id);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        hookRadioButtons(child);
    }

    private void hookRadioButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            if (button.getId() == View.NO_ID) {
                // A button without an ID gets a generated one, because the selection is tracked by
                // ID.
                button.setId(View.generateViewId());
            }
            // This replaces any check listener the button had; a nested group's own hierarchy
            // listener is replaced the same way.
            button.setOnCheckedChangeListener(mChildListener);
            if (button.isChecked()) {
                // A button that is already checked when added takes over the selection, so with
                // two pre-checked buttons the one added last wins.
                mChildListener.onCheckedChanged(button, true);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            group.setOnHierarchyChangeListener(mNestedHierarchyListener);
            for (int i = 0; i < group.getChildCount(); i++) {
                hookRadioButtons(group.getChildAt(i));
            }
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // Searches the whole subtree; if the button has been removed, nothing is found and the
        // call does nothing.
        View view = findViewById(viewId);
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(checked);
        }
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, id);
        }
    }
}
