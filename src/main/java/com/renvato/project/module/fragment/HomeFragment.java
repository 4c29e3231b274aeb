/*
 * Builds the lazily loaded home screen: one vertical list of recommended goods, with header views
 * holding an image banner, two titled card headers and a two-column grid of zero-buy goods.
 * Loading starts when the fragment is first shown, which runs onRefresh; that resets paging and
 * posts requests for banners, channels, zero-buy goods and the first goods page through the shared
 * presenter. Each response comes back to showContentView, which routes it by URL substring to the
 * banner or the matching adapter. Later goods pages follow scrolling through onLoadMoreRequested,
 * with page and totalpage as the shared paging state. The pull-to-refresh spinner stops when the
 * presenter has no requests left or any request fails.
 */
package com.renvato.project.module.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.listener.OnViewHelper;
import com.easyder.wrapper.base.view.WrapperStatusFragment;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.core.network.ResponseInfo;
import com.gyf.immersionbar.ImmersionBar;
import com.renvato.project.ApiConfig;
import com.renvato.project.R;
import com.renvato.project.module.activity.ProductDetailActivity;
import com.renvato.project.module.adapter.GridDividerItemDecoration;
import com.renvato.project.module.adapter.HomeAdapter;
import com.renvato.project.module.adapter.decoration.GridSpaceDecoration;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;
import com.renvato.project.module.vo.ChannelListVo;
import com.renvato.project.module.vo.HomeBannerListVo;
import com.renvato.project.module.vo.RecomGoodsListVo;
import com.renvato.project.module.vo.RecomGoodsVo;
import com.renvato.project.utils.CommonTools;
import com.renvato.project.utils.RequestParams;
import com.renvato.project.widget.CornersLinearLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;
import me.winds.widget.cluster.refresh.NestedRefreshLayout;
import me.winds.widget.utils.DensityUtils;

