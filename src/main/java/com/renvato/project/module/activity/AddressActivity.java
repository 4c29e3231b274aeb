/*
 * Lists the signed-in user's delivery addresses ten at a time, with pull-to-refresh and load-more.
 * The user can delete an address, make one the default, edit one or add a new one. When launched
 * with TYPE_CHOOSE, tapping a row returns that address to the caller instead. Each list request
 * posts page and pagesize to the presenter; showContentView passes the AddressListVo reply to
 * processList, which replaces the rows for page 1 and appends them for later pages. Successful
 * set-default and delete replies, and an OK result from the add or edit screen, all go through
 * froceRefresh, which reloads from page 1.
 */
package com.renvato.project.module.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.easyder.wrapper.base.presenter.MvpBasePresenter;
import com.easyder.wrapper.base.view.WrapperStatusActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.core.network.ResponseInfo;
import com.renvato.project.R;
import com.renvato.project.module.adapter.AddressAdapter;
import com.renvato.project.module.dialog.TipsDialog;
import com.renvato.project.module.vo.AddressListVo;
import com.renvato.project.utils.CommonTools;
import com.renvato.project.utils.RequestParams;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;
import me.winds.widget.usage.TitleView;

public class AddressActivity extends WrapperStatusActivity<MvpBasePresenter> implements NestedRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.mNestedRefreshLayout)
    NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    AddressAdapter adapter;
    /**
     * Number of the page last requested; onRefresh resets it so a refresh always asks for page 1,
     * and processList uses page == 1 to tell a refresh reply from a load-more reply.
     */
    int page;
    /**
     * Page count set from the first page's reply; load-more stops once page reaches it.
     */
    int totalpage;
    /**
     * Read from the launching intent and also handed to the adapter.
     */
    public int type;
    public static final int TYPE_EDIT = 1001;
    public static final int TYPE_CHOOSE = 1002;


    /**
     * Opens the screen in TYPE_EDIT mode, where tapping a row does nothing and only the row's
     * buttons act.
     */
    public static Intent getIntent(Context context) {
        return getIntent(context, TYPE_EDIT);
    }

    public static Intent getIntent(Context context, int type) {
        return new Intent(context, AddressActivity.class).putExtra("type", type);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_address;
    }


    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        // A missing extra falls back to TYPE_EDIT; the title checks for TYPE_EDIT while row taps
        // check for TYPE_CHOOSE.
        type = intent.getIntExtra("type", TYPE_EDIT);
        titleView.setTitle(type == TYPE_EDIT ? "收货信息" : "选择地址");
        adapter = new AddressAdapter();
        adapter.setType(type);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);
        mNestedRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only choose mode answers a row tap: it returns the tapped item under the
                // "address" extra with RESULT_OK and closes.
                if (type == TYPE_CHOOSE) {
                    Intent intent = new Intent();
                    // The listener's own adapter parameter shadows the field, so the field is
                    // reached through AddressActivity.this.
                    intent.putExtra("address",AddressActivity.this.adapter.getItem(position));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                AddressListVo.AreaListVo item = AddressActivity.this.adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.tv_delete:
                        showDeleteDialog(item.id);
                        break;
                    // Edit and add both use request code 1000, which onActivityResult turns into a
                    // reload.
                    case R.id.tv_edit:
                        //编辑地址
                        startActivityForResult(AddressManageActivity.getIntent(mActivity, AddressManageActivity.TYPE_EDIT, item.id), 1000);
                        break;
                    // Both the default label and its icon make this address the default.
                    case R.id.tv_default:
                    case R.id.iv_default:
                        setDefault(item.id);
                        break;
                }
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        onRefresh();
    }

    @Override
    public void showContentView(String action, BaseVo vo) {
        super.showContentView(action, vo);
        // The list reply is matched by its type before the action checks, so it never reaches
        // them.
        if (vo instanceof AddressListVo) {
            processList((AddressListVo) vo);
        } else if (action.contains("?s=Api_Address/setAddress")) {
            froceRefresh();
        } else if (action.contains("?s=Api_Address/delAddress")) {
            froceRefresh();
        }
    }

    @Override
    public void onError(ResponseInfo response) {
        super.onError(response);
        if (response.getUrl() != null) {
            // Only a failed list request with nothing on screen shows the empty view; a failed
            // load-more keeps the rows already shown.
            if (response.getUrl().contains("?s=Api_Address/addressList")) {
                if (adapter.getData().size() == 0) {
                    adapter.setEmptyView(getHelperView(mRecyclerView, R.layout.common_empty, null));
                }
            }
        }
    }

    @OnClick(R.id.btn_add_address)
    public void onViewClicked() {
        startActivityForResult(AddressManageActivity.getIntent(mActivity), 1000);
    }

    @Override
    public void onRefresh() {
        // Reset to 0 and then pre-incremented, so the request asks for page 1 and page holds 1
        // when the reply arrives.
        page = 0;
        getList(++page);
    }

    /**
     * Example: after page 1 with totalpage 3, two load-more calls fetch pages 2 and 3; the third
     * finds page == totalpage and calls loadMoreEnd.
     */
    @Override
    public void onLoadMoreRequested() {
        // totalpage comes from the total of the first page's response, at 10 addresses a page.
        if (page < totalpage) {
            page++;
            getList(page);
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 1000, from the add or edit screen, reloads the list.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                froceRefresh();
            }
        }
    }

    /**
     * Scrolls to the top when there are rows, switches the refresh layout on with
     * froceRefreshToState(true) and reloads page 1; refreshFinish in processList ends that state.
     */
    private void froceRefresh() {
        if (adapter.getData().size() > 0) mRecyclerView.scrollToPosition(0);
        mNestedRefreshLayout.froceRefreshToState(true);
        onRefresh();
    }

    private void getList(int page) {
        // List requests pass false to setNeedDialog, unlike set-default and delete, which pass
        // true.
        presenter.setNeedDialog(false);
        presenter.postData("?s=Api_Address/addressList", new RequestParams()
                .putToken()
                .putUserID()
                .put("page", page)
                .put("pagesize", 10).get(), AddressListVo.class);
    }

    private void processList(AddressListVo vo) {
        // Page 1 means a refresh: the total becomes a page count, the rows are replaced and the
        // pull-to-refresh is finished; later pages are appended and the load-more footer is
        // finished.
        if (page == 1) {
            totalpage = CommonTools.getTotalPage(vo.total, 10);
            adapter.setNewData(vo.list);
            // The empty view is set only when page 1 comes back with no rows.
            if (adapter.getData().size() == 0) {
                adapter.setEmptyView(getHelperView(mRecyclerView, R.layout.common_empty, null));
            }
            mNestedRefreshLayout.refreshFinish();
        } else {
            adapter.addData(vo.list);
            adapter.loadMoreComplete();
        }
    }

    private void setDefault(int id) {
        presenter.setNeedDialog(true);
        presenter.postData("?s=Api_Address/setAddress", new RequestParams()
                .putToken()
                .putUserID()
                .put("aid", id).get(), BaseVo.class);
    }


    /**
     * Delete runs only from the confirm callback, and the dialog is dismissed after the request is
     * sent.
     */
    private void showDeleteDialog(int id) {
        new TipsDialog(mActivity)
                .setUp(new TipsDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, View view) {
                        delete(id);
                        dialog.dismiss();
                    }
                }, "确认删除该地址", "删除", "取消")
                .show();
    }

    /**
     * The reply reaches showContentView, which reloads the list.
     */
    private void delete(int id) {
        presenter.setNeedDialog(true);
        presenter.postData("?s=Api_Address/delAddress", new RequestParams()
                .putUserID()
                .putToken()
                .put("aid", id).get(), BaseVo.class);
    }
}
