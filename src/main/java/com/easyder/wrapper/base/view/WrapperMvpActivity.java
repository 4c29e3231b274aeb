/*
 * Base Activity that wraps the subclass layout in a shared title frame and connects a presenter to
 * it as its MvpView. The presenter class is taken from the subclass's generic argument, so no
 * factory method is needed. Results arrive through showContentView and onError, and loading is
 * shown through one reused dialog. onDestroy undoes the setup by detaching the presenter,
 * disposing Rx subscriptions, unregistering from EventBus and closing the dialog.
 */
package com.easyder.wrapper.base.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import com.easyder.wrapper.R;
import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.listener.OnViewHelper;
import com.easyder.wrapper.base.presenter.MvpBasePresenter;
import com.easyder.wrapper.core.network.ResponseInfo;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import butterknife.ButterKnife;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import me.winds.widget.usage.TitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Activity 模板：getViewLayout(可在其中 setTheme；-1 表示容器留空) → 标题栏 + 分割线 + 内容容器
 * → ButterKnife(绑定内容容器) → EventBus → setImmersionBar → 按泛型参数创建 presenter
 * → initView → loadData。
 */
public abstract class WrapperMvpActivity<P extends MvpBasePresenter> extends AppCompatActivity implements MvpView {
    protected AppCompatActivity mActivity;
    protected P presenter;
    private View containerView;
    private Dialog loadingDialog;
    private boolean eventBusRegistered;
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected abstract int getViewLayout();

    protected abstract void initView(Bundle savedInstanceState, TitleView titleView, Intent intent);

    protected abstract void loadData(Bundle savedInstanceState, Intent intent);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        // Read before super.onCreate, so a theme set inside getViewLayout is already in place when
        // the Activity is created.
        int layout = getViewLayout();
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.wrapper_activity, null);
        TitleView titleView = root.findViewById(R.id.wrapper_title);
        containerView = root.findViewById(R.id.wrapper_container);
        // Any getTitleState value other than -1 keeps the title bar.
        if (getTitleState() == -1) titleView.setVisibility(View.GONE);
        if (getTitleState() == -1 || getTitleDividerState() == -1) {
            root.findViewById(R.id.wrapper_title_divider).setVisibility(View.GONE);
        }
        // The title's left icon takes the same exit path as the system back key.
        titleView.findViewById(R.id.iv_title_left).setOnClickListener(v -> onBackPressedSupport());
        // The subclass layout is attached into the container, so its root gets the container's
        // layout params.
        if (layout != -1) getLayoutInflater().inflate(layout, (ViewGroup) containerView, true);
        setContentView(root);
        // Binding is limited to the container, so ButterKnife fields cannot target the title bar.
        ButterKnife.bind(this, containerView);
        eventBusRegistered = register(this);
        setImmersionBar();
        // The presenter is created after the views and before initView, so subclasses can use it
        // in initView and loadData.
        presenter = newPresenter(getClass());
        presenter.attachView(this);
        initView(savedInstanceState, titleView, getIntent());
        loadData(savedInstanceState, getIntent());
    }

    /**
     * 标题栏状态：-1 隐藏
     */
    protected int getTitleState() {
        return 0;
    }

    /**
     * 标题栏下分割线状态：-1 隐藏
     */
    protected int getTitleDividerState() {
        return 0;
    }

    protected void setImmersionBar() {
        // A title state of -1 makes the status bar transparent so content can sit under it.
        // Otherwise the bar is white and fitsSystemWindows keeps content below it.
        ImmersionBar bar = ImmersionBar.with(this).statusBarDarkFont(true, 0.2f);
        if (getTitleState() == -1) {
            bar.transparentStatusBar();
        } else {
            bar.statusBarColorInt(Color.WHITE).fitsSystemWindows(true);
        }
        bar.init();
    }

    /**
     * 标题栏下的内容容器(getViewLayout 为 -1 时为空容器)
     */
    public View getContainerView() {
        return containerView;
    }

    @Override
    public void onError(ResponseInfo info) {
        // 401 is skipped because the presenter's login already reports it. Empty messages are
        // skipped too.
        if (info != null && info.getCode() != 401 && !TextUtils.isEmpty(info.getMsg())) showToast(info.getMsg());
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoadingView() {
        // Built once and reused. Touches outside the dialog do not cancel it.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.wrapper_loading);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // Not shown again while already showing, or while the Activity is finishing.
        if (!loadingDialog.isShowing() && !isFinishing()) loadingDialog.show();
    }

    @Override
    public void onStopLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    /**
     * 填充 layout(不挂到 parent 上)，并在返回前同步调用 helper.help
     */
    public View getHelperView(ViewGroup parent, @LayoutRes int layout, OnViewHelper helper) {
        // Inflated with the parent to get layout params but not attached, so the caller decides
        // where the view goes.
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        if (helper != null) helper.help(new ViewHelper(view));
        return view;
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Detaching first stops in-flight results from reaching a destroyed Activity.
        presenter.detachView();
        disposables.dispose();
        if (eventBusRegistered) EventBus.getDefault().unregister(this);
        // Closes the loading dialog in case a dialog request was still pending at detach, since
        // deliver no longer stops it once the view is null.
        onStopLoading();
        super.onDestroy();
    }

    /**
     * 有 @Subscribe 方法的对象才注册到 EventBus
     */
    static boolean register(Object subscriber) {
        // Walks from the concrete class upward and stops at the first class in this library's own
        // package, so only app subclasses are scanned. For example, for a class extending
        // WrapperSwipeActivity, only that class itself is checked.
        for (Class<?> c = subscriber.getClass(); c != null && !c.getName().startsWith("com.easyder.wrapper."); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    // Registration happens only when a @Subscribe method is found, because
                    // EventBus rejects a subscriber that declares none.
                    EventBus.getDefault().register(subscriber);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 按子类声明的泛型参数创建 presenter；取不到时用 MvpBasePresenter
     */
    @SuppressWarnings("unchecked")
    static <P extends MvpBasePresenter> P newPresenter(Class<?> clazz) {
        try {
            // Walks upward until a superclass is parameterized with a concrete presenter class.
            // For example, for class A extends WrapperSwipeActivity<LoginPresenter>, A's generic
            // superclass yields LoginPresenter, while a bare type variable P is skipped and the
            // search moves one level up.
            for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
                Type type = c.getGenericSuperclass();
                if (type instanceof ParameterizedType) {
                    Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                    if (arg instanceof Class && MvpBasePresenter.class.isAssignableFrom((Class<?>) arg)) {
                        // The presenter needs an accessible no-argument constructor; otherwise the
                        // reflective failure is rethrown as IllegalStateException.
                        return (P) ((Class<?>) arg).getDeclaredConstructor().newInstance();
                    }
                }
            }
            // Reached when no type argument is a presenter class, for example with a raw subclass.
            return (P) new MvpBasePresenter();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create presenter for " + clazz, e);
        }
    }
}
