// Stand-in for ConvenientBanner's Holder (com.bigkoo.convenientbanner.holder): one banner page; the
// constructor hands the page view to initView, updateUI fills it with an item.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public abstract class Holder<T> {
    public final View itemView;

    public Holder(View itemView) {
        this.itemView = itemView;
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
