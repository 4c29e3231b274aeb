/*
 * Shows the user's orders in a paged list with pull-to-refresh and load-more, and lets a child
 * view in a row confirm receipt. onRefresh resets page to 1, and getData posts getOrderList for
 * the current page with page size 10. processData replaces the list for page 1 and appends later
 * pages. onLoadMoreRequested advances page only while it is below totalpage, and onError steps
 * page back when a later page fails. A child click posts receiveGoods and remembers the row, so
 * the success reply can mark that row as status 2.
 */
package com.renvato.project.module.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.base.listener.OnAdapterChildClickListener;
import com.easyder.wrapper.base.listener.OnAdapterClickListener;
import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.core.network.ResponseInfo;
import com.renvato.project.R;
import com.renvato.project.module.adapter.OrderListAdapter;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;
import com.renvato.project.module.vo.OrderListVo;
import com.renvato.project.utils.CommonTools;
import com.renvato.project.utils.RequestParams;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;
import me.winds.widget.usage.TitleView;

/**
 * 订单列表
 */
public class OrderListActivity extends WrapperSwipeActivity<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mNestedRefreshLayout)
    NestedRefreshLayout mNestedRefreshLayout;
    OrderListAdapter adapter;
    /**
     * Page being requested, starting at 1; it is raised before a load-more request is sent, so
     * when a reply arrives it names the page just received.
     */
    private int page;
    /**
     * Computed only from the first page's total; later pages do not update it.
     */
    private int totalpage;
    /**
     * Row whose receive request is pending; it is -1 until a child click sets it.
     */
    private int mClickedPosition = -1;

    private OrderListVo orderListVo;

    public static Intent getIntent(Context context) {
        return new Intent(context, OrderListActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_orderlist;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle("我的订单");

        adapter = new OrderListAdapter();
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setOnAdapterClickListener(new OnAdapterClickListener() {
            @Override
            public void onAdapterClick(View view, int position) {
                // A tap on a row opens the detail screen for that row's order id.
                startActivity(OrderDetailActivity.getIntent(mActivity, adapter.getItem(position).orderId));
            }
        });
        adapter.setOnAdapterChildClickListener(new OnAdapterChildClickListener() {
            @Override
            public void onAdapterChildClick(View view, int position) {
                OrderListVo.OrderVo orderVo = adapter.getItem(position);
                presenter.setNeedDialog(true);
                presenter.postData(
                        "?s=Api_Order/receiveGoods",
                        new RequestParams().putToken().putUserID().put("oid", orderVo.orderId).get(),
                        BaseVo.class
                );
                // The receiveGoods reply handler uses this index, not the response body, to find
                // the row to update.
                mClickedPosition = position;
            }
        });
        mNestedRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected int getTitleState() {
        return 0;
    }

    @Override
    public void showContentView(String methodName, BaseVo data) {
        if (methodName.contains("?s=Api_Order/getOrderList")) {
            processData((OrderListVo) data);
        } else if (methodName.contains("?s=Api_Order/receiveGoods")) {
            // Only the local row changes to status 2; the list is not fetched again.
            adapter.getData().get(mClickedPosition).status = 2;
            adapter.notifyDataSetChanged();
        }
    }

    private void processData(OrderListVo data) {
        // Page 1 replaces the data and ends the pull-to-refresh state; later pages append their
        // items and end the load-more footer.
        if (page == 1) {
            orderListVo = data;
            totalpage = CommonTools.getTotalPage(data.total, 10);
            adapter.setNewData(data.list);
            // An empty first page shows the common empty layout.
            if (adapter.getData().size() == 0) adapter.setEmptyView(getHelperView(mRecyclerView, R.layout.common_empty, null));
            mNestedRefreshLayout.refreshFinish();
        } else {
            adapter.addData(data.list);
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onError(ResponseInfo info) {
        super.onError(info);
        // refreshFinish runs for every failed request, including the receive post, so the refresh
        // state always ends.
        mNestedRefreshLayout.refreshFinish();
        // A failed later page is asked for again when the load-more footer is tapped.
        if (page > 1 && info.getUrl().contains("?s=Api_Order/getOrderList")) {
            // Undoing the increment made in onLoadMoreRequested keeps page at the last page that
            // loaded.
            page--;
            adapter.loadMoreFail();
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        onRefresh();
    }

    @OnClick({})
    public void onViewClicked(View view) {
    }

    @Override
    public void onLoadMoreRequested() {
        // With totalpage 3 and page 2, page becomes 3 and that page is fetched; on the next call 3
        // is not below 3, so the footer goes to its end state.
        if (page < totalpage) {
            page++;
            getData();
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting page to 1 makes processData replace the list instead of appending to it.
        page = 1;
        getData();
    }

    private void getData() {
        // The page size of 10 sent here must match the 10 passed to getTotalPage in processData.
        presenter.setNeedDialog(false);
        presenter.postData(
                "?s=Api_Order/getOrderList",
                new RequestParams().putToken().putUserID().put("page", page).put("pagesize", 10).get(),
                OrderListVo.class
        );
    }
}
