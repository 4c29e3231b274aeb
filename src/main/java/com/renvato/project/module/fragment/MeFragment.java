/*
 * Shows the user's profile screen. When logged in, refresh posts a profile request, and
 * showContentView fills the avatar, nickname, role label, phone, ID, message dot and the function
 * grid from the response. When logged out, it shows a placeholder header and a default grid
 * without any request. Refresh runs on load, each time the fragment becomes visible, on a
 * TabChanged event for tab 2, after a trial application response and after logout. Header taps and
 * grid items open other activities or confirmation dialogs. Logout posts to the server first, then
 * clears the token and push alias locally.
 */
package com.renvato.project.module.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.easyder.wrapper.base.view.WrapperStatusFragment;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.core.network.ResponseInfo;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.renvato.project.ApiConfig;
import com.renvato.project.R;
import com.renvato.project.WrapperApplication;
import com.renvato.project.module.activity.AddLeaderActivity;
import com.renvato.project.module.activity.AddressActivity;
import com.renvato.project.module.activity.BudgetActivity;
import com.renvato.project.module.activity.BaseWebActivity;
import com.renvato.project.module.activity.GiftGivingActivity;
import com.renvato.project.module.activity.LoginActivity;
import com.renvato.project.module.activity.MessageActivity;
import com.renvato.project.module.activity.OrderListActivity;
import com.renvato.project.module.activity.RechargeOrderActivity;
import com.renvato.project.module.activity.ScanLeaderActivity2;
import com.renvato.project.module.activity.SettingActivity;
import com.renvato.project.module.activity.TeamActivity;
import com.renvato.project.module.activity.WalletActivity;
import com.renvato.project.module.basic.event.AccountChanged;
import com.renvato.project.module.basic.event.TabChanged;
import com.renvato.project.module.dialog.CenterCartePopup;
import com.renvato.project.module.dialog.TipsDialog;
import com.renvato.project.module.presenter.MinePresenter;
import com.renvato.project.module.vo.CommonVo;
import com.renvato.project.module.vo.MineListVo;
import com.renvato.project.module.vo.MineVo;
import com.renvato.project.utils.RequestParams;
import com.renvato.project.widget.MineBlockView;

import org.greenrobot.eventbus.Subscribe;

/**
 * The MinePresenter type parameter supplies both the network posting and the grid item lists used
 * below.
 */
public class MeFragment extends WrapperStatusFragment<MinePresenter> {

    @BindView(R.id.iv_header)
    QMUIRadiusImageView iv_header;
    @BindView(R.id.tv_nick)
    TextView tv_nick;
    @BindView(R.id.tv_status)
    TextView tv_status;
    @BindView(R.id.tv_mobile)
    TextView tv_mobile;
    @BindView(R.id.tv_uid)
    TextView tv_uid;
    @BindView(R.id.qmui_ll_func)
    MineBlockView qmui_ll_func;

    @BindView(R.id.status_bar_view)
    View status_bar_view;
    @BindView(R.id.ll_person_data)
    LinearLayout ll_person_data;

    @BindView(R.id.dot_message)
    QMUIRoundButton dot_message;

