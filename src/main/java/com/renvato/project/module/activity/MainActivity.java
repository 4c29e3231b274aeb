/*
 * Hosts three tab fragments in a ViewPager driven by a TabBar, checks for app updates and asks for
 * runtime permissions when created. initTab builds the fragment list and adapter first, then adds
 * tab items in the same order, so tab position i shows page i. Selecting a tab switches the page
 * without animation and posts a TabChanged event with that position on the default EventBus. Back
 * press sends the user to the launcher instead of closing this activity.
 */
package com.renvato.project.module.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.easyder.wrapper.base.adapter.TabAdapter;
import com.easyder.wrapper.base.view.WrapperMvpActivity;
import com.easyder.wrapper.base.view.WrapperMvpFragment;
import com.easyder.wrapper.core.model.BaseVo;
import com.pgyersdk.update.PgyUpdateManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.renvato.project.R;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;
import com.renvato.project.module.basic.event.TabChanged;
import com.renvato.project.module.fragment.HomeFragment;
import com.renvato.project.module.fragment.MeFragment;
import com.renvato.project.module.fragment.OfficialAccountsFragment;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import me.winds.widget.cluster.tabbar.OnSimpleTabSelectedListener;
import me.winds.widget.cluster.tabbar.RealizeTabItem;
import me.winds.widget.cluster.tabbar.TabBar;
import me.winds.widget.usage.TitleView;

public class MainActivity extends WrapperMvpActivity<CommonPresenter> {
    @BindView(R.id.mTabBar)
    TabBar mTabBar;
    @BindView(R.id.mViewPager)
    ViewPager pager;

    private TabAdapter adapter;


    /**
     * onActivityResult here only defers to super and does not check this code.
     */
    public static final int QR_REQUEST_CODE = 100;

    public static Intent getIntent(Context context) {
        // SINGLE_TOP with CLEAR_TOP reuses a running MainActivity and removes screens above it,
        // such as the login screen, instead of creating a second copy.
        return new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    protected int getViewLayout() {
        setTheme(R.style.TransTheme);
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        // The tabs are set up before the update check and the permission prompt, so the pager has
        // its adapter before either runs.
        initTab();
        titleView.getView(R.id.iv_title_left);
        checkUpdate();
        requestPermission();
    }

    private void requestPermission() {
        RxPermissions permissions = new RxPermissions(this);
        // All eight permissions are requested at once. RxPermissions emits true only when every
        // one is granted, so a single denial shows the toast.
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (!aBoolean) {
                    showToast("未开启权限,部分功能可能无法使用");
                }
            }
        });
    }

    private void checkUpdate() {
        // Sets up an optional update prompt with no retry for the user and deletion of earlier
        // downloaded APKs, then registers it.
        PgyUpdateManager.Builder builder = new PgyUpdateManager.Builder()
                .setForced(false)
                .setUserCanRetry(false)
                .setDeleteHistroyApk(true);
        builder.register();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @OnClick({R.id.ivQR})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivQR: {
                break;
            }
        }
    }

    @Override
    protected int getTitleState() {
        return -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onBackPressedSupport() {
        // Go to the home screen instead of closing the activity
        Intent home = new Intent(Intent.ACTION_MAIN);
        // The activity is not finished, so when the user returns, the task resumes on this screen
        // with the same tab and pages.
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    private void initTab() {
        List<WrapperMvpFragment> list = getFragments();
        adapter = new TabAdapter(getSupportFragmentManager(), list);
        pager.setAdapter(adapter);
        // The offscreen limit equals the fragment count, here 3, so every tab's fragment stays
        // alive while the user switches tabs.
        pager.setOffscreenPageLimit(list.size());
        initTabBar();
    }

    private void initTabBar() {
        // The item order must match getFragments, because positions map straight to pager pages: 0
        // is home, 1 the promotion page and 2 the "mine" page.
        mTabBar.addItem(new RealizeTabItem(mActivity).init(R.drawable.ic_home, R.drawable.ic_home_selected, "首页"))
                .addItem(new RealizeTabItem(mActivity).init(R.drawable.ic_distributor,R.drawable.ic_distributor_selector, "推广"))
                .addItem(new RealizeTabItem(mActivity).init(R.drawable.ic_mine, R.drawable.ic_mine_selected, "我的"));


        mTabBar.setOnTabSelectedListener(new OnSimpleTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                // false turns off the smooth-scroll animation, so the page switches instantly.
                pager.setCurrentItem(position, false);
                // The event carries the new position so that listeners on the default EventBus can
                // react to tab changes.
                EventBus.getDefault().post(new TabChanged(position));
            }
        });
    }

    private List<WrapperMvpFragment> getFragments() {
        List<WrapperMvpFragment> list = new ArrayList<>();
        list.add(HomeFragment.newInstance());
        list.add(OfficialAccountsFragment.newInstance());
        list.add(MeFragment.newInstance());
        return list;
    }


    private void setBedgeText(int position, int num) {
        // position indexes the tab items added in initTabBar, 0 to 2. num goes to that item's
        // message badge.
        mTabBar.getItem(position).setMessage(num);
    }

    private void setBedgeDot(int position, boolean visible) {
        // Turns the dot badge on or off for the tab at position, using the same 0 to 2 index as
        // setBedgeText.
        mTabBar.getItem(position).setDot(visible);
    }

}
