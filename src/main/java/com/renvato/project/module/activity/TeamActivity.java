/*
 * Shows the signed-in user's team as a paged list, with a panel for the user's superior above it
 * and a filter that narrows the list to one of four groups. A pull-to-refresh or a filter change
 * resets the page to 1 and calls getData, which posts both the superior request and the team-list
 * request. Responses come back through showContentView and are routed by URL. processData replaces
 * the list for page 1 and appends for later pages. page and totalpage are shared with the
 * adapter's load-more callback, which uses them to decide whether another page exists.
 */
package com.renvato.project.module.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.view.WrapperDialog;
import com.easyder.wrapper.base.view.WrapperStatusActivity;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.core.network.ResponseInfo;
import com.renvato.project.R;
import com.renvato.project.module.adapter.TeamAdapter;
import com.renvato.project.module.adapter.decoration.DeviderDecoration;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;
import com.renvato.project.module.vo.SuperiorVo;
import com.renvato.project.module.vo.TeamListVo;
import com.renvato.project.utils.CommonTools;
import com.renvato.project.utils.RequestParams;
import com.renvato.project.widget.SimpleSelector;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

/**
 * Full refreshes come from the BGA refresh layout's delegate callback, and paging comes from the
 * adapter's load-more callback.
 */
public class TeamActivity extends WrapperStatusActivity<CommonPresenter> implements BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mRefreshLayout)
    BGARefreshLayout mRefreshLayout;
    @BindView(R.id.ll_superior)
    LinearLayout ll_superior;
    @BindView(R.id.iv_photo)
    ImageView iv_photo;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_distributor_status)
    TextView tv_distributor_status;
    @BindView(R.id.iv_member_type)
    ImageView iv_member_type;
    @BindView(R.id.tv_member_code)
    TextView tv_member_code;
    @BindView(R.id.tv_person)
    TextView tv_person;
    @BindView(R.id.tv_filter)
    TextView tv_filter;


    TeamAdapter adapter;

    /**
     * page is the page most recently requested. totalpage is set only from a first-page response
     * and limits how far load-more may go.
     */
    int totalpage, page;

    /**
     * The same value is sent as the request's page size and used to compute totalpage, so the two
     * always agree.
     */
    int pagesize = 10;
    /**
     * Sent as the "class" request parameter. It is the position of the chosen filter label: 0 for
     * the first label, 3 for the last.
     */
    private int current_group = 0;

    public static Intent getIntent(Context context) {
        return new Intent(context, TeamActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_team_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle("我的团队");
        adapter = new TeamAdapter();
        // Binding the load-more listener to the RecyclerView lets the adapter show its own footer
        // and call onLoadMoreRequested near the end of the list.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRefreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // The layout's own loading-more view is turned off because paging is driven by the adapter
        // footer.
        mRefreshLayout.setIsShowLoadingMoreView(false);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

//设置分割线
        DividerItemDecoration decoration = new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL);
        GradientDrawable gradientDrawable = new GradientDrawable();
        //添加颜色
        gradientDrawable.setColor(Color.parseColor("#999999"));
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setSize(1, 1);
        decoration.setDrawable(gradientDrawable);

        // This decoration, with its light grey colour, is the one that draws the list dividers.
        mRecyclerView.addItemDecoration(new DeviderDecoration(mActivity, DividerItemDecoration.VERTICAL, Color.parseColor("#dcdcdc")));


        mRecyclerView.setAdapter(adapter);

        // Matches the default current_group of 0.
        tv_filter.setText("全部");
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        // Starting the refresh runs the delegate's onBGARefreshLayoutBeginRefreshing, which makes
        // the first request.
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);

        // Both responses arrive through this method, so a substring of each request path selects
        // the handler.
        if (url.contains("/?s=Api_Team/getTeamList")) {
            processData((TeamListVo) dataVo);
        } else if (url.contains("/?s=Api_Team/getSuperiorInfo")) {
            SuperiorVo superiorVo = (SuperiorVo) dataVo;
            // An id of 0 means there is no superior, so the whole panel is hidden.
            if (superiorVo.id == 0) {
                ll_superior.setVisibility(View.GONE);
            } else {
                tv_name.setText(superiorVo.wxname);
                tv_member_code.setText(String.format("会员码:%1$s", superiorVo.code));
                ImageManager.load(mActivity, iv_photo, superiorVo.headimg);

                tv_distributor_status.setVisibility(View.INVISIBLE);
                iv_member_type.setVisibility(View.GONE);
                ll_superior.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public void onError(ResponseInfo responseInfo) {
        super.onError(responseInfo);
        // Both indicators are stopped because the failed request may have been a refresh or a
        // later page.
        mRefreshLayout.endRefreshing();
        mRefreshLayout.endLoadingMore();
        // A failed later page of the list is asked for again when the load-more footer is tapped.
        if (page > 1 && responseInfo.getUrl().contains("/?s=Api_Team/getTeamList")) {
            // Undoes the increment from onLoadMoreRequested. For example, if page 3 fails, page
            // returns to 2, and the next load-more asks for page 3 again.
            page--;
            adapter.loadMoreFail();
        }
    }

    private View getHeaderView() {
        return null;
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resetting page makes processData replace the list rather than append to it.
        page = 1;
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false keeps the refresh layout from starting its own loading-more.
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // With totalpage 3, calls move page to 2 and then 3, and the fourth call ends loading with
        // no request.
        if (page < totalpage) {
            page++;
            getData();
        } else {
            adapter.loadMoreEnd();
        }
    }

    /**
     * Built on first use and then reused, so a selection persists between openings.
     */
    private SimpleSelector selector;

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
                                    // A null selection changes nothing and only closes the dialog.
                                    String fitler = selector.getSelected();
                                    if (fitler != null) {
                                        switch (fitler) {
                                            case "全部":
                                                // A selected label that is not one of the four
                                                // leaves current_group unchanged but still triggers
                                                // the refresh below.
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
                                        // current_group is set first because getData reads it when
                                        // building the request.
                                        onBGARefreshLayoutBeginRefreshing(mRefreshLayout);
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

    private void getData() {
        // Each call, including every load-more, re-requests the superior info along with the list
        // page.
        presenter.setNeedDialog(false);
        presenter.postData("/?s=Api_Team/getSuperiorInfo", new RequestParams().putToken().putUserID().get(), SuperiorVo.class);

        presenter.setNeedDialog(false);
        presenter.postData("/?s=Api_Team/getTeamList", new RequestParams()
                .putToken()
                .putUserID()
                .put("class", current_group)
                .put("page", page)
                .put("pagesize", pagesize)
                .get(), TeamListVo.class);
    }

    private void processData(TeamListVo dataVo) {
        // The count is rewritten on every page, so it reflects the latest response.
        tv_person.setText(String.format("（%1$s人）", dataVo.count));

        if (page == 1) {
            // Computed only on the first page, from the reported total and the page size.
            totalpage = CommonTools.getTotalPage(dataVo.total, pagesize);
            adapter.setNewData(dataVo.list);
            // The empty view is added only when the first page has no rows.
            if (adapter.getData().size() == 0) {
                adapter.setEmptyView(getHelperView(mRecyclerView, R.layout.common_empty, null));
            }
            setTitleNum();
            mRefreshLayout.endRefreshing();
        } else {
            // Later pages append, then release the adapter footer and the layout's loading state.
            adapter.addData(dataVo.list);
            adapter.loadMoreComplete();
            mRefreshLayout.endLoadingMore();
        }
    }


    private void setTitleNum() {
    }


    /**
     * Tapping the filter row opens the group selector.
     */
    @OnClick({R.id.ll_filter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_filter:
                showSelector();


                break;
        }
    }
}
