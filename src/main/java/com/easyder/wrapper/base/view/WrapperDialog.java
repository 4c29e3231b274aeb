/*
 * Holds one plain Dialog built from a subclass layout. Subclasses fill it through a ViewHelper and
 * size it in setDialogParams, and the same Dialog object is reused for every show and dismiss.
 */
package com.easyder.wrapper.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;

import com.easyder.wrapper.base.adapter.ViewHelper;

/**
 * 对话框包装(不是 Dialog 子类)：构造时创建 dialog、填充 getLayoutRes()、help(helper)、
 * setDialogParams(dialog)；可多次 show()。
 */
public abstract class WrapperDialog {
    protected Context context;
    protected Dialog dialog;
    protected ViewHelper helper;

    public interface HelperCallback {
        void help(Dialog dialog, ViewHelper helper);
    }

    public WrapperDialog(Context context) {
        this(context, 0);
    }

    /**
     * getLayoutRes, help and setDialogParams run inside this constructor, before the subclass
     * constructor body and field initializers, so none of them may rely on subclass fields.
     */
    public WrapperDialog(Context context, @StyleRes int style) {
        this.context = context;
        // A style of 0 makes Dialog use its default theme.
        dialog = new Dialog(context, style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is inflated without a parent, so its root's layout size is dropped and the
        // window size has to come from setDialogParams.
        View view = LayoutInflater.from(context).inflate(getLayoutRes(), null);
        dialog.setContentView(view);
        // The transparent window background lets only the layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        helper = new ViewHelper(view);
        help(helper);
        setDialogParams(dialog);
    }

    @LayoutRes
    public abstract int getLayoutRes();

    protected abstract void setDialogParams(Dialog dialog);

    /**
     * width/height 可为具体像素或 MATCH_PARENT(-1)/WRAP_CONTENT(-2)
     */
    protected void setDialogParams(Dialog dialog, int width, int height, int gravity) {
        Window window = dialog.getWindow();
        window.setLayout(width, height);
        window.setGravity(gravity);
    }

    public abstract void help(ViewHelper helper);

    /**
     * 立即对已填充的布局执行回调
     */
    public void addHelperCallback(HelperCallback callback) {
        // The callback runs once, right away, and is not stored for later shows.
        callback.help(dialog, helper);
    }

    public WrapperDialog show() {
        dialog.show();
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