public class HomeFragment extends WrapperStatusFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.mNestedRefreshLayout)
    NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * Set when the banner header is built in initBannerView; showContentView fills it once banner
     * data arrives.
     */
    ConvenientBanner convenientBanner;
    /**
     * The banner header's status bar placeholder, used by onSupportVisible for the immersive
     * status bar; null until that header exists.
     */
    View status_bar_view;

    HomeAdapter.HomeChannelAdapter channelAdapter;
    HomeAdapter.HomeItemAdapter adapter;
    /**
     * Created by initZeroBuy's helper; receives the zero-buy response in showContentView.
     */
    HomeAdapter.HomeRecomAdapter zerobuyAdapter;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mNestedRefreshLayout.setOnRefreshListener(this);
        adapter = new HomeAdapter.HomeItemAdapter(R.layout.item_home_product);
        // Load-more is tied to mRecyclerView so that reaching the end of the list calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setBackgroundColor(Color.parseColor("#F5F5F5"));

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks up the tapped goods item through the outer adapter field, not the
                // callback's parameter; its id and goodsId go to the detail screen.
                RecomGoodsVo item = HomeFragment.this.adapter.getItem(position);
                startActivity(ProductDetailActivity.getIntent(getActivity(), item.id, item.goodsId));
            }
        });

        // index is pre-incremented, so the four headers get positions 1 to 4 in this order:
        // banner, "热门推荐" card on white, zero-buy grid, and "精选好物" card with the layout's own
        // background.
        int index = 0;
        adapter.setHeaderView(initBannerView(), ++index);
        adapter.setHeaderView(initCardHeader("热门推荐", true), ++index);
        adapter.setHeaderView(initZeroBuy(), ++index);
        adapter.setHeaderView(initCardHeader("精选好物", false), ++index);
    }

    private View initChannel() {
        return getHelperView(mRecyclerView, R.layout.common_recycler_wrapper, new OnViewHelper() {
            @Override
            public void help(ViewHelper helper) {
                final HomeAdapter.HomeChannelAdapter loacl_adapter = channelAdapter = new HomeAdapter.HomeChannelAdapter();
                RecyclerView recyclerView = helper.getView(R.id.mRecyclerView);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                recyclerView.setLayoutParams(layoutParams);
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.addItemDecoration(new GridDividerItemDecoration(getActivity(),
                        AutoSizeUtils.dp2px(getActivity(), 20),
                        AutoSizeUtils.dp2px(getActivity(), 20), true, true));
                recyclerView.setFocusable(false);
                recyclerView.setAdapter(loacl_adapter);
                recyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        });
    }


    private View initZeroBuy() {
        return getHelperView(mRecyclerView, R.layout.common_recycler_wrapper, new OnViewHelper() {
            @Override
            public void help(ViewHelper helper) {
                // The adapter is kept both in the field, for showContentView, and in a final
                // local, for the click listener below.
                final HomeAdapter.HomeRecomAdapter loacl_adapter = zerobuyAdapter = new HomeAdapter.HomeRecomAdapter();
                RecyclerView recyclerView = helper.getView(R.id.mRecyclerView);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                recyclerView.setLayoutParams(layoutParams);
                final int spanCount = 2;
                // Vertical scrolling is turned off so the grid lays out all of its rows inside the
                // header and the outer list does the scrolling.
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setFocusable(false);
                recyclerView.setAdapter(loacl_adapter);
                recyclerView.setBackgroundResource(R.drawable.shape_home_gd_ll_white);
                int horizontal;
                int vertical;
                int screenWidth = DensityUtils.getScreenWidth(getActivity());
                int padding = AutoSizeUtils.dp2px(getActivity(), 12);
                int item_width = AutoSizeUtils.dp2px(getActivity(), 172);
                // Spreads the width left after both side paddings and the item widths over the
                // gaps between columns; with 2 spans that is one gap. Adding 0.5 before the int
                // cast rounds a non-negative result to the nearest pixel. For example, with a 1200
                // px screen, 36 px padding and 516 px items: (1200 − 72 − 1032) / 1 + 0.5 = 96.5,
                // giving 96 px.
                horizontal = (int) ((float) (screenWidth - padding * 2 - item_width * spanCount) / (spanCount - 1) + 0.5);
                vertical = AutoSizeUtils.dp2px(getActivity(), 8);
                // The computed gap goes between columns, 8 dp goes between rows, and padding is
                // used for both outer edges.
                recyclerView.addItemDecoration(new GridSpaceDecoration(horizontal, vertical, padding, padding));
                recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // position is used directly on this grid's own adapter, which has no
                        // header views.
                        RecomGoodsVo item = loacl_adapter.getItem(position);
                        startActivity(ProductDetailActivity.getIntent(getActivity(), item.id, item.goodsId));
                    }
                });
            }
        });
    }


    private View initCardHeader(final String text, final boolean isBgWhite) {
        return getHelperView(mRecyclerView, R.layout.header_home_card, new OnViewHelper() {
            @Override
            public void help(ViewHelper helper) {
                // Only the white variant changes the background; otherwise the layout's background
                // stays.
                if (isBgWhite) {
                    LinearLayout ll_parent = helper.getView(R.id.ll_parent);
                    ll_parent.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                TextView tv_title = helper.getView(R.id.tv_title);
                tv_title.setText(text);
            }
        });
    }

    private View initFull(final @DrawableRes int drawable) {
        return getHelperView(mRecyclerView, R.layout.header_home_full_img, new OnViewHelper() {
            @Override
            public void help(ViewHelper helper) {
                ImageView iv_image = helper.getView(R.id.iv_banner);
                iv_image.setImageResource(drawable);
            }
        });
    }

    private View initBannerView() {
        return getHelperView(mRecyclerView, R.layout.header_home_banner, new OnViewHelper() {
            @Override
            public void help(ViewHelper helper) {
                // Both views are kept in fields because showContentView fills the banner later and
                // onSupportVisible uses the status bar view.
                status_bar_view = helper.getView(R.id.status_bar_view);
                convenientBanner = helper.getView(R.id.banner);
                CornersLinearLayout rl_banner = helper.getView(R.id.rl_banner);
                // Clips the banner container to 16 dp rounded corners.
                rl_banner.setRound(AutoSizeUtils.dp2px(getActivity(), 16));
            }
        });
    }

    /**
     * Left empty because isLazyLoad returns true, so the first load comes from onLazyInitView
     * instead.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first lazy initialisation triggers the same full reload as a pull-to-refresh.
        this.onRefresh();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);
        // Each response is matched by a substring of its request URL and cast to the VO class that
        // the matching get method passed to postData.
        if (url.contains("/?s=api/getBannerList")) {
            HomeBannerListVo data = (HomeBannerListVo) dataVo;
            setBannerData(convenientBanner, data.list);
        } else if (url.contains("/?s=api/getHomeType")) {
            ChannelListVo data = (ChannelListVo) dataVo;
            // the channel header is not added, so its adapter may not exist
            if (channelAdapter != null) {
                channelAdapter.setNewData(data.list);
            }
        } else if (url.contains("/?s=api/getHomeZeroBuy")) {
            RecomGoodsListVo data = (RecomGoodsListVo) dataVo;
            zerobuyAdapter.setNewData(data.list);
        } else if (url.contains("/?s=api/getHomePinTuan")) {
        } else if (url.contains("/?s=api/getHomeMoreTJ")) {
            RecomGoodsListVo data = (RecomGoodsListVo) dataVo;
            // page 1 means a fresh refresh: the list is replaced and totalpage is recomputed from
            // data.total with a page size of 10, the same size that getGoodsData sends. Later
            // pages are appended and the load-more footer is reset so it can fire again.
            if (page == 1) {
                totalpage = CommonTools.getTotalPage(data.total, 10);
                adapter.setNewData(data.list);
            } else {
                adapter.addData(data.list);
                adapter.loadMoreComplete();
            }
        }
        // The spinner stops only when the presenter's request count is zero or below. After
        // onRefresh's four requests, it waits for the last response, not the first.
        if (presenter.getRequestCount() <= 0) {
            mNestedRefreshLayout.refreshFinish();
        }
    }

    @Override
    public void onError(ResponseInfo responseInfo) {
        super.onError(responseInfo);
        // Any failed request stops the spinner at once, even if other refresh requests are still
        // pending.
        mNestedRefreshLayout.refreshFinish();
        // A failed later goods page is asked for again when the load-more footer is tapped.
        if (page > 1 && responseInfo.getUrl().contains("/?s=api/getHomeMoreTJ")) {
            // For example, a failed page 3 leaves page at 2, so the next onLoadMoreRequested asks
            // for page 3 again. A failed page 1 is not rolled back.
            page--;
            adapter.loadMoreFail();
        }
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @OnClick({})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    private void refresh() {
        presenter.setNeedDialog(false);

    }

    /**
     * Number of the last goods page requested.
     */
    private int page;
    /**
     * Total goods pages, set from the first page's response. Until then it is 0, so page <
     * totalpage is false and load-more ends.
     */
    private int totalpage;

    @Override
    public void onRefresh() {
        // Resetting to 0 and pre-incrementing makes the goods request page 1, which
        // showContentView treats as a replace rather than an append.
        page = 0;
        // The four requests are posted one after another without waiting for any response.
        getBannerData();
        getChannelData();
        getZeroBuyData();
        getGoodsData(++page);
    }

    private void getBannerData() {
        // Each get method turns off the presenter's loading dialog before posting, and adds the
        // token and user ID to the request.
        presenter.setNeedDialog(false);
        presenter.postData("/?s=api/getBannerList", new RequestParams()
                .putToken().putUserID().get(), HomeBannerListVo.class);
    }

    private Observer<Long> getRecyclerViewDispose(final SimpleListener listener) {
        return new Observer<Long>() {
            Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                listener.action();
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
    }

    interface SimpleListener {
        void action();
    }

    private void getChannelData() {
        presenter.setNeedDialog(false);
        presenter.postData("/?s=api/getHomeType", new RequestParams()
                .putToken().putUserID().get(), ChannelListVo.class);
    }

    private void getZeroBuyData() {
        presenter.setNeedDialog(false);
        presenter.postData("/?s=api/getHomeZeroBuy", new RequestParams()
                .putToken().putUserID().get(), RecomGoodsListVo.class);
    }

    private void getBookingData() {
        presenter.setNeedDialog(false);
        presenter.postData("/?s=api/getHomePinTuan", new RequestParams()
                .putToken().putUserID().get(), RecomGoodsListVo.class);
    }

    private void getGoodsData(int page) {
        presenter.setNeedDialog(false);
        presenter.postData("/?s=api/getHomeMoreTJ", new RequestParams()
                .putToken().putUserID().put("page", page).put("pagesize", 10).get(), RecomGoodsListVo.class);
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests the next page while below totalpage: at page 2 of 3 it asks for page 3, and at
        // page 3 of 3 the footer shows the end of the list instead.
        if (page < totalpage) {
            getGoodsData(++page);
        } else {
            adapter.loadMoreEnd();
        }
    }

    private View getHeaderView(final List<HomeBannerListVo.HomeBannerVo> list) {
        return getHelperView(mRecyclerView, R.layout.header_home_banner, new OnViewHelper() {
            @Override
            public void help(ViewHelper helper) {
                ConvenientBanner banner = helper.getView(R.id.banner);
                setBannerData(banner, list);
            }
        });
    }

    private void setBannerData(ConvenientBanner view, List<HomeBannerListVo.HomeBannerVo> list) {
        // A null or empty list leaves the banner untouched, with no pages set and no turning
        // started.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                HomeBannerListVo.HomeBannerVo bean = list.get(i);
                // Each image path is rewritten in place to include the host, so the list items
                // hold the full address after this call.
                bean.bannerImg = ApiConfig.appendHost(bean.bannerImg);
            }
            // Each page inflates R.layout.item_goods_banner and loads the item's image into its
            // iv_banner. The two indicator drawables mark the normal and selected pages, and the
            // banner turns every 5000 ms.
            view.setPages(new CBViewHolderCreator() {
                @Override
                public Holder createHolder(View itemView) {
                    return new Holder<HomeBannerListVo.HomeBannerVo>(itemView) {
                        ImageView iv_banner;

                        @Override
                        protected void initView(View itemView) {
                            iv_banner = itemView.findViewById(R.id.iv_banner);
                        }

                        @Override
                        public void updateUI(HomeBannerListVo.HomeBannerVo item) {
                            ImageManager.load(getActivity(), iv_banner, item.bannerImg);
                        }
                    };
                }

                @Override
                public int getLayoutId() {
                    return R.layout.item_goods_banner;
                }
            }, list)
                    .setPageIndicator(new int[]{R.drawable.shape_indicate_normal, R.drawable.shape_indicate_selected})
                    .startTurning(5000);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // status_bar_view is null until the banner header is built. Each time the fragment becomes
        // visible, the immersive status bar is applied to it again.
        if (status_bar_view != null) {
            ImmersionBar.with(this).statusBarView(status_bar_view).init();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
