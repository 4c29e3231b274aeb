// Stand-in for the me.winds.widget bottom tab bar (cluster.tabbar.TabBar): only what this app calls.
package me.winds.widget.cluster.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** Horizontal row of equal-width RealizeTabItems; the first item starts selected. */
public class TabBar extends LinearLayout {

    private final List<RealizeTabItem> items = new ArrayList<>();
    private int currentPosition = 0;
    private OnSimpleTabSelectedListener onTabSelectedListener;

    public TabBar(Context context) {
        this(context, null);
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public TabBar addItem(RealizeTabItem item) {
        final int position = items.size();
        items.add(item);
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        item.setChecked(position == currentPosition);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(position);
            }
        });
        return this;
    }

    public void setOnTabSelectedListener(OnSimpleTabSelectedListener listener) {
        this.onTabSelectedListener = listener;
    }

    public RealizeTabItem getItem(int position) {
        return items.get(position);
    }

    private void setCurrentItem(int position) {
        if (position == currentPosition) return;
        int prePosition = currentPosition;
        currentPosition = position;
        for (int i = 0; i < items.size(); i++) items.get(i).setChecked(i == position);
        if (onTabSelectedListener != null) onTabSelectedListener.onTabSelected(position, prePosition);
    }
}
