/*
 * A full-screen dialog base that inflates a subclass layout, keeps its own lifecycle in step with
 * show and dismiss, and takes part in PopManager's priority queue as a PopItem. The constructor
 * calls init, which inflates getLayoutId() through the layout-inflate aspect, registers with a
 * CommonCarActivity host for its callbacks and moves the lifecycle to CREATED. enqueue hands the
 * dialog to PopManager, which calls showByManager; show moves the lifecycle to RESUMED. dismiss
 * reports once to the dismiss listener, unregisters from the host and drives the lifecycle to
 * DESTROYED. compareTo orders dialogs by mPriority for the queue.
 */
package com.ximalaya.ting.android.car.ui.popup;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.ximalaya.ting.android.car.base.CommonCarActivity;
import com.ximalaya.ting.android.car.base.ConfigurationListener;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.ui.popup.PopItem.DismissListener;
import com.ximalaya.ting.android.car.dialog.preset.AutoDismissTipDialog;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import app.layoutinflate.LayoutInflaterAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class BasePopDialog extends Dialog implements PopItem, ConfigurationListener, LifecycleOwner {

    static {
        // The join-point fields are declared below without initializers, so the values set here
        // when the class loads are kept.
        initJoinPoints();
    }

    /**
     * Performs the actual inflate that the aspect's around advice reaches through
     * InflateClosure.run; init passes a null root, so the view comes back unattached.
     */
    static final View inflateBody(BasePopDialog dialog, LayoutInflater layoutInflater, int layoutId, ViewGroup viewGroup, JoinPoint joinPoint) {
        return layoutInflater.inflate(layoutId, viewGroup);
    }

    /**
     * Builds the static join-point descriptions for the inflate call and the two show calls, which
     * init, showByManager and showProgressDialog pass to the aspects.
     */
    private static void initJoinPoints() {
        Factory joinPointFactory = new Factory("IPDialog.java", BasePopDialog.class);
        inflateJoinPoint = joinPointFactory.makeSJP("method-call", joinPointFactory.makeMethodSig("1", "inflate", "android.view.LayoutInflater", "int:android.view.ViewGroup", "resource:root", "", "android.view.View"), 78);
        showJoinPoint = joinPointFactory.makeSJP("method-call", joinPointFactory.makeMethodSig("1", "show", "com.ximalaya.ting.android.car.business.module.pop.IPDialog", "", "", "", "void"), 120);
        progressJoinPoint = joinPointFactory.makeSJP("method-call", joinPointFactory.makeMethodSig("1", "show", "com.ximalaya.ting.android.car.business.module.pop.dialog.ProgressDialog", "", "", "", "void"), 224);
    }

    /**
     * Rethrows any Throwable, checked or not, without declaring it: at the call site T is inferred
     * as RuntimeException, so init can rethrow whatever it catches unchanged.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }

    private static JoinPoint.StaticPart inflateJoinPoint;
    private static JoinPoint.StaticPart showJoinPoint;
    private static JoinPoint.StaticPart progressJoinPoint;

    protected Activity mActivity;
    private DismissListener mCallBack;

    /**
     * Set on the first dismiss so the dismiss listener, PopManager after enqueue, is told only
     * once even if dismiss runs again.
     */
    private boolean dimissed;
    /**
     * Set by onDestory when the host goes away; show checks it so a dialog of a destroyed host is
     * not shown again.
     */
    private boolean hostDestoryed;

    /**
     * When true, PopManager.enqueue drops a queued item with the same getPopId before adding this
     * one.
     */
    private boolean isUnique;

    private LifecycleRegistry lifecycleRegistry;

    /**
     * Queue order key for compareTo; the lower value is shown first.
     */
    protected int mPriority;

    /**
     * Created lazily by showProgressDialog and reused while it is not showing.
     */
    private AutoDismissTipDialog mProgressDialog;

    protected View mRootView;

    /**
     * init runs here, before a subclass's own field initializers, so an overridden getLayoutId
     * must not depend on subclass fields; a subclass that needs them can return false from
     * initWhenConstruct and call init later.
     */
    public BasePopDialog(Activity activity) {
        super(activity);
        this.isUnique = false;
        this.dimissed = false;
        this.hostDestoryed = false;
        this.lifecycleRegistry = new LifecycleRegistry(this) {
            @Override
            public void addObserver(LifecycleObserver observer) {
                super.addObserver(observer);
            }
        };
        if (initWhenConstruct()) {
            init(activity);
        }
    }

    public BasePopDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.isUnique = false;
        this.dimissed = false;
        this.hostDestoryed = false;
        this.lifecycleRegistry = new LifecycleRegistry(this);
        if (initWhenConstruct()) {
            init(activity);
        }
    }

    /**
     * Closes the window directly, bypassing the overridden dismiss, so neither the dismiss
     * listener nor the lifecycle events fire; onDestory uses it when the host is destroyed.
     */
    private void forceDismiss() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // The window is closed only while the host is alive; isDestroyed exists only from API 17,
        // so older releases check isFinishing alone. The listener call and lifecycle steps below
        // run either way.
        if (Build.VERSION.SDK_INT < 17) {
            if (!this.mActivity.isFinishing()) {
                super.dismiss();
            }
        } else if (!this.mActivity.isFinishing() && !this.mActivity.isDestroyed()) {
            super.dismiss();
        }
        DismissListener dismissListener = this.mCallBack;
        if (dismissListener != null && !this.dimissed) {
            dismissListener.dismiss();
        }
        this.dimissed = true;
        Activity activity = this.mActivity;
        if (activity instanceof CommonCarActivity) {
            ((CommonCarActivity) activity).removeListener(this);
        }
        // Steps through ON_PAUSE, ON_STOP and ON_DESTROY in order so observers of getLifecycle()
        // receive each transition before the state is fixed at DESTROYED.
        LifecycleRegistry registry = this.lifecycleRegistry;
        Lifecycle.Event pauseEvent = Lifecycle.Event.ON_PAUSE;
        registry.handleLifecycleEvent(pauseEvent);
        LifecycleRegistry registry2 = this.lifecycleRegistry;
        Lifecycle.Event stopEvent = Lifecycle.Event.ON_STOP;
        registry2.handleLifecycleEvent(stopEvent);
        LifecycleRegistry registry3 = this.lifecycleRegistry;
        Lifecycle.Event destroyEvent = Lifecycle.Event.ON_DESTROY;
        registry3.handleLifecycleEvent(destroyEvent);
        this.lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
    }

    /**
     * PopManager shows the dialog at once only if its queue was empty and it is not suspended;
     * otherwise the dialog waits for the items ahead of it to be dismissed.
     */
    public void enqueue() {
        PopManager.getInstance().enqueue(this);
    }

    @Override
    public final <T extends View> T findViewById(int i) {
        return this.mRootView.findViewById(i);
    }

    @Override
    public Lifecycle getLifecycle() {
        return this.lifecycleRegistry;
    }

    /**
     * Subclasses must return a layout resource; the default 0 makes init throw
     * IllegalArgumentException.
     */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public int getPopId() {
        return 0;
    }

    @Override
    public int getPriority() {
        return this.mPriority;
    }

    protected boolean hideStatusBar() {
        return !AppConfig.showStatusBar;
    }

    /**
     * Dismisses and drops the progress dialog only while it is showing; one that is not showing is
     * kept for reuse.
     */
    public void hideProgressDialog() {
        AutoDismissTipDialog autoDismissTipDialog = this.mProgressDialog;
        if (autoDismissTipDialog != null && autoDismissTipDialog.isShowing()) {
            this.mProgressDialog.dismiss();
            this.mProgressDialog = null;
        }
    }

    protected void init(Activity activity) {
        try {
            this.mActivity = activity;
            if (getLayoutId() != 0) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                int layoutId = getLayoutId();
                // inflate through the woven layout-inflate aspect
                JoinPoint joinPoint = Factory.makeJP(inflateJoinPoint, this, inflater, Conversions.intObject(layoutId), null);
                LayoutInflaterAspect aspect = LayoutInflaterAspect.aspectOf();
                Object[] closureArgs = {this, inflater, Conversions.intObject(layoutId), null, joinPoint};
                this.mRootView = (View) aspect.aroundInflate(new InflateClosure(closureArgs).linkClosureAndJoinPoint(4112));
                setContentView(this.mRootView);
                setCanceledOnTouchOutside(true);
                setCancelable(false);
                // Window settings are applied only when a window exists; hideStatusBar() decides
                // whether the same flag bit is set or cleared.
                if (getWindow() != null) {
                    if (hideStatusBar()) {
                        getWindow().setFlags(1024, 1024);
                    } else {
                        getWindow().clearFlags(1024);
                    }
                    WindowManager.LayoutParams attributes = getWindow().getAttributes();
                    attributes.width = -1;
                    attributes.height = -1;
                    getWindow().setAttributes(attributes);
                }
                // Registers for host callbacks such as onConfigurationChange and onDestory;
                // dismiss removes this listener again.
                Activity hostActivity = this.mActivity;
                if (hostActivity instanceof CommonCarActivity) {
                    ((CommonCarActivity) hostActivity).addListener(this);
                }
                this.lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
                this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
                return;
            }
            // Reached only when getLayoutId() is 0; the catch below rethrows it unchanged.
            throw new IllegalArgumentException("no layout id !");
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Return false to delay init past construction; the subclass must then call init itself before
     * show, since show reads mActivity.
     */
    public boolean initWhenConstruct() {
        return true;
    }

    @Override
    public boolean isUnique() {
        return this.isUnique;
    }

    @Override
    public void onConfigurationChange() {
    }

    @Override
    public void onDestory() {
        // Marks the host as gone so show refuses later calls, then closes the window through
        // forceDismiss.
        this.hostDestoryed = true;
        forceDismiss();
    }

    @Override
    public PopItem setOnDismissListener(DismissListener cloudPushCallBack) {
        // PopManager.enqueue installs itself here, replacing any earlier listener.
        this.mCallBack = cloudPushCallBack;
        return this;
    }

    public BasePopDialog setUnique(boolean unique) {
        this.isUnique = unique;
        return this;
    }

    @Override
    public void show() {
        // The lifecycle reaches RESUMED before the window appears, and only when the host is
        // neither finishing nor destroyed; otherwise the call does nothing and the lifecycle stays
        // as it was.
        if (!this.mActivity.isFinishing() && !this.hostDestoryed) {
            LifecycleRegistry registry = this.lifecycleRegistry;
            Lifecycle.Event startEvent = Lifecycle.Event.ON_START;
            registry.handleLifecycleEvent(startEvent);
            LifecycleRegistry registry2 = this.lifecycleRegistry;
            Lifecycle.Event resumeEvent = Lifecycle.Event.ON_RESUME;
            registry2.handleLifecycleEvent(resumeEvent);
            this.lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
            super.show();
        }
    }

    @Override
    public void showByManager() {
        // Entry point PopManager uses; the plugin agent's afterDialogShow is called in finally, so
        // it runs even if show throws.
        JoinPoint joinPoint = Factory.makeJP(showJoinPoint, this, this);
        try {
            show();
        } finally {
            PluginAgent.aspectOf().afterDialogShow(joinPoint);
        }
    }

    public void showProgressDialog(String str) {
        AutoDismissTipDialog autoDismissTipDialog = this.mProgressDialog;
        // Does nothing while a progress dialog is already showing; otherwise reuses or creates it
        // and sets the new message.
        if (autoDismissTipDialog == null || !autoDismissTipDialog.isShowing()) {
            if (this.mProgressDialog == null) {
                this.mProgressDialog = new AutoDismissTipDialog(this.mActivity);
            }
            this.mProgressDialog.setMessage(str);
            JoinPoint joinPoint = Factory.makeJP(progressJoinPoint, this, this.mProgressDialog);
            try {
                this.mProgressDialog.show();
            } finally {
                PluginAgent.aspectOf().afterDialogShow(joinPoint);
            }
        }
    }

    @Override
    public int compareTo(PopItem o) {
        if (o.getPriority()== this.getPriority()) {
            return 0;
        } else {
            return o.getPriority() < this.getPriority() ? 1 : -1;
        }
    }
}