    /**
     * Last profile response. It is null until the first profile response arrives, and only
     * showContentView assigns it, so the grid actions that read it check for null first.
     */
    MineVo mineVo;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Every grid item tap is forwarded to clickItem, which switches on the item's ll_item
        // value.
        qmui_ll_func.setListener(vo -> {
            clickItem(vo);
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The placeholder state is drawn first; refresh then requests the profile only when logged
        // in.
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
        // Responses are routed by substring of the request url. The trial check has no leading
        // slash, matching the path as posted in showTryUserDialog.
        if (url.contains("/?s=api/mine")) {
            mineVo =(MineVo)dataVo;
            // The default logo is shown both when headimg is null (fallback) and when loading
            // fails (error).
            RequestOptions options = new RequestOptions()
                    .fallback(R.drawable.ic_default_logo)
                    .error(R.drawable.ic_default_logo);
            Glide.with(this).load(mineVo.headimg).apply(options).into(iv_header);


            if (TextUtils.isEmpty(mineVo.wxname)) {
                tv_nick.setText("未设置昵称");
            } else {
                tv_nick.setText(mineVo.wxname);
            }
            tv_status.setVisibility(View.VISIBLE);
            String stauts;
            // Role label: type 1 is always a distributor. Otherwise the user is a trial user while
            // the current time is before try_time, and an ordinary user after it.
            if (mineVo.type == 1) {
                stauts = "分销商";
            } else {
                // Milliseconds are divided by 1000 so the comparison is in seconds. For example,
                // if try_time is 3600 seconds ahead of now, the trial label shows for the next
                // hour.
                long timeStamp = System.currentTimeMillis() / 1000;
                if (timeStamp < mineVo.try_time) {
                    stauts = "体验者";
                } else {
                    stauts = "普通用户";
                }
            }
            // The label is wrapped in brackets, for example "[体验者]".
            tv_status.setText(String.format("[%1$s]", stauts));

            if (TextUtils.isEmpty(mineVo.phone)) {
                tv_mobile.setText(String.format("手机号:%1$s", "未设置手机号"));
            } else {
                tv_mobile.setText(String.format("手机号:%1$s", mineVo.phone));
            }
            tv_uid.setText(String.format("ID ： %1$s", mineVo.code));

            // The personal data block follows login state rather than the response, so it stays
            // hidden whenever isLogin is false.
            ll_person_data.setVisibility(WrapperApplication.isLogin() ? View.VISIBLE : View.GONE);
            // A count of 0 or below hides the dot; a count of 3 shows it.
            dot_message.setVisibility(mineVo.count <= 0 ? View.GONE : View.VISIBLE);

            // The grid is rebuilt from the response, so the items shown can depend on the profile.
            qmui_ll_func.initContent(presenter.getMineItemList(mineVo));
        } else if (url.contains("/?s=api/logout")) {
            // Local logout cleanup runs only once the server's logout response arrives.
            logoutSuccess();
        } else if (url.contains("?s=api/applyUserTry")) {
            CommonVo vo = (CommonVo) dataVo;
            showToast(vo.message);
            // Reloads the profile so the role label reflects the trial application.
            refresh();
        }
    }

    @Override
    public void onError(ResponseInfo responseInfo) {
        super.onError(responseInfo);
        if (responseInfo.getUrl() != null) {
            responseInfo.getUrl().contains("/?s=api/mine");
        }
    }

    @Override
    protected boolean isLazyLoad() {
        // Not lazy, so loadData runs when the view is set up rather than waiting for the fragment
        // to become visible.
        return false;
    }

    @Subscribe
    public void tabChanged(TabChanged event) {
        // Only tab index 2 reloads the profile; every other tab change is ignored.
        if (event.tab == 2) {
            refresh();
        }
    }

    @Subscribe
    public void accountChanged(AccountChanged event) {
        int sign = event.sign;
    }


    @OnClick({R.id.tv_nick, R.id.ll_order, R.id.iv_header, R.id.tv_mobile, R.id.ll_wallet, R.id.csl_message})
    public void onViewClicked(View view) {
        // While logged out, every click bound here opens login, whichever view was tapped.
        if (WrapperApplication.isLogin()) {
            switch (view.getId()) {
                //钱包
                case R.id.ll_wallet:
                    startActivity(WalletActivity.getIntent(getActivity()));
                    break;
                //消息
                case R.id.csl_message:
                    startActivity(MessageActivity.getIntent(getActivity()));
                    break;
                case R.id.iv_header:
                case R.id.tv_nick:
                case R.id.tv_mobile:
                    // All three header views share one destination in clickHeader.
                    clickHeader(view);
                    break;
                //点击订单
                case R.id.ll_order:
                    startActivity(OrderListActivity.getIntent(getActivity()));
                    break;
            }
        } else {
            startActivity(LoginActivity.getIntent(getActivity(), true));
        }
    }

    private void refresh() {
        // Logged out: the message dot is hidden and the placeholder redrawn, and no request is
        // posted.
        if (!WrapperApplication.isLogin()) {
            dot_message.setVisibility(View.GONE);
            //未登录不弹窗 否则post接口会弹窗
            initLogoutStatus();
            return;
        }
        // False is passed to the presenter's dialog flag for this profile reload; the trial
        // application passes true instead.
        presenter.setNeedDialog(false);

        // The request carries the token and user id, and its response is parsed into MineVo and
        // handled in showContentView.
        presenter.postData("/?s=api/mine", new RequestParams()
                .putToken()
                .putUserID()
                .get(), MineVo.class);
    }

    /**
     * Resets the header to the tap-to-login placeholder and replaces any profile-based grid with
     * the presenter's initial item list.
     */
    private void initLogoutStatus() {
        tv_status.setVisibility(View.GONE);
        tv_mobile.setText("");
        tv_nick.setText("点击登录");
        tv_uid.setText("");
        ll_person_data.setVisibility(WrapperApplication.isLogin() ? View.VISIBLE : View.GONE);
        RequestOptions options = new RequestOptions()
                .fallback(R.drawable.ic_default_logo)
                .error(R.drawable.ic_default_logo);
        Glide.with(this).load("").apply(options).into(iv_header);
        qmui_ll_func.initContent(presenter.getInitMineItemList());
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // ImmersionBar is applied only once the status bar view is bound.
        if(status_bar_view !=null){
            ImmersionBar.with(this)
                    .statusBarView(status_bar_view)
                    .init();
        }
        // Reloads on every visibility change, so returning from settings, the wallet or an order
        // page shows fresh profile data and message count.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void clickItem(MineListVo.MineVo vo) {
        switch (vo.ll_item) {
            case ll_unlock:
                if (mineVo != null) {
                    // The pay page url is the host plus a fixed path plus the profile id; for
                    // example, id 42 gives ".../hunlock.php?id=42".
                    startActivity(RechargeOrderActivity.getIntent(getActivity(), ApiConfig.appendHost("/mall/mallpay/gopay/hunlock.php") + "?id=" + mineVo.id));
                }
                break;
            case ll_scan:
                startActivity(ScanLeaderActivity2.getIntent(getActivity()));
                break;
            case ll_distributors_list:
                startActivity(TeamActivity.getIntent(getActivity()));
                break;
            case ll_budget:
                startActivity(BudgetActivity.getIntent(getActivity()));
                break;
            case ll_order:
                startActivity(OrderListActivity.getIntent(getActivity()));
                break;
            case ll_address:
                startActivity(AddressActivity.getIntent(getActivity()));
                break;
            case ll_qr:
                if (mineVo != null) {
                    // The card popup is built from the nickname, invite url and avatar.
                    // moveUpToKeyboard(false) keeps it from shifting when a keyboard opens.
                    CenterCartePopup centerCartePopup=new CenterCartePopup(getActivity(),mineVo.wxname,mineVo.invite_url,mineVo.headimg);
                    new XPopup.Builder(getActivity()).moveUpToKeyboard(false)
                            .asCustom(centerCartePopup).show();
                }

                break;
            case ll_charge:
                if (mineVo != null) {
                    // Same url scheme as unlock, with the recharge path and the profile id.
                    startActivity(RechargeOrderActivity.getIntent(getActivity(), ApiConfig.appendHost("/mall/mallpay/gopay/rechargeMoney.php") + "?id=" + mineVo.id, ""));
                }
                break;
            case ll_gift_giving:
                if (mineVo != null) {
                    startActivity(GiftGivingActivity.getIntent(getActivity()));
                }
                break;
            case ll_add_leader:
                startActivity(AddLeaderActivity.getIntent(_mActivity));
                break;
            case ll_experience:
                if (mineVo != null) {
                    // The trial application is offered only after a profile has loaded.
                    showTryUserDialog();
                }
                break;
            case ll_csd:
                // Opens the online customer service page in the shared web activity with its
                // title.
                startActivity(BaseWebActivity.getIntent(getActivity(), "https://tb.53kf.com/code/app/YOUR_53KF_APP_ID/1?device=android", "在线客服"));
                break;
            case ll_message:
                startActivity(MessageActivity.getIntent(getActivity()));
                break;
            case ll_logout:
                // Logout always goes through a confirmation dialog first.
                showLogoutDialog();
                break;
        }
    }

    private void clickHeader(View view) {
        switch (view.getId()) {
            case R.id.iv_header:
            case R.id.tv_nick:
            case R.id.tv_mobile:
                // mineVo is passed as it stands, which is null if no profile response has arrived
                // yet.
                startActivity(SettingActivity.getIntent(getActivity(),mineVo));
                break;
        }
    }

    /**
     * Applies the same login gate as onViewClicked to whatever views this listener is attached to.
     */
    View.OnClickListener OnHeaderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (WrapperApplication.isLogin()) {
                clickHeader(v);
            } else {
                startActivity(LoginActivity.getIntent(getActivity(), true));
            }
        }
    };

    private void showTryUserDialog() {
        new TipsDialog(getActivity())
                .setUp(new TipsDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, View view) {
                        presenter.setNeedDialog(true);
                        presenter.postData("?s=api/applyUserTry", new RequestParams()
                                .putToken()
                                .put("user_id", Integer.valueOf(WrapperApplication.getUserID()))
                                .get(), CommonVo.class);
                        // The dialog closes right after posting; the result arrives later as a
                        // toast in showContentView.
                        dialog.dismiss();
                    }
                }, "是否申请体验会员？", "确认", "取消").show();
    }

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

    private void logout() {
        // When already logged out, the server call is skipped and only the local cleanup runs.
        if (WrapperApplication.isLogin()) {
            presenter.setNeedDialog(false);
            presenter.postData("/?s=api/logout", new RequestParams()
                    .putUserID()
                    .putToken()
                    .get(), BaseVo.class);
        }else{
            logoutSuccess();
        }
    }

    private void logoutSuccess(){
        showToast("退出成功");
        // Order matters: the token and push alias are cleared before refresh, which reads login
        // state to pick between reloading and the placeholder.
        WrapperApplication.setTokenInfo(null);
        // The 0 is the sequence number JPush passes back in its alias operation callback.
        JPushInterface.deleteAlias(getActivity(),0);
        refresh();
    }
}
