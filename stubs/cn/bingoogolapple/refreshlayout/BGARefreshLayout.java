// Stand-in for BGARefreshLayout (cn.bingoogolapple.refreshlayout.BGARefreshLayout): a vertical
// LinearLayout around one content view (from XML). Pulling down while the content is at its top shows
// the holder's header and, when released past the header height, starts a refresh; scrolling a
// RecyclerView content to its end asks the delegate to load more. No loading-more footer is drawn.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BGARefreshLayout extends LinearLayout {
    private BGARefreshViewHolder mViewHolder;
    private BGARefreshLayoutDelegate mDelegate;
    private View mHeaderView;
    private View mContentView;
    private int mHeaderHeight;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mDragging;
    private boolean mReleaseToRefresh;
    private float mDownY;
    private final int mTouchSlop;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            setContentView(getChildAt(getChildCount() - 1));
        }
    }

    private void setContentView(View content) {
        mContentView = content;
        // Loading more is started only for RecyclerView content here. The library also detects
        // reaching the bottom in AbsListView, ScrollView and other content kinds.
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                        beginLoadingMore();
                    }
                }
            });
        }
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    public void setRefreshViewHolder(BGARefreshViewHolder refreshViewHolder) {
        if (mContentView == null && getChildCount() > 0) {
            setContentView(getChildAt(getChildCount() - 1));
        }
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mViewHolder = refreshViewHolder;
        mHeaderView = refreshViewHolder.getRefreshHeaderView();
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
        lp.topMargin = -mHeaderHeight;
        addView(mHeaderView, 0, lp);
    }

    /** 是否显示上拉加载更多的视图：本替身不绘制该视图，设置被接受、无效果。 */
    public void setIsShowLoadingMoreView(boolean isShowLoadingMoreView) {
    }

    private void setHeaderOffset(int visibleHeight) {
        if (mHeaderView == null) {
            return;
        }
        LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
        lp.topMargin = visibleHeight - mHeaderHeight;
        mHeaderView.setLayoutParams(lp);
    }

    /** 显示刷新头并回调 delegate 开始刷新。 */
    public void beginRefreshing() {
        if (mRefreshing || mLoadingMore) {
            return;
        }
        mRefreshing = true;
        if (mViewHolder != null) {
            // The header is shown at full height at once here, and endRefreshing hides it at once.
            // The library animates the header into and out of view.
            setHeaderOffset(mHeaderHeight);
            mViewHolder.changeToRefreshing();
        }
        if (mDelegate != null) {
            mDelegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    public void endRefreshing() {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        if (mViewHolder != null) {
            setHeaderOffset(0);
            mViewHolder.changeToIdle();
        }
    }

    private void beginLoadingMore() {
        if (mRefreshing || mLoadingMore || mDelegate == null || mViewHolder == null || !mViewHolder.isLoadingMoreEnabled()) {
            return;
        }
        if (mDelegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            mLoadingMore = true;
        }
    }

    public void endLoadingMore() {
        mLoadingMore = false;
    }

    /** 内容已在顶部且手指下移超过 touchSlop 时开始下拉 */
    private void startPullIfReady(MotionEvent ev) {
        if (!mDragging && mViewHolder != null && !mRefreshing && !mLoadingMore && ev.getY() - mDownY > mTouchSlop
                && (mContentView == null || !mContentView.canScrollVertically(-1))) {
            mDragging = true;
            mDownY = ev.getY();
            mReleaseToRefresh = false;
            mViewHolder.changeToPullDown();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startPullIfReady(ev);
                break;
            default:
                break;
        }
        return mDragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return mViewHolder != null || super.onTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                startPullIfReady(ev);
                if (mDragging) {
                    // 阻尼：手指移动距离的一半
                    int offset = (int) Math.max(0, (ev.getY() - mDownY) / 2);
                    setHeaderOffset(offset);
                    boolean release = offset >= mHeaderHeight;
                    if (release != mReleaseToRefresh) {
                        mReleaseToRefresh = release;
                        if (release) {
                            mViewHolder.changeToReleaseRefresh();
                        } else {
                            mViewHolder.changeToPullDown();
                        }
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mReleaseToRefresh && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        beginRefreshing();
                    } else {
                        setHeaderOffset(0);
                        mViewHolder.changeToIdle();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface BGARefreshLayoutDelegate {
        /** 开始刷新 */
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /** 开始加载更多；返回 true 表示由刷新控件进入加载更多状态，直到 endLoadingMore。 */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }
}
