/*
 * Shows the account page: a profile header inflated into a RecyclerView, above a list of menu
 * items. initView builds the adapter and header, and must run before loadData, because
 * initLogoutStatus and showContentView write into the header view fields that initHeaderView
 * assigns. refresh either resets the page to placeholders when nobody is logged in, or posts to
 * the mine endpoint; showContentView then fills the header, caches the reply in mineVo and
 * rebuilds the item list. Header and item taps open login when logged out. Logout goes from dialog
 * to server request to logoutSuccess, which clears the token and calls refresh again.
 */
package com.renvato.project.module.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.listener.OnViewHelper;
import com.easyder.wrapper.base.view.WrapperStatusFragment;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.core.network.ResponseInfo;
import com.easyder.wrapper.utils.EncryUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.renvato.project.ApiConfig;
import com.renvato.project.R;
import com.renvato.project.WrapperApplication;
import com.renvato.project.module.activity.AddLeaderActivity;
import com.renvato.project.module.activity.AddressActivity;
import com.renvato.project.module.activity.BudgetActivity;
import com.renvato.project.module.activity.GiftGivingActivity;
import com.renvato.project.module.activity.InvitationCodeActivity;
import com.renvato.project.module.activity.LoginActivity;
import com.renvato.project.module.activity.MessageActivity;
import com.renvato.project.module.activity.OrderListActivity;
import com.renvato.project.module.activity.RechargeOrderActivity;
import com.renvato.project.module.activity.SettingActivity;
import com.renvato.project.module.activity.TeamActivity;
import com.renvato.project.module.activity.WithdrawalActivity;
import com.renvato.project.module.adapter.MineAdapter;
import com.renvato.project.module.basic.event.AccountChanged;
import com.renvato.project.module.basic.event.TabChanged;
import com.renvato.project.module.dialog.TipsDialog;
import com.renvato.project.module.presenter.MinePresenter;
import com.renvato.project.module.vo.MineListVo;
import com.renvato.project.module.vo.MineVo;
import com.renvato.project.utils.RequestParams;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.Subscribe;

public class MeFragment3 extends WrapperStatusFragment<MinePresenter> {
    public static MeFragment3 newInstance() {
        return new MeFragment3();
    }

    /**
     * Only the RecyclerView is bound by ButterKnife. The header views below belong to the
     * separately inflated header layout, so initHeaderView assigns them by hand.
     */
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    MineAdapter adapter;

    /**
     * Null until initHeaderView runs inside initView. Every method that writes to these views
     * relies on that having happened first.
     */
    ImageView iv_header_bg;
    View status_bar_view;
    LinearLayout ll_person_data;
    LinearLayout ll_withdraw;
    ImageView iv_header;
    TextView tv_nick;
    TextView tv_status;
    TextView tv_mobile;
    TextView tv_uid;
    TextView tv_follower;
    TextView tv_money;
    TextView tv_fee;

    /**
     * Last profile reply, null until the first mine response arrives. clickItem reads it for the
     * invite code, recharge and unlock ids, and clickHeader passes it to SettingActivity, possibly
     * still null.
     */
    MineVo mineVo;

