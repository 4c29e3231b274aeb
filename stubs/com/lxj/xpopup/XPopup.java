// Stand-in for XPopup (com.lxj.xpopup.XPopup, v2.2.x API): only the Builder chain the app calls.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** 弹窗随软键盘上移；本替身的弹窗不含输入框，设置仅被接受。 */
        public Builder moveUpToKeyboard(Boolean isMoveUp) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            // Returns the view untouched; no builder options reach it.
            return popupView;
        }
    }
}
