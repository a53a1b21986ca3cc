/*
 * Dialog fragment for signing in, either with a phone number and SMS code or by scanning a QR
 * code, using a LoginPresenter and receiving its results through the LoginView callbacks. It is
 * queued rather than shown directly: showDialog stores the FragmentManager and enqueues the dialog
 * in PopManager, and showByManager later shows it with that manager. Clicks pass through onClick,
 * which builds an AspectJ join point and passes it with the view to the tracing and aspect
 * managers, while handleClick holds the per-view logic. currentTab and codeSent are the shared
 * state: tab switches start or stop QR polling, and codeSent blocks repeated SMS requests until it
 * is reset.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.ximalaya.ting.android.car.base.CommonCarDialogFragment;
import com.ximalaya.ting.android.car.base.util.CarPrefs;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.home.mine.contract.LoginPresenter;
import com.ximalaya.ting.android.car.business.module.home.mine.contract.LoginView;
import com.ximalaya.ting.android.car.business.module.home.mine.model.LoginBundle;
import com.ximalaya.ting.android.car.carbusiness.playtools.StatisticsManager;
import com.ximalaya.ting.android.car.ui.popup.PopItem;
import com.ximalaya.ting.android.car.ui.popup.PopManager;
import com.ximalaya.ting.android.car.ui.util.LoginRouter;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.event.EventBusHelper;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.manager.GuidePurchaseUtil;
import com.ximalaya.ting.android.car.opensdk.model.customActivity.IotCustomizedActivityBean;
import com.ximalaya.ting.android.car.opensdk.model.user.IOTUserListenLoginTime;
import com.ximalaya.ting.android.car.view.dialog.LoadingDialog;
import com.ximalaya.ting.android.car.view.dialog.QrCodeDialog;
import com.ximalaya.ting.android.opensdk.login.model.BitmapResponse;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import aspect.AspectManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginDialog extends CommonCarDialogFragment<LoginPresenter> implements LoginView, View.OnClickListener,
        PopItem {

    /**
     * Last QR response that had a bitmap, stored by showCaptcha; while it is null, the enlarged QR
     * cannot open and the QR tab shows its error text.
     */
    private BitmapResponse bitmapResponse;

    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView loginText;
    private TextView codeTab;
    private TextView scanTab;
    private TextView checkCodeText;
    private TextView codeWarningText;
    private TextView qrErrorText;
    private ConstraintLayout container;
    /**
     * Enlarged QR dialog, created on demand by handleClick or showCaptcha and released and nulled
     * in onDestroy.
     */
    private QrCodeDialog qrCodeDialog;
    /**
     * Loading dialog for a login request, replaced on each login tap and closed by onLoginResult,
     * dismissDialog or onDestroy.
     */
    private LoadingDialog loadingDialog2;
    private ImageView codeImage;
    private TextView refreshText;
    private Group groupCode;
    private Group qrGroup;
    private View dialogContent;

    /**
     * Set true in dismissDialog after a code is sent, and cleared by resetCodeButton,
     * onLoginSuccess and dismiss2; while it is true, the get-code button does nothing.
     */
    private boolean codeSent = false;

    /**
     * -1 while no tab is shown; 0 is the SMS code tab, 1 the QR code tab
     */
    private int currentTab = -1;

    /**
     * Describes what to do after login; it is not null after handleArgs, because a missing value
     * falls back to DEFAULT.
     */
    private LoginBundle loginBundle = LoginBundle.DEFAULT;
    /**
     * Lets onDestroy call LoginRouter.onLoginCompleted only when the dialog closes without a
     * successful login.
     */
    private boolean loginSucceeded = false;

    /**
     * Per-view click logic taking the dialog, the clicked view and the join point; the phone text
     * is read once up front so the code and login branches check the same value.
     */
    static final void handleClick(LoginDialog ld, View view, JoinPoint joinPoint) {

        String phone = ld.phoneEdit.getText().toString();

        switch (view.getId()) {
            // Tapping the outer container closes the dialog through dismiss2, which also notifies
            // the queue's dismiss listener.
            case R.id.container:
                ld.dismiss2();
                break;
            case R.id.tv_refresh:
                StatisticsManager.trackEvent(19746, "dialogClick");
                // Refresh asks the presenter to load the QR code again.
                ld.getPresenter().loadQrCode(true);
                break;
            case R.id.tv_code:
                StatisticsManager.trackEvent(19745, "dialogClick");
                ld.switchTab(0);
                break;
            case R.id.tv_scan:
                StatisticsManager.trackEvent(20089, "dialogClick");
                ld.switchTab(1);
                break;
            case R.id.tv_check_code:
                StatisticsManager.trackEvent(19750, "dialogClick");

                // Once a code has been sent, the button stays inert until resetCodeButton or
                // dismiss2 clears codeSent.
                if (ld.codeSent) {
                    return;
                }
                // A true result from checkPhoneNumber stops the click before any SMS request is
                // made.
                if (ld.getPresenter().checkPhoneNumber(phone)) {
                    return;
                }
                ld.getPresenter().sendSmsCode(phone);
                break;
            case R.id.iv_code:
                StatisticsManager.trackEvent(19747, "dialogClick");
                // The enlarged QR can open only after showCaptcha has stored a bitmap; before
                // that, the tap is ignored.
                if (ld.bitmapResponse == null) {
                    return;
                }
                // The dialog is created once and shared with showCaptcha, which refreshes it while
                // it is showing.
                if (ld.qrCodeDialog == null) {
                    ld.qrCodeDialog = new QrCodeDialog(ld._mActivity);
                }
                ld.qrCodeDialog.show(ld.bitmapResponse.getBitmap());
                break;
            case R.id.tv_login:
                StatisticsManager.trackEvent(19751, "dialogClick");
                // Login needs a phone number that passes the same check and a non-empty code;
                // either failure returns before the presenter is called.
                if (ld.getPresenter().checkPhoneNumber(phone)) {
                    return;
                }
                String code = ld.codeEdit.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast("验证码不能为空");
                    return;
                }

                ld.getPresenter().loginWithPassword(phone, code);

                // The loading dialog is closed again by onLoginResult whatever the outcome.
                ld.loadingDialog2 = new LoadingDialog(ld.getCActivity(), "努力登录中...");
                ld.loadingDialog2.show();
                break;
            default:
                break;
        }
    }

    /**
     * Set once in the static initializer and reused by every onClick to build the runtime join
     * point.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints(){
        Factory factory = new Factory("LoginDialog.java", LoginDialog.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.home.mine.LoginDialog", "android.view.View", "v", "", "void"), 318);
    }


    /**
     * Does not show the dialog itself: it keeps the manager for showByManager and puts the dialog
     * in the PopManager queue.
     */
    public void showDialog(androidx.fragment.app.FragmentManager fragmentManager) {

            this.fragmentManager = fragmentManager;
            applyDialogStyle();

    }

    /**
     * Needed by showByManager; while it is null, the queued dialog cannot be shown.
     */
    androidx.fragment.app.FragmentManager fragmentManager;

    public void applyDialogStyle() {
        PopManager.getInstance().enqueue(this);
    }

    /**
     * Stores the bundle under the key that handleArgs reads back.
     */
    public static LoginDialog newInstance(LoginBundle bundle) {
        Bundle args = new Bundle();
        LoginDialog fragment = new LoginDialog();
        args.putParcelable("bundle_login_dialog_bundle", bundle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves that key unset, so handleArgs falls back to LoginBundle.DEFAULT.
     */
    public static LoginDialog newEmptyInstance() {

        Bundle args = new Bundle();

        LoginDialog fragment = new LoginDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void handleArgs(Bundle args) {
        // getParcelable gives null for a missing key, which the next check replaces with the
        // default.
        loginBundle = args.getParcelable("bundle_login_dialog_bundle");
        if (loginBundle == null) {
            loginBundle = LoginBundle.DEFAULT;
        }
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.dialog_login;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        // findViews must run first, because bindClickListeners uses the views it fetches.
        findViews();
        bindClickListeners();
    }

    private void bindClickListeners() {
        container.setOnClickListener(this);
        scanTab.setOnClickListener(this);
        codeTab.setOnClickListener(this);
        loginText.setOnClickListener(this);
        checkCodeText.setOnClickListener(this);
        codeImage.setOnClickListener(this);
        refreshText.setOnClickListener(this);
    }

    /**
     * Besides fetching views, it opens the QR tab, fills in the saved phone number, applies
     * mode-specific button backgrounds and sizes the content box.
     */
    private void findViews() {
        TextView tagText = (TextView) findViewById(R.id.tv_tag);
        dialogContent = findViewById(R.id.dialog_content);
        container = (ConstraintLayout) findViewById(R.id.container);

        View view = findViewById(R.id.v_top);
        codeTab = (TextView) findViewById(R.id.tv_code);
        scanTab = (TextView) findViewById(R.id.tv_scan);

        phoneEdit = (EditText) findViewById(R.id.et_phone);
        View lineView1 = findViewById(R.id.v_horizontal_line_1);
        codeEdit = (EditText) findViewById(R.id.et_code);
        View lineView2 = findViewById(R.id.v_line);
        checkCodeText = (TextView) findViewById(R.id.tv_check_code);
        View lineView3 = findViewById(R.id.v_horizontal_line_2);
        codeWarningText = (TextView) findViewById(R.id.tv_code_warming);
        loginText = (TextView) findViewById(R.id.tv_login);

        groupCode = (Group) findViewById(R.id.group_code);

        codeImage = (ImageView) findViewById(R.id.iv_code);
        TextView warmingText = (TextView) findViewById(R.id.tv_qr_warming);
        qrErrorText = (TextView) findViewById(R.id.tv_qr_error_warming);
        refreshText = (TextView) findViewById(R.id.tv_refresh);
        qrGroup = (Group) findViewById(R.id.group_qr);

        // currentTab starts at -1, so this call passes the same-tab check and starts QR polling.
        switchTab(1);
        fillSavedPhone();

        // Button backgrounds follow the car mode; if neither normal nor kid mode is active, the
        // layout's own backgrounds remain.
        if (CarModeModule.getInstance().isNormalMode()){
            loginText.setBackgroundResource(R.drawable.bg_login_btn_dialog);
            refreshText.setBackgroundResource(R.drawable.bg_login_btn_dialog);
        }else if (CarModeModule.getInstance().isKidMode()){
            loginText.setBackgroundResource(R.drawable.bg_login_btn_dialog_kid);
            refreshText.setBackgroundResource(R.drawable.bg_login_btn_dialog_kid);
        }

        updateDialogSize();

        if (GuidePurchaseUtil.isGuideActive()) {
            Log.d("GuidePurchaseUtil", "引导购买-自动选择二维码登录");
            switchTab(1);
        }
    }


    /**
     * Prefills the phone number saved under PHONE_NUM and clears any code left in the field.
     */
    private void fillSavedPhone() {
        String phone = CarPrefs.getString("PHONE_NUM");
        phoneEdit.setText(phone);
        codeEdit.setText("");
    }

    @Override
    public void showVipResult(boolean result, String warningStr) {
        // A true result restores the get-code button; otherwise the warning string replaces the
        // button's label.
        if (result) {
            resetCodeButton();
        } else {
            checkCodeText.setText(warningStr);
        }
    }

    @Override
    public void showCaptcha(BitmapResponse bitmapResponse) {
        // A missing response or bitmap only shows the QR error text and keeps any earlier
        // bitmapResponse.
        if (bitmapResponse == null || bitmapResponse.getBitmap() == null) {
            qrErrorText.setText(R.string.qr_error_warming);
            qrErrorText.setVisibility(View.VISIBLE);
            return;
        }
        codeImage.setImageBitmap(bitmapResponse.getBitmap());
        qrErrorText.setVisibility(View.GONE);
        this.bitmapResponse = bitmapResponse;
        if (qrCodeDialog == null) {
            qrCodeDialog = new QrCodeDialog(_mActivity);
        }
        // If the enlarged QR dialog is open, it is refreshed with the new bitmap so it shows the
        // current code.
        if (qrCodeDialog.isShowing()) {
            qrCodeDialog.show(this.bitmapResponse.getBitmap());
        }

    }

    @Override
    public void showListenLoginTime(IOTUserListenLoginTime iotUserListenLoginTime) {
    }

    @Override
    public void onLoginResult(boolean result, String msg) {
        // The loading dialog is closed on both outcomes; success sets loginSucceeded before
        // onLoginSuccess so onDestroy skips onLoginCompleted.
        if (loadingDialog2 != null) {
            loadingDialog2.close();
        }
        if (result) {
            loginSucceeded = true;
            onLoginSuccess();
        } else {
            ToastUtil.showToast(msg);
        }
    }

    @Override
    public void onQrLoginResult(boolean result, String msg, long uid, boolean flag, String s) {

    }

    @Override
    public void onSmsLoginResult(boolean result, boolean curLogin, String msg, String loginMsg) {
        // Only the warning text changes: success shows login_navigation and failure shows
        // warm_login_bind.
        codeWarningText.setText(result ? R.string.login_navigation : R.string.warm_login_bind);
    }

    /**
     * 登录成功后的一些动作
     */
    private void onLoginSuccess() {
        // QR polling and the enlarged QR are stopped before dismissing, and the action held in
        // loginBundle is dispatched only after the dialog has been dismissed.
        getPresenter().stopQrPolling();
        if (qrCodeDialog != null) {
            qrCodeDialog.close();
        }
        codeSent = false;
        hideSoftInput();

        ToastUtil.showToast("登录成功");

        dismiss2();
        LoginRouter.dispatchLoginAction(loginBundle);
    }


    @Override
    public void dismissDialog() {
        // Handles a sent SMS code: it does nothing if the UI can't be updated, and otherwise
        // closes the loading dialog, sets codeSent, greys out and disables the get-code button,
        // shows a toast and clears the code field.
        if (!canUpdateUi()) {
            return;
        }

        if (loadingDialog2 != null) {
            loadingDialog2.close();
        }

        codeSent = true;

        checkCodeText.setVisibility(View.VISIBLE);
        checkCodeText.setClickable(false);
        checkCodeText.setTextColor(ResourceUtils.getColor(R.color.white_forty));
        ToastUtil.showToast("验证码发送成功");
        codeEdit.setText("");
    }

    @Override
    public void showActivities(IotCustomizedActivityBean[] activityBeans) {

    }


    /**
     * 切换tab
     */
    private void switchTab(int currentTab) {
        // A repeat call for the current tab returns early, so polling and colors are not
        // reapplied. Tab 0 stops QR polling and shows the code group; any other value hides the
        // keyboard, starts polling and shows the QR group.
        if (currentTab == this.currentTab) {
            return;
        }
        this.currentTab = currentTab;
        if (currentTab == 0) {
            getPresenter().stopQrPolling();
            groupCode.setVisibility(View.VISIBLE);
            qrGroup.setVisibility(View.GONE);
            qrErrorText.setVisibility(View.GONE);

            codeTab.setTextColor(ResourceUtils.getColor(R.color.black));
            scanTab.setTextColor(ResourceUtils.getColor(R.color.white_sixty));

            // Clearing the other tab's background leaves only the selected tab highlighted; the
            // highlight drawable depends on kid mode, normal mode and the blue theme flag.
            scanTab.setBackgroundResource(0);
            if (CarModeModule.getInstance().isKidMode()){
                codeTab.setBackgroundResource(R.drawable.bg_radius_16_ffd55f);
            }else if (CarModeModule.getInstance().isNormalMode()){
                codeTab.setBackgroundResource(AppConfig.useBlueTheme?R.drawable.bg_login_btn_new_selected_blue:R.drawable.bg_login_btn_new_selected);
            }

        } else {
            hideKeyboard();
            getPresenter().startQrPolling();

            scanTab.setTextColor(ResourceUtils.getColor(R.color.black));
            codeTab.setTextColor(ResourceUtils.getColor(R.color.white_sixty));

            groupCode.setVisibility(View.GONE);
            qrGroup.setVisibility(View.VISIBLE);
            codeTab.setBackgroundResource(0);
            // On the QR tab the error text stays visible until a bitmap has arrived.
            if (bitmapResponse == null) {
                qrErrorText.setVisibility(View.VISIBLE);
            } else {
                qrErrorText.setVisibility(View.GONE);
            }

            if (CarModeModule.getInstance().isKidMode()){
                scanTab.setBackgroundResource(R.drawable.bg_radius_16_ffd55f);
            }else if (CarModeModule.getInstance().isNormalMode()){
                scanTab.setBackgroundResource(AppConfig.useBlueTheme?R.drawable.bg_login_btn_new_selected_blue:R.drawable.bg_login_btn_new_selected);
            }
        }
    }

    private void resetCodeButton() {
        // Makes the get-code button active again and clears codeSent, so handleClick will send a
        // new code on the next tap.
        checkCodeText.setText("获取验证码");
        checkCodeText.setTextColor(ResourceUtils.getColor(R.color.white));
        checkCodeText.setClickable(true);
        codeSent = false;
    }

    public String returnLogicPageTitle() {

        return "登录弹窗";
    }

    private void updateDialogSize() {
        // Portrait uses the size_260px width and landscape uses size_324px, with size_300px height
        // in both; onConfigurationChanged calls this again after a rotation.
        if (dialogContent != null) {
            ViewGroup.LayoutParams layoutParams = dialogContent.getLayoutParams();
            if (ScreenUtils.isPortrait()) {
                layoutParams.width = ResourceUtils.getDimensionPixelSize(R.dimen.size_260px);
                layoutParams.height = ResourceUtils.getDimensionPixelSize(R.dimen.size_300px);
            } else {
                layoutParams.width = ResourceUtils.getDimensionPixelSize(R.dimen.size_324px);
                layoutParams.height = ResourceUtils.getDimensionPixelSize(R.dimen.size_300px);
            }
            dialogContent.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new com.ximalaya.ting.android.car.business.module.home.mine.presenter.LoginPresenter();
    }

    /**
     * Posts an event that closes a shown login dialog.
     */
    public static void postLoginEvent() {
        // Each registered LoginDialog receives this on the main thread in onEvent and calls
        // dismiss2.
        EventBusHelper.post(new LoginEvent());
    }

    /**
     * Carries no data; because it is private, instances can only be made inside this class, as
     * postLoginEvent does.
     */
    private static class LoginEvent {
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Polling stops while the dialog is hidden; onSupportVisible restarts it only when the QR
        // tab is current.
        getPresenter().stopQrPolling();
        hideSoftInput();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (currentTab == 1) {
            getPresenter().startQrPolling();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizes the content box for the new orientation.
        updateDialogSize();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so LoginEvent can close the dialog for as
        // long as it exists.
        EventBusHelper.registerIfNeeded(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // Closes the dialog, which also notifies the dismiss listener and resets the tab and code
        // state.
        dismiss2();
    }

    @Override
    public void onDestroy() {
        // Resources are released before the router is notified, and onLoginCompleted runs only
        // when no login succeeded; a successful login has already called dispatchLoginAction.
        EventBusHelper.unregisterIfNeeded(this);
        if (qrCodeDialog != null) {
            qrCodeDialog.release();
            qrCodeDialog = null;
        }
        if (loadingDialog2 != null) {
            loadingDialog2.close();
            loadingDialog2 = null;
        }
        if (!loginSucceeded) {
            LoginRouter.onLoginCompleted(loginBundle);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The join point has this dialog as both this and target and the view as its argument; it
        // is reported to PluginAgent, then a closure over the dialog, view and join point goes to
        // AspectManager.aroundClick.
        JoinPoint jpt = Factory.makeJP(clickJoinPoint, this, this, view);
        PluginAgent.aspectOf().onClick(jpt);
        AspectManager.aspectOf().aroundClick(new LoginDialogClickClosure(new Object[]{this, view, jpt}).linkClosureAndJoinPoint(69648));
    }

    /**
     * 隐藏输入法
     */
    private void hideKeyboard() {
        // Uses the phone field's window token to hide the soft keyboard when the QR tab opens.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.phoneEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public int getPriority() {
        // Priority 0, not unique and pop id 0 are the values PopManager receives for this dialog.
        return 0;
    }

    @Override
    public boolean isUnique() {
        return false;
    }

    @Override
    public int getPopId() {
        return 0;
    }

    @Override
    public PopItem setOnDismissListener(DismissListener listener) {
        // Returns this so that the call can be chained; the listener is called from dismiss2 and
        // onCancel.
        dismissListener = listener;
        return this;
    }

    private DismissListener dismissListener;

    @Override
    public void showByManager() {
        // If showDialog never stored a manager, the dialog is not shown when its turn comes.
        if (fragmentManager == null) {
            return;
        }
        show(fragmentManager, null);
    }

    @Override
    public void dismiss2() {
        // After the base dismissal, the queue listener is told and codeSent and currentTab are
        // reset, so a later switchTab call for either tab is not skipped by the same-tab check.
        super.dismiss2();
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
        codeSent = false;
        currentTab = -1;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // A cancel only notifies the dismiss listener; codeSent and currentTab are left as they
        // are.
        super.onCancel(dialogInterface);
        if (dismissListener == null) {
            return;
        }
        dismissListener.dismiss();
    }

    @Override
    public void setLoading(boolean b) {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public int compareTo(PopItem o) {
        // Negating Integer.compare(other, this) gives the same sign as comparing this to other, so
        // lower priorities sort first in ascending order: with this at 2 and o at 5, compare(5, 2)
        // is 1, times -1 gives -1, so this comes first.
        return Integer.compare(o.getPriority(), getPriority()) * (-1);
    }
}
