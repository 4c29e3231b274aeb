// Stand-in for BGARefreshLayout's BGANormalRefreshViewHolder (cn.bingoogolapple.refreshlayout): a
// plain text header (下拉刷新 / 释放更新 / 加载中...).
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class BGANormalRefreshViewHolder extends BGARefreshViewHolder {
    private TextView mHeaderView;

    public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }

    @Override
    public View getRefreshHeaderView() {
        if (mHeaderView == null) {
            // The header here is text only. The library's normal holder also shows an arrow that
            // turns on release and a spinning image while refreshing.
            mHeaderView = new TextView(mContext);
            int padding = (int) (15 * mContext.getResources().getDisplayMetrics().density);
            mHeaderView.setPadding(0, padding, 0, padding);
            mHeaderView.setGravity(Gravity.CENTER);
            mHeaderView.setTextColor(Color.GRAY);
            mHeaderView.setTextSize(14);
            changeToIdle();
        }
        return mHeaderView;
    }

    @Override
    public void changeToIdle() {
        mHeaderView.setText("下拉刷新");
    }

    @Override
    public void changeToPullDown() {
        mHeaderView.setText("下拉刷新");
    }

    @Override
    public void changeToReleaseRefresh() {
        mHeaderView.setText("释放更新");
    }

    @Override
    public void changeToRefreshing() {
        mHeaderView.setText("加载中...");
    }
}
