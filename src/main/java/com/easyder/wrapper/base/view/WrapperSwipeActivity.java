/*
 * Activity that sees every touch before its views do and closes itself on a rightward swipe that
 * began near the left edge. ACTION_DOWN decides whether tracking starts and ACTION_UP decides
 * whether to finish. Moves pass through untouched, so child views keep scrolling during the
 * gesture.
 */
package com.easyder.wrapper.base.view;

import android.view.MotionEvent;

import com.easyder.wrapper.base.presenter.MvpBasePresenter;

/**
 * 可右滑返回的 Activity：从左边缘按下并向右滑过屏宽 1/3 时关闭界面(默认开启)
 */
public abstract class WrapperSwipeActivity<P extends MvpBasePresenter> extends WrapperMvpActivity<P> {
    private static final float EDGE_DP = 24;
    private boolean swipeBackEnable = true;
    private boolean tracking;
    private float downX;
    private float downY;

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnable) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    // EDGE_DP converted to pixels. At density 3, for example, a press must start
                    // within 72 px of the left edge.
                    tracking = downX < EDGE_DP * getResources().getDisplayMetrics().density;
                    break;
                case MotionEvent.ACTION_UP:
                    float dx = ev.getX() - downX;
                    // The swipe must cover more than a third of the window width, with less
                    // vertical than horizontal travel. On a 1080 px wide window, for example, the
                    // finger must move more than 360 px to the right.
                    if (tracking && dx > getWindow().getDecorView().getWidth() / 3f && Math.abs(ev.getY() - downY) < dx) {
                        tracking = false;
                        // 取消子 View 的这次触摸，避免松手处触发点击
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(ev);
                        finish();
                        return true;
                    }
                    tracking = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    tracking = false;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
