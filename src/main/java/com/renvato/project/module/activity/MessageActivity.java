/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more, asking the
 * messageList endpoint for ten items per request through the shared presenter. onRefresh and
 * onLoadMoreRequested set page and call getData, and the reply returns through showContentView to
 * processData, which replaces the list on page 1 and appends to it otherwise. The first page's
 * reply is kept in messageVo, whose count fills an unread-count header above the list. Tapping a
 * message opens its details for a result, and a RESULT_OK reply updates that header through the
 * adapter's read marking.
 */
package com.renvato.project.module.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.listener.OnViewHelper;
import com.easyder.wrapper.base.view.WrapperStatusActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.core.network.ResponseInfo;
import com.renvato.project.R;
import com.renvato.project.module.adapter.MessageAdapter;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;
import com.renvato.project.module.vo.MessageListVo;
import com.renvato.project.utils.CommonTools;
import com.renvato.project.utils.RequestParams;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;
import me.winds.widget.usage.TitleView;

/**
 * 功能：消息Activity
 */
public class MessageActivity extends WrapperStatusActivity<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener
{

    @BindView(R.id.mNestedRefreshLayout)
    NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * Current page number, starting at 1; it is raised before a load-more request and lowered
     * again in onError, so after a failure it names the last page that loaded.
     */
    int page;
    /**
     * Page count taken from the first page's total; it is zero until page 1 arrives, so a
     * load-more before then ends the list.
     */
    int totalpage;
    /**
     * First-page reply, kept for its unread count, which setTitleNum lowers locally as messages
     * are read.
     */
    MessageListVo messageVo;
    MessageAdapter adapter;

    public static Intent getIntent(Context context)
    {
        return new Intent(context, MessageActivity.class);
    }

    @Override
    protected int getViewLayout()
    {
        return R.layout.common_refresh;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent)
    {
        super.initView(savedInstanceState, titleView, intent);

        titleView.setTitle("消息");

        adapter = new MessageAdapter();
        adapter.setOnLoadMoreListener(this, mRecyclerView);

        mNestedRefreshLayout.setOnRefreshListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener()
        {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                // Uses the outer adapter field because the listener's own adapter parameter hides
                // it; request code 10001 is the one matched in onActivityResult.
                startActivityForResult(MessageDetailsActivity.getIntent(mActivity, MessageActivity.this.adapter.getItem(position).id), 10001);
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent)
    {
        // The first load is a refresh, so it always starts from page 1.
        onRefresh();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo)
    {
        super.showContentView(url, dataVo);

        if (url.contains("?s=Api_Message/messageList"))
        {
            processData((MessageListVo) dataVo);
        }
    }

    @Override
    public void onError(ResponseInfo info)
    {
        super.onError(info);
        // Stops the pull-to-refresh spinner on every failure, including page-1 failures, which
        // have no load-more footer to reset.
        mNestedRefreshLayout.refreshFinish();
        // A failed later page is asked for again when the load-more footer is tapped.
        if (page > 1)
        {
            // Undoes the increment from onLoadMoreRequested, so the retry asks for the same page
            // again.
            page--;
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onRefresh()
    {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested()
    {
        // Once the last page is loaded, for example page 3 of 3, the footer switches to its end
        // state instead of sending another request.
        if (page < totalpage)
        {
            page++;
            getData();
        }
        else
        {
            adapter.loadMoreEnd();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10001 && resultCode == RESULT_OK && data != null)
        {
            // The details screen returns the message id under the key goodsId; 0 is used when the
            // extra is absent.
            int id = data.getIntExtra("goodsId", 0);

            // The boolean from setDataRead tells setTitleNum whether to lower the unread count by
            // one.
            setTitleNum(adapter.setDataRead(id));
        }
    }

    private View getHeaderView(final int num)
    {
        return getHelperView(mRecyclerView, R.layout.header_message, new OnViewHelper()
        {
            @Override
            public void help(ViewHelper viewHelper)
            {
                viewHelper.setText(R.id.tv_num, String.format("%1$s%2$s%3$s", "未读消息（", num, "）"));
            }
        });
    }


    private void getData()
    {
        presenter.setNeedDialog(false);
        presenter.postData("?s=Api_Message/messageList",
                new RequestParams()
                        .putUserID()
                        .putToken()
                        .put("page", page)
                        .put("pagesize", 10).get(), MessageListVo.class);
    }

    private void processData(MessageListVo dataVo)
    {
        if (page == 1)
        {
            messageVo = dataVo;
            // Uses the same page size of 10 that getData sends, so the two values must change
            // together.
            totalpage = CommonTools.getTotalPage(dataVo.total, 10);

            adapter.setNewData(dataVo.list);

            if (adapter.getData().size() == 0)
            {
                // The empty view is set only when page 1 brings no items.
                adapter.setEmptyView(this.getHelperView(mRecyclerView, R.layout.common_empty, null));
            }
            // false keeps the server's unread count unchanged while the header is built.
            setTitleNum(false);
            mNestedRefreshLayout.refreshFinish();
        }
        else
        {
            adapter.addData(dataVo.list);
            adapter.loadMoreComplete();
        }
    }

    private void setTitleNum(boolean markedRead)
    {
        if (messageVo != null)
        {
            if (markedRead)
            {
                messageVo.count--;
            }

            // Local decrements can push the count below zero, so the header shows 0 in that case.
            adapter.setHeaderView(this.getHeaderView(messageVo.count < 0 ? 0 : messageVo.count));
        }
    }

}
