/*
 * Shows two tabs, each a QR image fetched from the getQrcodeUrl endpoint, under a MagicIndicator
 * bound to a ViewPager. The pager gets its adapter only when the reply arrives in showContentView,
 * which also stores the reply in mQrVo and shows or hides the tip box. The save button reads mQrVo
 * and the current page to download that page's image to the gallery. Once saving completes, it
 * launches another app's launcher activity.
 */
package com.renvato.project.module.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.easyder.wrapper.base.view.WrapperStatusFragment;
import com.easyder.wrapper.core.model.BaseVo;
import com.gyf.immersionbar.ImmersionBar;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundFrameLayout;
import com.renvato.project.ApiConfig;
import com.renvato.project.R;
import com.renvato.project.module.adapter.CommonPagerFragmentAdapter;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;
import com.renvato.project.module.vo.SubscriptionEwmVo;
import com.renvato.project.utils.RequestParams;
import com.renvato.project.utils.SaveToGalleryUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class OfficialAccountsFragment extends WrapperStatusFragment<CommonPresenter> {
    @BindView(R.id.iv_header_bg)
    ImageView iv_header_bg;
    @BindView(R.id.status_bar_view)
    View status_bar_view;

    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.qmui_fl_rule)
    QMUIRoundFrameLayout qmui_fl_rule;
    @BindView(R.id.tv_rule)
    TextView tv_rule;


    /**
     * CHANNELS is static, so it is set before this instance field reads it. These two titles drive
     * both the indicator tabs and the pager page count.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private static final String[] CHANNELS = new String[]{"关注公众号", "下载APP"};

    /**
     * Null until the QR reply arrives; saving does nothing while it is null.
     */
    private SubscriptionEwmVo mQrVo;

    public static OfficialAccountsFragment newInstance() {
        return new OfficialAccountsFragment();
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_official_accounts;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initMagicIndicator1();
    }

    private void initMagicIndicator1() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Adjust mode with a weight of 1.0 per title gives the two tabs equal widths across the
        // indicator.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#266FED"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager, and the binding below keeps the
                        // indicator in step.
                        mViewPager.setCurrentItem(index);
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // ARGB color whose alpha byte 0x4D, about 30 percent, makes the 5dp underline
                // translucent.
                indicator.setColors(Color.parseColor("#4D266FED"));
                indicator.setLineHeight(UIUtil.dip2px(context, 5));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        commonNavigator.getTitleContainer();
        // Links indicator and pager so scrolling and page selection move the underline and title
        // colors.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        refresh();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        if (url.contains("/?s=api/getQrcodeUrl")) {
            final SubscriptionEwmVo vo = (SubscriptionEwmVo) dataVo;
            mQrVo = vo;
            // A new adapter is installed on every reply. Pages 0 and 1 map to the subscription and
            // app image paths prefixed with the host; any other position returns null.
            mViewPager.setAdapter(new CommonPagerFragmentAdapter(getChildFragmentManager(), mDataList) {
                @Override
                public Fragment getItem(int position) {
                    if (position == 0) {
                        return QrTabFragment.newInstance(ApiConfig.appendHost(vo.subscription));
                    } else if (position == 1) {
                        return QrTabFragment.newInstance(ApiConfig.appendHost(vo.app));
                    }
                    return null;
                }
            });
            // The rule box shows only when the reply carries a non-empty tip.
            if (!TextUtils.isEmpty(vo.tip)) {
                qmui_fl_rule.setVisibility(View.VISIBLE);
                tv_rule.setText(vo.tip);
            } else {
                qmui_fl_rule.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected boolean isLazyLoad() {
        // Returns true, unlike the other two fragments here.
        return true;
    }

    @OnClick(R.id.tv_save)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                if (mQrVo != null) {
                    List<String> imgList = new ArrayList<>();
                    // The saved image matches the page being viewed. With any page other than 0 or
                    // 1, the list stays empty.
                    int currentItem = mViewPager.getCurrentItem();
                    if (currentItem == 0) {
                        imgList.add(ApiConfig.appendHost(mQrVo.subscription));
                    } else if (currentItem == 1) {
                        imgList.add(ApiConfig.appendHost(mQrVo.app));
                    }
                    SaveToGalleryUtils.saveImageListToGallery(getActivity(), imgList, new SaveToGalleryUtils.OnSaveImgCallBack() {
                        @Override
                        public void onSaveStart() {

                        }

                        @Override
                        public void onSaveSuccess() {

                        }

                        @Override
                        public void onSaveFail() {

                        }

                        @Override
                        public void onSaveComplete() {
                            // After saving, starts the launcher activity of the app named in the
                            // ComponentName as a new task.
                            Intent intent = new Intent();
                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cmp);
                            startActivity(intent);
                        }
                    });
                }
                break;
        }
    }

    private void refresh() {
        // Sends no parameters and shows no progress dialog. The reply lands in showContentView.
        presenter.setNeedDialog(false);
        presenter.postData("/?s=api/getQrcodeUrl", new RequestParams().get(), SubscriptionEwmVo.class);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Status bar settings are reapplied every time the page becomes visible.
        ImmersionBar.with(this).init();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
