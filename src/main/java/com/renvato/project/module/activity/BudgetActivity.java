/*
 * Lists the user's cash records page by page from the Api_Cash/getCashRecord endpoint, with
 * pull-to-refresh and load-more. onRefresh and onLoadMoreRequested only move the page counter and
 * call getData. The response comes back through showContentView into processData, which either
 * replaces the list for page 1 or appends to it. page and totalpage are shared by these paths and
 * by onError, which steps page back so that a failed page can be requested again.
 */
package com.renvato.project.module.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.listener.OnViewHelper;
import com.easyder.wrapper.base.view.WrapperStatusActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.core.network.ResponseInfo;
import com.renvato.project.R;
import com.renvato.project.module.adapter.BudgetAdapter;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;
import com.renvato.project.module.vo.BudgetListVo;
import com.renvato.project.utils.CommonTools;
import com.renvato.project.utils.RequestParams;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;
import me.winds.widget.usage.TitleView;

/**
 * 资金变动明细页
 */

public class BudgetActivity extends WrapperStatusActivity<CommonPresenter> implements
        NestedRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.mNestedRefreshLayout)
    NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    BudgetAdapter adapter;

    BudgetListVo budgetListVo;
    /**
     * 1-based number of the page last requested; it is set before getData so that processData can
     * tell a fresh load from an appended one.
     */
    int page;
    /**
     * Page count taken from the first page's total; it stays 0 until page 1 succeeds, so a
     * load-more before that goes straight to loadMoreEnd.
     */
    int totalpage;

    public static Intent getIntent(Context context) {
        return new Intent(context, BudgetActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.common_refresh;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle("资金变动明细");
        adapter = new BudgetAdapter();
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mNestedRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        // The first load goes through the same path as pull-to-refresh.
        onRefresh();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);
        if (url.contains("?s=Api_Cash/getCashRecord")) {
            processData((BudgetListVo) dataVo);
        }
    }

    @Override
    public void onError(ResponseInfo responseInfo) {
        super.onError(responseInfo);
        // Stopped on every error, so a failed first page does not leave the refresh spinner
        // running.
        mNestedRefreshLayout.refreshFinish();
        // A failed later page is asked for again when the load-more footer is tapped.
        if (page > 1) {
            // Example: a request for page 3 fails, page drops back to 2, and the next load-more
            // raises it to 3 again.
            page--;
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Once page reaches totalpage, loadMoreEnd marks the list as complete instead of sending
        // another request.
        if (page < totalpage) {
            page++;
            getData();
        } else {
            adapter.loadMoreEnd();
        }
    }

    private View getHeaderView() {
        return getHelperView(mRecyclerView, R.layout.header_budget, new OnViewHelper() {
            @Override
            public void help(ViewHelper helper) {

            }
        });
    }

    private void getData() {
        presenter.setNeedDialog(false);
        RequestParams params = new RequestParams()
                .putToken()
                .putUserID()
                .put("page", page)
                .put("pagesize", 10);
        // The pagesize of 10 sent here must stay equal to the 10 passed to getTotalPage in
        // processData, or the page count will not match the rows the server returns.
        presenter.postData("?s=Api_Cash/getCashRecord", params.get(), BudgetListVo.class);
    }

    private void processData(BudgetListVo dataVo) {
        // Page 1 replaces the whole list, so a refresh discards any pages appended before it.
        if (page == 1) {
            budgetListVo = dataVo;
            totalpage = CommonTools.getTotalPage(dataVo.total, 10);
            adapter.setNewData(dataVo.list);
            // The empty view is set only when the first page comes back with no rows.
            if (adapter.getData().size() == 0) {
                adapter.setEmptyView(getHelperView(mRecyclerView, R.layout.common_empty, null));
            }
            // The header is attached only after page 1 data has been stored.
            setTitle();
            mNestedRefreshLayout.refreshFinish();
        } else {
            adapter.addData(dataVo.list);
            // Later pages are appended and the footer is reset so that another load-more can fire.
            adapter.loadMoreComplete();
        }
    }

    private void setTitle() {
        if (budgetListVo != null) {
            adapter.setHeaderView(getHeaderView());
        }
    }
}
