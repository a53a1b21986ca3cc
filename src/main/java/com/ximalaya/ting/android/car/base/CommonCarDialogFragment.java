/*
 * Base dialog fragment that rebuilds its UI when the car mode changes. It registers with
 * CarModeModule in onCreate, removes itself in onDestroy, and on each mode change calls
 * initUiByCarMode and then reloadData, which asks the presenter to init data. Empty and
 * network-error placeholder views are inflated once and cached behind soft references. The error
 * view's retry button reloads through NetErrorRetryListener. A single progress dialog is reused
 * and reported to PluginAgent each time it is shown.
 */
package com.ximalaya.ting.android.car.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ximalaya.ting.android.car.ViewCleaner;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.ThreadUtils;
import com.ximalaya.ting.android.car.dialog.preset.AutoDismissTipDialog;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.framework.base.AbsCommonDialogFragment;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.ref.SoftReference;

public abstract class CommonCarDialogFragment <P extends LifecyclePresenter> extends AbsCommonDialogFragment<P>
        implements CarModeModule.CarModeChangeListener{

    /**
     * Kept so repeated showProgressDialog calls reuse one dialog, and set back to null once it is
     * dismissed.
     */
    private AutoDismissTipDialog loadingDialog;

    @Override
    protected void initUi(Bundle savedInstanceState) {
        // Posted to the UI thread with the mode current at that moment. Later changes arrive
        // through onCarModeChange.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initUiByCarMode(CarModeModule.getInstance().getCarMode());
            }
        });
    }

    public void initUiByCarMode(int mode) {

    }

    @Override
    protected View getNoContentView() {
        // The soft reference may have been cleared by the garbage collector, in which case the
        // view is inflated and cached again.
        if (noContentViewRef != null && noContentViewRef.get() != null) {
            return noContentViewRef.get();
        }
        //说明需要缓存，或者还没有缓存,那么创建
        View noContentView = View.inflate(getCActivity(), R.layout.view_no_content, null);
        TextView tvTitle = noContentView.findViewById(R.id.tv_title_no_content);
        tvTitle.setText("内容为空！");
        noContentViewRef = new SoftReference<>(noContentView);
        return noContentView;
    }

    @Override
    protected View getNetworkErrorView() {
        if (networkErrorViewRef != null && networkErrorViewRef.get() != null) {
            return networkErrorViewRef.get();
        }
        //说明需要缓存，或者还没有缓存,那么创建
        View errorView = View.inflate(getCActivity(), R.layout.view_network_error, null);
        View view = errorView.findViewById(R.id.bt_action_net_error);
        // A retry tap calls reloadData on this fragment.
        view.setOnClickListener(new NetErrorRetryListener(this));
        networkErrorViewRef = new SoftReference<>(errorView);
        return errorView;
    }

    @Override
    public ViewGroup getPlaceViewContainer() {
        // getView() is non-null only between view creation and destruction, so this must not be
        // called outside that window.
        return (ViewGroup) getView().findViewById(R.id.fra_content_container);
    }

    @Override
    public void onCarModeChange(int mode) {
        // The UI is rebuilt before reloading, so the new data lands in views laid out for the new
        // mode.
        initUiByCarMode(mode);
        reloadData();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ViewCleaner.clean(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyDialogStyle();
        // Paired with the removal in onDestroy. Without it, the singleton would keep a reference
        // to a destroyed fragment.
        CarModeModule.getInstance().addListener(this);
    }

    private void applyDialogStyle() {
        boolean landscape = ScreenUtils.isLandscape();
        // The orientation is read once at creation, and the status-bar setting picks between the
        // framed and full-screen variants of each style.
        if (landscape) {
            //横屏
            setDialogStyle(2, AppConfig.showStatusBar ? R.style.PlayListDialogStyle : R.style.FullPlayListDialogStyle);
        } else {
            //纵屏
            setDialogStyle(2, AppConfig.showStatusBar ? R.style.PlayListDialogStyleV : R.style.FullPlayListDialogStyleV);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any progress dialog is dismissed on a configuration change.
        hideProgressDialog();

    }

    @Override
    public void onDestroy() {
        CarModeModule.getInstance().removeListener(this);
        hideProgressDialog();
        super.onDestroy();
    }


    /**
     * Static description of the show call, combined in showProgressDialog with this fragment and
     * the dialog into a join point for PluginAgent.
     */
    private static JoinPoint.StaticPart showDialogJoinPoint;

    static {
        Factory factory = new Factory("CommonCarDialogFragment.java", CommonCarDialogFragment.class);
        showDialogJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1",
                "show",
                "com.ximalaya.ting.android.car.business.module.pop.dialog.ProgressDialog",
                "", "", "", "void"),
                136);
    }

    @Override
    public void reloadData() {
        if(getPresenter() != null){
            getPresenter().initData();
        }
    }

    @Override
    public void showProgressDialog(String message) {

        // If the dialog is already showing, the call returns without updating the message.
        if (loadingDialog != null&&loadingDialog.isShowing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new AutoDismissTipDialog(_mActivity);
        }
        loadingDialog.setMessage(message);
        JoinPoint joinPoint = Factory.makeJP(showDialogJoinPoint, this, loadingDialog);
        try {
            loadingDialog.show();
        } finally {
            // In a finally block, so PluginAgent is notified even if show throws.
            PluginAgent.aspectOf().afterDialogShow(joinPoint);
        }

    }

    @Override
    public void hideProgressDialog() {
        // The reference is dropped only when the dialog was showing. A dialog that is not showing
        // is kept for reuse.
        if(loadingDialog != null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
