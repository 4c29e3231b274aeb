// Stand-in for MagicIndicator's LinePagerIndicator (…commonnavigator.indicators): a line along the
// bottom under the current title that slides with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Draws a flat bar (3dp tall by default) under the current title, sliding its ends linearly toward
 * the next title's bounds, which it reads straight from the title views; unlike MagicIndicator it
 * has no rounded corners, offsets or easing interpolators.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    /** 线宽 = 标题宽度 */
    public static final int MODE_MATCH_EDGE = 0;
    /** 线宽 = 标题文字宽度 */
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private List<Integer> mColors = new ArrayList<>();
    private List<View> mTitles = new ArrayList<>();
    private int mPosition;
    private float mOffset;

    public LinePagerIndicator(Context context) {
        this(context, null);
    }

    public LinePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mLineHeight = UIUtil.dip2px(context, 3);
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        mTitles = titleViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    private float[] bounds(int index) {
        View v = mTitles.get(Math.max(0, Math.min(index, mTitles.size() - 1)));
        float left = v.getLeft(), right = v.getRight();
        if (mMode == MODE_WRAP_CONTENT && v instanceof TextView) {
            TextView tv = (TextView) v;
            float w = tv.getPaint().measureText(String.valueOf(tv.getText()));
            float center = (left + right) / 2f;
            left = center - w / 2f;
            right = center + w / 2f;
        }
        return new float[]{left, right};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitles.isEmpty() || mPosition >= mTitles.size()) {
            return;
        }
        float[] cur = bounds(mPosition);
        float[] next = bounds(mPosition + 1);
        float left = cur[0] + (next[0] - cur[0]) * mOffset;
        float right = cur[1] + (next[1] - cur[1]) * mOffset;
        if (!mColors.isEmpty()) {
            // The color jumps to the entry for the current position, whereas MagicIndicator blends
            // the current and next colors by the scroll offset.
            mPaint.setColor(mColors.get(mPosition % mColors.size()));
        }
        canvas.drawRect(left, getHeight() - mLineHeight, right, getHeight(), mPaint);
    }
}
