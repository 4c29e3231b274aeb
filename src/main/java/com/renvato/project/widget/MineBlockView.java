/*
 * Fills a rounded linear layout with one inflated row per MineVo item, each row showing the item's
 * image and text, and forwards row taps to a listener set by the caller. initContent can be called
 * again to rebuild the rows. setListener may come before or after it, because the listener field
 * is read only when a tap arrives, not when the row is built.
 */
package com.renvato.project.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding3.view.RxView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.renvato.project.R;
import com.renvato.project.module.vo.MineListVo;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class MineBlockView extends QMUIRoundLinearLayout {

    private MineBlockView.OnClickListener listener;

    public MineBlockView(Context context) {
        this(context, null);
    }

    public MineBlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void initContent(List<MineListVo.MineVo> data) {
        // Clears the rows of any earlier call so repeated calls don't stack them. An empty list
        // leaves the layout empty, and data must not be null.
        removeAllViews();
        for (int i=0; i<data.size(); i++) {
            MineListVo.MineVo m = data.get(i);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_mine_list, null);
            ImageView iv_image = view.findViewById(R.id.iv_image);
            TextView tv_text = view.findViewById(R.id.tv_text);
            View view_divide = view.findViewById(R.id.view_divide);

            Glide.with(getContext()).load(m.ll_item.getImage()).into(iv_image);
            tv_text.setText(m.ll_item.getText());

            // Only the first tap within each one-second window reaches the listener, so a quick
            // double tap produces a single click.
            RxView.clicks(view).throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object object) throws Exception {
                            if (listener != null) {
                                listener.click(m);
                            }
                        }
                    });

            addView(view);
        }
    }

    public interface OnClickListener {

        void click(MineListVo.MineVo item);

    }

}
