// Stand-in for the me.winds.widget tab item (cluster.tabbar.RealizeTabItem): only what this app calls.
package me.winds.widget.cluster.tabbar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

/** Icon over title, with a red badge (count or dot) at the icon's top right. */
public class RealizeTabItem extends FrameLayout {

    private final ImageView icon;
    private final TextView title;
    private final TextView badge;
    private int normalRes, selectedRes;
    private boolean checked;

    public RealizeTabItem(Context context) {
        this(context, null);
    }

    public RealizeTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        icon = new ImageView(context);
        box.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        box.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        badge = new TextView(context);
        badge.setTextColor(0xFFFFFFFF);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        badge.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFC4450);
        bg.setCornerRadius(dp(8));
        badge.setBackground(bg);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.leftMargin = dp(22);
        lp.topMargin = dp(2);
        addView(badge, lp);
        badge.setVisibility(View.GONE);
    }

    public RealizeTabItem init(@DrawableRes int normal, @DrawableRes int selected, String text) {
        normalRes = normal;
        selectedRes = selected;
        title.setText(text);
        setChecked(checked);
        return this;
    }

    /** num > 0 shows the count (99+ above 99), otherwise hides the badge. */
    public void setMessage(int num) {
        if (num <= 0) {
            badge.setVisibility(View.GONE);
            return;
        }
        badge.setText(num > 99 ? "99+" : String.valueOf(num));
        badge.setMinWidth(dp(16));
        badge.setMinHeight(dp(16));
        badge.setPadding(dp(4), 0, dp(4), 0);
        setBadgeSize(LayoutParams.WRAP_CONTENT);
        badge.setVisibility(View.VISIBLE);
    }

    public void setDot(boolean visible) {
        badge.setText("");
        badge.setMinWidth(0);
        badge.setMinHeight(0);
        badge.setPadding(0, 0, 0, 0);
        setBadgeSize(dp(8));
        badge.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void setChecked(boolean checked) {
        this.checked = checked;
        int res = checked ? selectedRes : normalRes;
        if (res != 0) icon.setImageResource(res);
        title.setTextColor(checked ? 0xFF266FED : 0xFF999999);
        setSelected(checked);
    }

    private void setBadgeSize(int size) {
        LayoutParams lp = (LayoutParams) badge.getLayoutParams();
        lp.width = size;
        lp.height = size;
        badge.setLayoutParams(lp);
    }

    private int dp(float value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()) + 0.5f);
    }
}
