/*
 * Base Fragment that binds views, registers for EventBus and attaches a presenter before initView
 * and loadData, then turns lifecycle signals into visibility callbacks. The presenter is created
 * once in onCreate but attached and detached with each view, so it outlives a view that is
 * destroyed and rebuilt on the back stack. onResume, onPause and setUserVisibleHint all feed
 * dispatchVisible, which is the only place that calls onLazyInitView and onSupportVisible.
 */
package com.easyder.wrapper.base.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.easyder.wrapper.R;
import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.listener.OnViewHelper;
import com.easyder.wrapper.base.presenter.MvpBasePresenter;
import com.easyder.wrapper.core.network.ResponseInfo;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment 模板：getViewLayout(-1 时用只含 mRecyclerView 的 wrapper_recycler) → ButterKnife
 * → EventBus → presenter → initView → loadData(isLazyLoad() 为 true 时改在 onLazyInitView 中)。
 * 可见性：onResume 且 userVisibleHint 为 true 时可见(TabAdapter 只让当前页 RESUMED)，
 * 首次可见时 onLazyInitView，每次变为可见时 onSupportVisible。
 */
public abstract class WrapperMvpFragment<P extends MvpBasePresenter> extends Fragment implements MvpView {
    protected FragmentActivity _mActivity;
    protected P presenter;
    private boolean eventBusRegistered;
    private boolean supportVisible;
    private boolean lazyInited;
    private Bundle savedState;

    public abstract int getViewLayout();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void loadData(Bundle savedInstanceState);

    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, or this cast throws.
        _mActivity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = WrapperMvpActivity.newPresenter(getClass());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layout = getViewLayout();
        // The view is inflated against the container for layout params but not attached to it.
        return inflater.inflate(layout == -1 ? R.layout.wrapper_recycler : layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so that a lazy load triggered later by visibility still receives the restored
        // state.
        savedState = savedInstanceState;
        ButterKnife.bind(this, view);
        eventBusRegistered = WrapperMvpActivity.register(this);
        presenter.attachView(this);
        initView(savedInstanceState);
        if (!isLazyLoad()) loadData(savedInstanceState);
    }

    /**
     * 首次可见时调用一次；懒加载时在这里 loadData
     */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        if (isLazyLoad()) loadData(savedInstanceState);
    }

    /**
     * 每次成为可见页时调用
     */
    public void onSupportVisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Under TabAdapter the hint stays at its default of true, so visibility follows onResume
        // and onPause alone.
        dispatchVisible(getUserVisibleHint());
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onResume the hint is only stored; onResume applies it.
        if (isResumed()) dispatchVisible(isVisibleToUser);
    }

    private void dispatchVisible(boolean visible) {
        // Acts only on a change, so repeated signals fire nothing. For example, onResume with a
        // true hint followed by setUserVisibleHint(true) calls onSupportVisible once.
        if (visible == supportVisible) return;
        supportVisible = visible;
        // Becoming hidden only clears the flag and fires no callback.
        if (!visible) return;
        if (!lazyInited) {
            lazyInited = true;
            // Runs before onSupportVisible, so a lazy page starts loading its data before the
            // visible hook runs.
            onLazyInitView(savedState);
        }
        onSupportVisible();
    }

    @Override
    public void onError(ResponseInfo info) {
        if (info != null && info.getCode() != 401 && !TextUtils.isEmpty(info.getMsg())) showToast(info.getMsg());
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(_mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoadingView() {
        // Uses the host Activity's shared dialog. With any other kind of host this does nothing.
        if (getActivity() instanceof WrapperMvpActivity) ((WrapperMvpActivity<?>) getActivity()).showLoadingView();
    }

    @Override
    public void onStopLoading() {
        if (getActivity() instanceof WrapperMvpActivity) ((WrapperMvpActivity<?>) getActivity()).onStopLoading();
    }

    /**
     * 填充 layout(不挂到 parent 上)，并在返回前同步调用 helper.help
     */
    public View getHelperView(ViewGroup parent, @LayoutRes int layout, OnViewHelper helper) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        if (helper != null) helper.help(new ViewHelper(view));
        return view;
    }

    @Override
    public void onDestroyView() {
        // The presenter is only detached here, not discarded, because it was created in onCreate
        // and is reattached with the next view.
        presenter.detachView();
        if (eventBusRegistered) EventBus.getDefault().unregister(this);
        eventBusRegistered = false;
        supportVisible = false;
        // Reset so a rebuilt view counts as new: it gets onLazyInitView again and, when lazy,
        // another loadData.
        lazyInited = false;
        super.onDestroyView();
    }
}
