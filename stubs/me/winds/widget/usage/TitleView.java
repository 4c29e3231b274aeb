// Stand-in for the me.winds.widget title bar (usage.TitleView): only what this app and its framework call.
package me.winds.widget.usage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;

/**
 * Root of the app layout wrapper_title; its children come from that layout. The title is the
 * child TextView tagged "title"; the other members address children by id.
 */
public class TitleView extends LinearLayout {

    public TitleView(Context context) {
        super(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TitleView setTitle(CharSequence title) {
        View view = findViewWithTag("title");
        if (view instanceof TextView) ((TextView) view).setText(title);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int id) {
        return (T) findViewById(id);
    }

    public TitleView setText(@IdRes int id, CharSequence text) {
        TextView view = getView(id);
        if (view != null) view.setText(text);
        return this;
    }

    /** true: VISIBLE, false: GONE */
    public TitleView setVisible(@IdRes int id, boolean visible) {
        View view = getView(id);
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public TitleView setChildClickListener(@IdRes int id, View.OnClickListener listener) {
        View view = getView(id);
        if (view != null) view.setOnClickListener(listener);
        return this;
    }
}