    /**
     * Shared by the avatar, nickname, phone and withdraw row. A logged-out tap on any of them
     * opens login; a logged-in tap goes to clickHeader, which switches on the view id.
     */
    View.OnClickListener OnHeaderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (WrapperApplication.isLogin()) {
                clickHeader(view);
            } else {//登录
                startActivity(LoginActivity.getIntent(getActivity(), true));
            }
        }
    };

    @Override
    public int getViewLayout() {
        return -1;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        adapter = new MineAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // The tapped row is looked up by position in the adapter's data and cast to
        // MineListVo.MineVo. That cast holds because the data always comes from one of the two
        // presenter list builders.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (WrapperApplication.isLogin()) {
                    clickItem((MineListVo.MineVo) baseQuickAdapter.getData().get(position));
                } else {
                    startActivity(LoginActivity.getIntent(getActivity(), true));
                }
            }
        });
        // Puts the header at index 0, above the items. Calling initHeaderView here also assigns
        // the header fields before loadData touches them.
        adapter.setHeaderView(initHeaderView(), 0);
    }


    private View initHeaderView() {
        return getHelperView(mRecyclerView, R.layout.header_mine, new OnViewHelper() {
            @Override
            public void help(ViewHelper helper) {
                iv_header_bg = helper.getView(R.id.iv_header_bg);
                status_bar_view = helper.getView(R.id.status_bar_view);
                ll_person_data = helper.getView(R.id.ll_person_data);
                ll_withdraw = helper.getView(R.id.ll_withdraw);
                iv_header = helper.getView(R.id.iv_header);
                tv_nick = helper.getView(R.id.tv_nick);
                tv_status = helper.getView(R.id.tv_status);
                tv_mobile = helper.getView(R.id.tv_mobile);
                tv_uid = helper.getView(R.id.tv_uid);
                tv_follower = helper.getView(R.id.tv_follower);
                tv_money = helper.getView(R.id.tv_money);
                tv_fee = helper.getView(R.id.tv_fee);

                // tv_nick has no case in clickHeader, so a logged-in tap on it does nothing. A
                // logged-out tap still leads to login.
                iv_header.setOnClickListener(OnHeaderClickListener);
                tv_nick.setOnClickListener(OnHeaderClickListener);
                tv_mobile.setOnClickListener(OnHeaderClickListener);
                ll_withdraw.setOnClickListener(OnHeaderClickListener);
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Placeholders are drawn first so the header never shows empty fields while the mine
        // request is in flight.
        initLogoutStatus();
        refresh();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);
        // Replies are told apart by a substring of their URL. Only the mine and logout endpoints
        // are handled here.
        if (url.contains("/?s=api/mine")) {
            mineVo = (MineVo) dataVo;
            //用户头像
            Glide.with(this).load(mineVo.headimg).apply(getRequestOptions()).into(iv_header);
            if (TextUtils.isEmpty(mineVo.wxname)) {
                tv_nick.setText("未设置昵称");
            } else {
                tv_nick.setText(mineVo.wxname);
            }
            if (TextUtils.isEmpty(mineVo.phone)) {
                tv_mobile.setText(String.format("手机号:%1$s", "未设置手机号"));
            } else {
                tv_mobile.setText(String.format("手机号:%1$s", mineVo.phone));
            }
            tv_uid.setText(String.format("ID ： %1$s", mineVo.code));
            tv_follower.setText("推荐人数:" + mineVo.apply_num);
            // "0.##" keeps at most two decimals and drops trailing zeros, for example 10.0 becomes
            // "10" and 8.256 becomes "8.26".
            tv_money.setText("" + new DecimalFormat("0.##").format(mineVo.money));
            // The percent sign is joined into the argument, not the pattern, so String.format does
            // not parse it. A rate of 5 yields "扣除5%的手续费".
            tv_fee.setText(String.format("扣除%1$s的手续费", (mineVo.rate + "%")));
            // A balance of zero or less disables the row, so its click listener does not fire and
            // withdrawal cannot be opened.
            ll_withdraw.setEnabled(mineVo.money > 0);
            ll_person_data.setVisibility(WrapperApplication.isLogin() ? View.VISIBLE : View.GONE);
            // The item list is rebuilt from the profile, replacing the initial list set by
            // initLogoutStatus.
            adapter.setNewData(presenter.getMineItemList(mineVo));
        } else if (url.contains("/?s=api/logout")) {
            logoutSuccess();
        }
    }

    @Override
    public void onError(ResponseInfo responseInfo) {
        super.onError(responseInfo);
        if (responseInfo.getUrl() != null) {
            if (responseInfo.getUrl().contains("/?s=api/mine")) {

            }
        }
    }

    /**
     * Uses the default logo when the model is null or the load fails, with 15 pixel rounded
     * corners.
     */
    private RequestOptions getRequestOptions() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(15);
        drawable.setColor(Color.parseColor("#dcdcdc"));
        return new RequestOptions()
                .fallback(R.drawable.ic_default_logo)
                .error(R.drawable.ic_default_logo)
                .centerCrop()
                .transform(new RoundedCorners(15));
    }

    /**
     * Returns false, so this fragment does not opt into lazy loading. refresh also runs on every
     * onSupportVisible.
     */
    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    /**
     * EventBus subscriber: reloads the profile whenever tab index 2 is selected.
     */
    @Subscribe
    public void tabChanged(TabChanged tabChanged) {
        if (tabChanged.tab == 2) {
            refresh();
        }
    }

    @Subscribe
    public void accountChanged(AccountChanged accountChanged) {
        int sign = accountChanged.sign;
    }

    @OnClick({})
    public void onViewClicked(View view) {

    }

    /**
     * Sends no request when logged out and shows placeholders instead. Because logoutSuccess
     * clears the token before calling this, it always takes that first branch after logout.
     */
    private void refresh() {
        if (!WrapperApplication.isLogin()) {
            initLogoutStatus();
            return;
        }
        presenter.setNeedDialog(false);
        // Posts with token and user id and no progress dialog. The reply comes back through
        // showContentView.
        presenter.postData("/?s=api/mine", new RequestParams().putToken().putUserID().get(), MineVo.class);
    }

    private void initLogoutStatus() {
        tv_status.setVisibility(View.GONE);
        tv_mobile.setText("");
        tv_money.setText("0");
        tv_nick.setText("点击登录");
        tv_uid.setText("");
        tv_follower.setText("");

        // Still decided by login state: when loadData calls this while logged in, the personal
        // data block stays visible under the placeholders.
        ll_person_data.setVisibility(WrapperApplication.isLogin() ? View.VISIBLE : View.GONE);
        ll_withdraw.setEnabled(false);
        Glide.with(this).load("").apply(getRequestOptions()).into(iv_header);
        adapter.setNewData(presenter.getInitMineItemList());
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Skips status bar setup if the header has not been inflated yet. Every time the page
        // becomes visible, refresh fetches the profile again.
        if (status_bar_view != null) {
            ImmersionBar.with(this).statusBarView(status_bar_view).init();
        }
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Case labels are constants of the item's ll_item type. Items that need mineVo do nothing
     * until the first profile reply has arrived.
     */
    private void clickItem(MineListVo.MineVo vo) {
        switch (vo.ll_item) {
            case ll_order:
                startActivity(OrderListActivity.getIntent(getActivity()));
                break;
            case ll_qr:
                if (this.mineVo != null) {
                   // The user code is encrypted with EncryUtils in DES3 CBC mode, and the
                   // resulting string is what InvitationCodeActivity receives.
                   String inviteCode = EncryUtils.AesDesEncrypt(this.mineVo.code, "DES3_KEY_PLACEHOLDER_000", "IVHOLDER", EncryUtils.Encryption.DES3, EncryUtils.EncryptMode.CBC);
                   startActivity(InvitationCodeActivity.getIntent(_mActivity, inviteCode));
                }
                break;

            case ll_distributors_list:
                startActivity(TeamActivity.getIntent(getActivity()));
                break;
            case ll_address:
                startActivity(AddressActivity.getIntent(getActivity()));
                break;
            case ll_charge:
                if (this.mineVo != null) {
                    // The recharge page URL is the host-prefixed path plus the profile id as the
                    // id query parameter, passed to the three-argument getIntent.
                    startActivity(RechargeOrderActivity.getIntent(getActivity(), ApiConfig.appendHost("/mall/mallpay/gopay/rechargeMoney.php") + "?id=" + this.mineVo.id, ""));
                }
                break;
            case ll_gift_giving:
                if (this.mineVo != null) {
                    startActivity(GiftGivingActivity.getIntent(getActivity()));
                }
                break;
            case ll_message:
                startActivity(MessageActivity.getIntent(getActivity()));
                break;
            case ll_budget:
                startActivity(BudgetActivity.getIntent(getActivity()));
                break;
            case ll_unlock:
                if (this.mineVo != null) {
                    // Same id scheme as recharge, but with the two-argument getIntent overload.
                    startActivity(RechargeOrderActivity.getIntent(getActivity(), ApiConfig.appendHost("/mall/mallpay/gopay/hunlock.php") + "?id=" + this.mineVo.id));
                }
                break;
            case ll_add_leader:
                startActivity(AddLeaderActivity.getIntent(_mActivity));
                break;
            case ll_logout:
                showLogoutDialog();
                break;
        }
    }

    /**
     * Reached only while logged in. The tv_mobile case and any unlisted id do nothing.
     */
    private void clickHeader(View view) {
        switch (view.getId()) {
            case R.id.iv_header:
                startActivity(SettingActivity.getIntent(getActivity(), mineVo));
                break;
            case R.id.ll_withdraw:
                startActivity(WithdrawalActivity.getIntent(_mActivity));
                break;
            case R.id.tv_mobile:
                break;
        }
    }

    /**
     * Only confirm triggers logout, and the dialog is dismissed after the request is sent or the
     * local cleanup is done.
     */
    private void showLogoutDialog() {
        new TipsDialog(getActivity())
                .setUp(new TipsDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, View view) {
                        logout();
                        dialog.dismiss();
                    }
                }, "确认退出账号？", "退出", "取消").show();
    }

    /**
     * When logged in, the server logout reply is routed through showContentView to logoutSuccess.
     * If that request fails, onError takes no logout step, so the token stays. When already logged
     * out, cleanup runs directly.
     */
    private void logout() {
        if (WrapperApplication.isLogin()) {
            presenter.setNeedDialog(false);
            presenter.postData("/?s=api/logout", new RequestParams().putUserID().putToken().get(), BaseVo.class);
        } else {
            logoutSuccess();
        }
    }

    /**
     * The token must be cleared before refresh so it sees a logged-out state and resets the page.
     * The push alias is removed with sequence 0.
     */
    private void logoutSuccess() {
        showToast("退出成功");
        WrapperApplication.setTokenInfo(null);
        JPushInterface.deleteAlias(getActivity(), 0);
        refresh();
    }
}
