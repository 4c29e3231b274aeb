/*
 * Shows the signed-in user's team as a paged list inside a nested refresh layout. The member count
 * and the group filter live in a list header that is built from the first page's response.
 * onRefresh and the filter's confirm button both reset the page to 1 and request it.
 * onLoadMoreRequested requests the following pages until totalpage is reached. processData stores
 * the first page in teamVo and replaces the header, so the header always shows the latest
 * first-page count and the current filter.
 */
package com.renvato.project.module.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.listener.OnViewHelper;
import com.easyder.wrapper.base.view.WrapperDialog;
import com.easyder.wrapper.base.view.WrapperStatusActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.core.network.ResponseInfo;
import com.renvato.project.R;
import com.renvato.project.module.adapter.TeamAdapter;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;
import com.renvato.project.module.vo.TeamListVo;
import com.renvato.project.utils.CommonTools;
import com.renvato.project.utils.RequestParams;
import com.renvato.project.widget.SimpleSelector;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;
import me.winds.widget.cluster.refresh.NestedRefreshLayout;
import me.winds.widget.usage.TitleView;

/**
 * Implements the nested layout's refresh listener for full reloads and the adapter's load-more
 * listener for paging.
 */
public class TeamActivity_backup extends WrapperStatusActivity<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mNestedRefreshLayout)
    NestedRefreshLayout mNestedRefreshLayout;


    TeamAdapter adapter;

    /**
     * page is the page last requested. totalpage comes only from a first-page response.
     */
    int totalpage, page;
    /**
     * Holds the latest first-page response, which the header reads for its count.
     */
    TeamListVo teamVo;
    /**
     * Sent as "class". It is the position of the chosen filter label, from 0 to 3.
     */
    private int current_group = 0;

    public static Intent getIntent(Context context) {
        return new Intent(context, TeamActivity_backup.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.common_refresh;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle("我的团队");
        adapter = new TeamAdapter();
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mNestedRefreshLayout.setOnRefreshListener(this);

        // The cast requires the refresh layout's parent to be a FrameLayout. The 30dp top margin
        // moves the list down inside that parent.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mNestedRefreshLayout.getLayoutParams();
        params.setMargins(0, AutoSizeUtils.dp2px(mActivity, 30), 0, 0);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        // Calls onRefresh directly, so the first load shows no pull animation.
        onRefresh();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);

        // Only the team-list endpoint is requested here, so other URLs are ignored.
        if (url.contains("/?s=Api_Team/getTeamList")) {
            processData((TeamListVo) dataVo);
        }
    }

    @Override
    public void onError(ResponseInfo responseInfo) {
        super.onError(responseInfo);
        // Ends the pull state for any failed request, whatever the page.
        mNestedRefreshLayout.refreshFinish();
        // A failed later page is asked for again when the load-more footer is tapped.
        if (page > 1) {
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
        // Example: with totalpage 2, one call requests page 2 and the next ends loading with no
        // request.
        if (page < totalpage) {
            page++;
            getData();
        } else {
            adapter.loadMoreEnd();
        }
    }

    private View getHeaderView() {
        // Each call inflates a new header whose anonymous helper keeps its own selector and label
        // view, so a rebuilt header starts with no selector.
        return getHelperView(mRecyclerView, R.layout.header_team, new OnViewHelper() {
            private SimpleSelector selector;
            private TextView tv_filter;

            @Override
            public void help(ViewHelper helper) {
                // Reads teamVo without a null check, so this must run only after a first page has
                // been stored, as setTitleNum ensures.
                helper.setText(R.id.tv_person, String.format("%1$s人", teamVo.count));
                tv_filter = helper.getView(R.id.tv_filter);
                // The label is derived from current_group, so a rebuilt header shows the filter
                // that is in force. A value outside 0–3 leaves the layout's default text.
                switch (current_group) {
                    case 0:
                        tv_filter.setText("全部");
                        break;
                    case 1:
                        tv_filter.setText("高级");
                        break;
                    case 2:
                        tv_filter.setText("正式");
                        break;
                    case 3:
                        tv_filter.setText("普通");

                        break;
                }
                helper.getView(R.id.ll_filter).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSelector();
                    }
                });
            }


            private void showSelector() {
                if (selector == null) {
                    List<String> list = new ArrayList<>();
                    list.add("全部");
                    list.add("高级");
                    list.add("正式");
                    list.add("普通");

                    showSelector(list);
                } else {
                    selector.show();
                }
            }


            private void showSelector(List<String> data) {
                if (selector == null) {
                    selector = new SimpleSelector(mActivity, data);
                    selector.addHelperCallback(new WrapperDialog.HelperCallback() {
                        @Override
                        public void help(Dialog dialog, ViewHelper helper) {
                            helper.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.tv_cancel:
                                            dialog.dismiss();
                                            break;
                                        case R.id.tv_confirm:
                                            String fitler = selector.getSelected();
                                            // With no selection, the dialog only closes.
                                            if (fitler != null) {
                                                switch (fitler) {
                                                    case "全部":
                                                        current_group = 0;
                                                        break;
                                                    case "高级":
                                                        current_group = 1;
                                                        break;
                                                    case "正式":
                                                        current_group = 2;
                                                        break;
                                                    case "普通":
                                                        current_group = 3;
                                                        break;
                                                }
                                                // current_group is updated before onRefresh so the
                                                // new request carries it. The response then builds a
                                                // fresh header.
                                                onRefresh();
                                                tv_filter.setText(fitler);
                                            }
                                            dialog.dismiss();
                                            break;
                                    }
                                }
                            }, R.id.tv_cancel, R.id.tv_confirm);
                        }
                    });
                }
                selector.show();
            }
        });
    }

    private void getData() {
        presenter.setNeedDialog(false);
        presenter.postData("/?s=Api_Team/getTeamList", new RequestParams()
                .putToken()
                .putUserID()
                .put("class", current_group)
                .put("page", page)
                .put("pagesize", 10)
                .get(), TeamListVo.class);

    }

    private void processData(TeamListVo dataVo) {
        if (page == 1) {
            // Only the first page is kept, because the header count comes from it.
            this.teamVo = dataVo;
            totalpage = CommonTools.getTotalPage(dataVo.total, 10);
            adapter.setNewData(dataVo.list);
            if (adapter.getData().size() == 0) {
                adapter.setEmptyView(getHelperView(mRecyclerView, R.layout.common_empty, null));
            }
            setTitleNum();
            mNestedRefreshLayout.refreshFinish();
        } else {
            // Later pages are appended, and only the adapter footer is released. The pull state
            // was already ended on page 1.
            adapter.addData(dataVo.list);
            adapter.loadMoreComplete();
        }
    }


    private void setTitleNum() {
        // Builds the header only once a first page is held. Each call replaces any previous
        // header.
        if (teamVo != null) {
            adapter.setHeaderView(getHeaderView());
        }
    }
}
