/*
 * A car-screen account page that offers two ways to log in, a phone number with an SMS code or a
 * scanned QR code, and, once logged in, shows the user's name, avatar, listening and login
 * statistics and VIP status. Taps go to one click handler, which hands the work to the presenter;
 * the presenter answers through the LoginView callbacks, which switch between the login and user
 * layouts. currentTab decides whether QR polling runs, so tab switches and visibility changes
 * start and stop polling around it. checkCodeCooling blocks repeat SMS requests until it is reset.
 * The latest QR response and a lazily created enlarged-code dialog are shared between the image
 * tap and showCaptcha.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.CarPrefs;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.home.mine.contract.LoginPresenter;
import com.ximalaya.ting.android.car.business.module.home.mine.contract.LoginView;
import com.ximalaya.ting.android.car.dialog.preset.CouponReceiveDialog;
import com.ximalaya.ting.android.car.dialog.preset.NormalDialogStyle1;
import com.ximalaya.ting.android.car.carbusiness.trace.TraceBuilder;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.image.ImageLoaderUtil;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.opensdk.model.customActivity.IotCustomizedActivityBean;
import com.ximalaya.ting.android.car.opensdk.model.user.IOTUserListenLoginTime;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.trace.TraceManager;
import com.ximalaya.ting.android.car.view.dialog.LoadingDialog;
import com.ximalaya.ting.android.car.view.dialog.QrCodeDialog;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;
import com.ximalaya.ting.android.opensdk.login.model.BitmapResponse;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

/**
 * One instance serves as the click listener for every interactive view and as the presenter's
 * LoginView, so each callback below may be called by the presenter at any time after initUi has
 * bound the views.
 */
@SuppressLint("ValidFragment")
public class LoginFragment extends CommonCarFragment<LoginPresenter> implements View.OnClickListener, LoginView {


    private TextView codeTab;
    private TextView logoutButton;
    private ImageView vipIcon;
    private TextView loginButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView checkCodeButton;
    private ImageView qrCodeImage;
    private TextView refreshQrButton;
    private LinearLayout loginLayout;
    private RelativeLayout loginRelative;
    private ConstraintLayout userLayout;
    private LinearLayout codeLoginLayout;
    private RelativeLayout scanLoginLayout;
    private TextView userNameText;
    private TextView loginTitleText;
    private TextView listenTitleText;
    private TextView vipTitleText;
    private TextView loginContentText;
    private TextView listenContentText;
    private TextView vipContentText;
    private TextView purchaseVipButton;
    private TextView receiveCouponButton;
    private ImageView purchaseVipIcon;
    private ImageView avatarImage;
    private Group vipGroup;
    private TextView scanTab;
    private TextView unsignedText;
    private LinearLayout rootLayout;
    private LoadingDialog loadingDialog;
    //二维码对话框
    private QrCodeDialog qrCodeDialog;
    //是否在验证码倒计时状态
    private boolean checkCodeCooling = false;
    //本次获取到的登陆二维码
    private BitmapResponse qrCodeResponse;

    //tab标志，-1表示未初始化，0表示手机登陆标签，1表示二维码登陆标签
    private int currentTab = -1;
    //用户登陆信息相关
    private View listenClickView;
    private View loginTimeClickView;
    /**
     * Kept so the two toggle methods can switch between monthly and total figures and flip the
     * flags stored on this same object; it stays null until showListenLoginTime runs, and the
     * toggles do nothing while it is null.
     */
    private IOTUserListenLoginTime listenLoginTime;
    //购买会员相关
    private View purchaseClickView;

    private ImageView talvaVelIcon;
    private TextView talvaVelText;

    private ImageView bindTopIcon;
    private TextView warningText;
    private ImageView bindGapIcon;


    @Override
    public int getContainerLayoutId() {
        // The TalvaVel layout is used only in landscape. Portrait always uses the vertical layout.
        if (ScreenUtils.isLandscape()) {
            if (AppConfig.isTalvaVel) {
                return R.layout.fra_talvavel_login_h;
            }
            return R.layout.fra_new_login_h;
        }
        return R.layout.fra_new_login_vertical;
    }

    /**
     * 显示收听时长和登陆天数
     */
    private void showMonthStats(IOTUserListenLoginTime month_login) {
        // Always resets both titles to the monthly labels, so a fresh load undoes any toggled
        // total view.
        listenTitleText.setText(_mActivity.getResources().getString(R.string.month_listen));
        loginTitleText.setText(_mActivity.getResources().getString(R.string.month_login));
        String listenContent = "--";
        String loginContent = "--";
        if (month_login != null) {
            // The raw value is divided by 3,600,000 with integer truncation, so 5,400,000 shows as
            // 1 and anything below 3,600,000 shows as 0; a null argument leaves the "--"
            // placeholders in place.
            listenContent = String.valueOf(month_login.getMonthListenTime() / 1000 / 60 / 60);
            loginContent = String.valueOf(month_login.getMonthLoginDays());
        }
        listenContentText.setText(listenContent);
        loginContentText.setText(loginContent);
    }


    /**
     * 重置验证码按钮
     */
    private void resetCheckCodeButton() {
        // Puts the button back to its default label, colour and clickability and clears the
        // cooling flag, which undoes the locked state set by dismissDialog.
        checkCodeButton.setText("获取验证码");
        checkCodeButton.setTextColor(ResourceUtils.getColor(R.color.white));
        checkCodeButton.setClickable(true);
        checkCodeCooling = false;
    }

    /**
     * 处理登陆成功相关事件
     */
    private void onLoginSuccess() {
        // Polling stops first so the QR flow cannot report a second login while this one is
        // handled, and the enlarged QR dialog is closed because its code is now spent.
        getPresenter().stopQrPolling();
        if (qrCodeDialog != null) {
            qrCodeDialog.close();
        }
        // Only the flag is cleared here; the button stays unclickable with its dimmed colour until
        // resetCheckCodeButton runs.
        checkCodeCooling = false;
        hideSoftInput();
        ToastUtil.showToast("登录成功");
        // This method does not switch to the user layout itself; the layout changes only when
        // onQrLoginResult is later called with success.
        getPresenter().checkTalvavelLogin();
        getPresenter().loadData(false);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Every lookup here must finish before switchTab runs in initUi, because switchTab writes
        // to the tab views and layouts found here.
        qrCodeImage = (ImageView) findViewById(R.id.iv_code);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        checkCodeButton = (TextView) findViewById(R.id.tv_check_code);
        loginButton = (TextView) findViewById(R.id.tv_login);
        refreshQrButton = (TextView) findViewById(R.id.tv_refresh);
        refreshQrButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        checkCodeButton.setOnClickListener(this);
        qrCodeImage.setOnClickListener(this);

        scanTab = (TextView) findViewById(R.id.tv_scan);
        codeTab = (TextView) findViewById(R.id.tv_code);
        codeLoginLayout = (LinearLayout) findViewById(R.id.ll_code);
        scanLoginLayout = (RelativeLayout) findViewById(R.id.rl_scan);


        logoutButton = (TextView) findViewById(R.id.tv_logout);
        loginLayout = (LinearLayout) findViewById(R.id.ll_login);
        loginRelative = (RelativeLayout) findViewById(R.id.rl_login);
        userLayout = (ConstraintLayout) findViewById(R.id.ll_user);
        avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        userNameText = (TextView) findViewById(R.id.tv_user);
        vipIcon = (ImageView) findViewById(R.id.iv_vip);
        listenTitleText = (TextView) findViewById(R.id.tv_title_1);
        loginTitleText = (TextView) findViewById(R.id.tv_title_2);
        vipTitleText = (TextView) findViewById(R.id.tv_title_3);
        listenContentText = (TextView) findViewById(R.id.tv_content_1);
        loginContentText = (TextView) findViewById(R.id.tv_content_2);
        vipContentText = (TextView) findViewById(R.id.tv_content_3);
        vipGroup = (Group) findViewById(R.id.group_3);
        unsignedText = (TextView) findViewById(R.id.tv_unsigned);

        listenClickView = findViewById(R.id.click_1);
        loginTimeClickView = findViewById(R.id.click_2);
        purchaseClickView = findViewById(R.id.click_3);
        purchaseVipButton = (TextView) findViewById(R.id.tv_purchase_vip);
        purchaseVipIcon = (ImageView) findViewById(R.id.iv_purchase_vip);
        receiveCouponButton = (TextView) findViewById(R.id.tv_receive_coupon);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);

        //添加相关事件
        purchaseVipButton.setOnClickListener(this);
        receiveCouponButton.setOnClickListener(this);
        scanTab.setOnClickListener(this);
        codeTab.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        listenClickView.setOnClickListener(this);
        loginTimeClickView.setOnClickListener(this);
        purchaseClickView.setOnClickListener(this);

        // Attaches the monthly labels for auto-tracing to match the default monthly view; the
        // toggle methods rebind these labels whenever the view changes.
        AutoTraceHelper.bindData(listenClickView, "", "", _mActivity.getResources().getString(R.string.month_listen));
        AutoTraceHelper.bindData(loginTimeClickView, "", "", _mActivity.getResources().getString(R.string.month_login));

        // These views are looked up only in TalvaVel builds and stay null otherwise. Code that
        // touches them must check the flag or check for null.
        if (AppConfig.isTalvaVel) {
            talvaVelIcon = (ImageView) findViewById(R.id.iv_talvavel);
            talvaVelText = (TextView) findViewById(R.id.tv_talvavel);
            bindTopIcon = (ImageView) findViewById(R.id.iv_bind_top);
            warningText = (TextView) findViewById(R.id.tv_warming);
            bindGapIcon = (ImageView) findViewById(R.id.iv_bind_gap);
            // The presenter refresh is requested only after the TalvaVel views are bound, since
            // its results are drawn onto them.
            getPresenter().refreshData();
        }


    }

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        // An empty Bundle is set so that getArguments returns a non-null value for this fragment.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * 切换显示内容
     */
    private void toggleListenTime() {
        if (listenLoginTime == null) {
            return;
        }
        // The flag chooses which figure to show now and is then flipped, so successive taps
        // alternate; for example, a true flag shows the month figure and the next tap shows the
        // total.
        if (listenLoginTime.isFlag1()) {
            listenTitleText.setText(_mActivity.getResources().getString(R.string.month_listen));
            // Uses the same division as showMonthStats, so the total figure is also truncated to a
            // whole count.
            listenContentText.setText(String.valueOf(listenLoginTime.getMonthListenTime() / 1000 / 60 / 60));
            AutoTraceHelper.bindData(listenClickView, "", "", _mActivity.getResources().getString(R.string.month_listen));
        } else {
            listenTitleText.setText(_mActivity.getResources().getString(R.string.total_listen));
            listenContentText.setText(String.valueOf(listenLoginTime.getAllListenTime() / 1000 / 60 / 60));
            AutoTraceHelper.bindData(listenClickView, "", "", _mActivity.getResources().getString(R.string.total_listen));
        }
        listenLoginTime.reverseFlag1();
    }

    /**
     * 切换显示内容
     */
    private void toggleLoginTimes() {
        if (listenLoginTime == null) {
            return;
        }
        // Works like toggleListenTime but uses the second flag and login days; the total value is
        // shown unscaled.
        if (listenLoginTime.isFlag2()) {
            loginTitleText.setText(_mActivity.getResources().getString(R.string.month_login));
            loginContentText.setText(String.valueOf(listenLoginTime.getMonthLoginDays()));
            AutoTraceHelper.bindData(loginTimeClickView, "", "", _mActivity.getResources().getString(R.string.month_login));
        } else {
            loginTitleText.setText(_mActivity.getResources().getString(R.string.total_login));
            loginContentText.setText(String.valueOf(listenLoginTime.getAllLoginTime()));
            AutoTraceHelper.bindData(loginTimeClickView, "", "", _mActivity.getResources().getString(R.string.total_login));
        }
        listenLoginTime.reverseFlag2();
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        // Views must be bound before switchTab, which dereferences them. Forcing the call applies
        // the tab styling even when currentTab already matches; on first show currentTab is -1 and
        // switchTab maps it to the phone tab.
        initViews();
        switchTab(currentTab, true);

        //初始化时填充已存储的手机号
        fillSavedPhone();

        // If neither mode matches, the login button keeps its layout background.
        if (CarModeModule.getInstance().isNormalMode()) {
            loginButton.setBackgroundResource(R.drawable.bg_login_btn_new);
        } else if (CarModeModule.getInstance().isKidMode()) {
            loginButton.setBackgroundResource(R.drawable.bg_login_btn_kid);
        }
    }

    /**
     * 填充已存储的手机号
     */
    private void fillSavedPhone() {
        // The stored phone number comes from preferences under "PHONE_NUM"; the code field is
        // always cleared so an old code is never offered again.
        String phoneNum = CarPrefs.getString("PHONE_NUM");
        phoneEdit.setText(phoneNum);
        codeEdit.setText("");
    }

    /**
     * 显示登出的对话框
     */
    private void showLogoutDialog() {
        NormalDialogStyle1 dialog = new NormalDialogStyle1(getCActivity());
        dialog.setContent("确定要注销登录？");
        dialog.setCancelText("取消", "注销登录弹框-取消");
        dialog.setTitle("注销登录");
        dialog.setConfirmText("确认", "注销登录弹框-确认");
        // Only confirming calls logoutUser; cancelling just closes the dialog.
        dialog.setCallback(new NormalDialogStyle1.Callback() {
            @Override
            public void onConfirm() {
                getPresenter().logoutUser();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The phone text is read up front because both the login and the send-code branches
        // validate it.
        String phone = phoneEdit.getText().toString();
        String code;
        TraceBuilder traceBuilder;
        switch (v.getId()) {
            //手机号登陆
            case R.id.tv_login:
                // checkPhoneNumber is expected to report the problem itself, since nothing is shown
                // here when it returns true.
                if (getPresenter().checkPhoneNumber(phone)) {
                    return;
                }
                code = codeEdit.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast("验证码不能为空");
                    return;
                }
                // The loading dialog created below is closed by onLoginResult or onQrLoginResult;
                // each tap replaces the previous dialog reference.
                getPresenter().loginWithPassword(phone, code);
                //显示加载框
                loadingDialog = new LoadingDialog(getCActivity(), "努力登录中...");
                loadingDialog.show();
                traceBuilder = TraceManager.newBuilder();
                traceBuilder.setPage("minePage");
                traceBuilder.setSubPages(new String[]{"mineAccountPage", "accountCheckCodePage"});
                traceBuilder.setItem("loginIcon");
                traceBuilder.send();

                break;
            case R.id.tv_logout:
                showLogoutDialog();
                traceBuilder = TraceManager.newBuilder();
                traceBuilder.setPage("minePage");
                traceBuilder.setSubPages("mineAccountPage");
                traceBuilder.setItem("loginOutIcon");
                traceBuilder.send();

                break;
            case R.id.tv_check_code:
                // While cooling, taps are ignored even if the button is still clickable, so only
                // one SMS request runs per countdown.
                if (checkCodeCooling) {
                    return;
                }
                if (getPresenter().checkPhoneNumber(phone)) {
                    return;
                }
                //获取验证码
                getPresenter().sendSmsCode(phone);
                traceBuilder = TraceManager.newBuilder();
                traceBuilder.setPage("minePage");
                traceBuilder.setSubPages(new String[]{"mineAccountPage", "accountCheckCodePage"});
                traceBuilder.setItem("checkCodeIcon");
                traceBuilder.send();

                break;
            case R.id.tv_scan:
                //切换为扫码登陆
                switchTab(1, false);
                traceBuilder = TraceManager.newBuilder();
                traceBuilder.setPage("minePage");
                traceBuilder.setSubPages("mineAccountPage");
                traceBuilder.setItem("tabSwitch");
                // The traced position for the scan tab is 0 and for the code tab is 1, the reverse
                // of the currentTab values passed to switchTab.
                traceBuilder.put("position", 0);
                traceBuilder.send();
                break;
            case R.id.tv_code:
                //切换为手机号登陆
                switchTab(0, false);
                traceBuilder = TraceManager.newBuilder();
                traceBuilder.setPage("minePage");
                traceBuilder.setSubPages("mineAccountPage");
                traceBuilder.setItem("tabSwitch");
                traceBuilder.put("position", 1);
                traceBuilder.send();


                break;
            case R.id.iv_code:
                // Tapping the image does nothing until a QR code has loaded. The dialog is created
                // on first use and kept for reuse here and in showCaptcha.
                if (qrCodeResponse == null) {
                    return;
                }
                if (qrCodeDialog == null) {
                    qrCodeDialog = new QrCodeDialog(_mActivity);
                }
                qrCodeDialog.show(qrCodeResponse.getBitmap());
                traceBuilder = TraceManager.newBuilder();
                traceBuilder.setPage("minePage");
                traceBuilder.setSubPages(new String[]{"mineAccountPage", "accountQrCodePage"});
                traceBuilder.setItem("qrcodePic");
                traceBuilder.send();


                break;
            //点击刷新二维码
            case R.id.tv_refresh:
                // The true argument asks the presenter for a new QR code; the failure path of
                // onQrLoginResult passes true only when the scan tab is active.
                getPresenter().loadQrCode(true);
                traceBuilder = TraceManager.newBuilder();
                traceBuilder.setPage("minePage");
                traceBuilder.setSubPages(new String[]{"mineAccountPage", "accountQrCodePage"});
                traceBuilder.setItem("refreshIcon");
                traceBuilder.send();

                break;
            case R.id.click_1:
                //切换时间显示单元
                toggleListenTime();
                break;
            case R.id.click_2:
                //切换登陆天数单元
                toggleLoginTimes();
                break;
            case R.id.tv_purchase_vip:
            // The VIP button and the third statistics cell open the same purchase dialog.
            case R.id.click_3:
                FragmentUtils.showPurchaseDialog();
                break;
            case R.id.tv_receive_coupon:
                //领取优惠券
                getPresenter().loadActivities();
                break;
        }
    }

    @Override
    protected LoginPresenter createPresenter() {
        // The fully qualified name picks the implementation in the presenter package, which shares
        // its simple name with the imported contract type returned here.
        return new com.ximalaya.ting.android.car.business.module.home.mine.presenter.LoginPresenter();
    }

    @Override
    public void showCaptcha(BitmapResponse result) {
        // A null result shows the refresh button so the user can retry. A non-null one hides it,
        // stores the response for later taps, and redraws the enlarged dialog only if it is
        // already showing, so the user never sees an outdated code.
        if (result != null) {
            qrCodeImage.setImageBitmap(result.getBitmap());
            refreshQrButton.setVisibility(View.GONE);
            //保存本次二维码
            qrCodeResponse = result;
            if (qrCodeDialog == null) {
                qrCodeDialog = new QrCodeDialog(_mActivity);
            }
            if (qrCodeDialog.isShowing()) {
                qrCodeDialog.show(qrCodeResponse.getBitmap());
            }
        } else {
            refreshQrButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showVipResult(boolean success, String vipTime) {
        // On success the button returns to its default state; otherwise the given text is written
        // onto the button and it stays locked.
        if (success) {
            //重置验证码按钮
            resetCheckCodeButton();
        } else {
            checkCodeButton.setText(vipTime);
        }
    }

    @Override
    public void onLoginResult(boolean success, String message) {
        // The loading dialog is closed on both outcomes so a failed login never leaves it on
        // screen.
        if (loadingDialog != null) {
            loadingDialog.close();
        }
        if (success) {
            onLoginSuccess();
        } else {
            ToastUtil.showToast(message);
        }
    }

    /**
     * 切换扫码登陆或手机登陆页面
     *
     * @param newTab 对应切换的标签
     */
    private void switchTab(int newTab, boolean force) {
        // -1 means no tab has been chosen yet and falls back to the phone tab, 0. The keyboard is
        // hidden even when the call returns early.
        if (newTab == -1) {
            newTab = 0;
        }
        hideSoftInput();
        // Without force, reselecting the current tab does nothing, so taps on the active tab
        // neither restart nor stop polling.
        if (newTab == this.currentTab && !force) {
            return;
        }
        this.currentTab = newTab;
        int blueSelectedBg = R.drawable.bg_login_btn_new_selected_blue;
        if (newTab == 0) {
            //手机号
            getPresenter().stopQrPolling();
            codeLoginLayout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden panel's space, so the layout does not
            // shift when switching tabs.
            scanLoginLayout.setVisibility(View.INVISIBLE);

            codeTab.setTextColor(getResources().getColor(R.color.black));
            scanTab.setTextColor(getResources().getColor(R.color.white_sixty));
            scanTab.setBackgroundResource(0);
            if (CarModeModule.getInstance().isKidMode()) {
                codeTab.setBackgroundResource(R.drawable.bg_radius_16_ffd55f);
            }
            else if (CarModeModule.getInstance().isNormalMode()) {
                // In normal mode the blue selected background is used only when the blue theme is
                // on; in any other mode the selected tab's background is left unchanged.
                codeTab.setBackgroundResource(!AppConfig.useBlueTheme ? R.drawable.bg_login_btn_new_selected : blueSelectedBg);
            }
        } else {
            //扫码，拉取二维码
            getPresenter().startQrPolling();
            scanTab.setTextColor(getResources().getColor(R.color.black));
            codeTab.setTextColor(getResources().getColor(R.color.white_sixty));
            codeLoginLayout.setVisibility(View.INVISIBLE);
            scanLoginLayout.setVisibility(View.VISIBLE);
            codeTab.setBackgroundResource(0);
            if (CarModeModule.getInstance().isKidMode()) {
                scanTab.setBackgroundResource(R.drawable.bg_radius_16_ffd55f);
            }
            else if (CarModeModule.getInstance().isNormalMode()) {
                scanTab.setBackgroundResource(!AppConfig.useBlueTheme ? R.drawable.bg_login_btn_new_selected : blueSelectedBg);
            }
        }
    }

    @Override
    public void onQrLoginResult(boolean success, String userName, long vipDays, boolean isVip, String avatarUrl) {
        if (loadingDialog != null) {
            loadingDialog.close();
        }
        if (success) {
            // A success without a user name returns before anything changes, so the login layout
            // remains and QR polling keeps running.
            if (userName == null) {
                return;
            }
            getPresenter().stopQrPolling();
            loginRelative.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);

            userLayout.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.VISIBLE);
            userNameText.setText(userName);
            if (vipIcon != null) {
                vipIcon.setVisibility(isVip ? View.VISIBLE : View.GONE);
            }
            rootLayout.setBackgroundResource(isVip ? R.drawable.bg_mine_vip : 0);
            purchaseVipButton.setText(isVip ? R.string.str_purchase_vip_more : R.string.str_purchase_vip);
            purchaseVipButton.setBackgroundResource(isVip ? R.drawable.bg_btn_renew_vip_radius_4 : R.drawable.bg_btn_become_vip_radius_4);
            purchaseVipIcon.setImageResource(isVip ? R.drawable.rights_img_card_bg_active : R.drawable.rights_img_card_bg_default);
            // With isVip true and vipDays >= 0, the cell shows the days remaining, for example 30.
            // With isVip false and vipDays 0, an unsigned label is shown instead. In every other
            // case the days are shown as expired, using the absolute value, so -5 shows 5 and a
            // non-VIP with 10 shows 10.
            if (vipDays < 0 || !isVip) {
                if (!isVip && vipDays == 0) {
                    vipTitleText.setText("会员资格");
                    vipGroup.setVisibility(View.GONE);
                    unsignedText.setVisibility(View.VISIBLE);
                } else {
                    unsignedText.setVisibility(View.GONE);
                    vipGroup.setVisibility(View.VISIBLE);
                    vipTitleText.setText("会员过期");
                    vipContentText.setText(String.valueOf(Math.abs(vipDays)));
                }
            } else {
                vipGroup.setVisibility(View.VISIBLE);
                vipTitleText.setText("会员剩余");
                vipContentText.setText(String.valueOf(vipDays));
                unsignedText.setVisibility(View.GONE);
            }

            //显示头像
            if (AppConfig.isTalvaVel) {
                ImageLoaderUtil.displayImageUrlWithTransform(
                        this,
                        avatarImage,
                        avatarUrl,
                        R.drawable.pic_place_holder_default,
                        ResourceUtils.getDimensionPixelSize(R.dimen.size_4px),
                        ImageLoaderUtil.ImageDefaults.sizeLimit);
                getPresenter().refreshData();
            } else {
                ImageLoaderUtil.displayImageUrlWithTransform(
                        this,
                        avatarImage,
                        avatarUrl,
                        R.drawable.pic_place_holder_default,
                        ResourceUtils.getDimensionPixelSize(R.dimen.size_36px),
                        ImageLoaderUtil.ImageDefaults.sizeLimit);
            }
            // warningText is bound only in TalvaVel builds, so it is null everywhere else.
            if (warningText != null) {
                warningText.setVisibility(View.INVISIBLE);
            }
        } else {
            // On failure the login panels come back with the stored phone refilled and the SMS
            // button unlocked, and a QR code is requested, with true passed only when the scan tab
            // is current.
            rootLayout.setBackgroundResource(0);
            loginRelative.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.VISIBLE);

            userLayout.setVisibility(View.GONE);
            fillSavedPhone();

            resetCheckCodeButton();
            getPresenter().loadQrCode(currentTab == 1);
        }
    }

    @Override
    public void showListenLoginTime(IOTUserListenLoginTime listenLoginTime) {
        // Stored before drawing so later taps toggle this object; a null value shows placeholders
        // and disables the toggles.
        this.listenLoginTime = listenLoginTime;
        showMonthStats(listenLoginTime);
    }

    /**
     * 显示劵列表
     */
    @Override
    public void showActivities(IotCustomizedActivityBean[] activities) {
        // The array must not be null. Only coupon-type entries produce dialogs, and each is queued
        // with its array index as sort order, so skipped entries leave gaps, for example orders 0
        // and 2.
        for (int i = 0; i < activities.length; i++) {
            if (activities[i].isCouponType()) {
                CouponReceiveDialog customDialog = new CouponReceiveDialog(_mActivity, activities[i]);
                customDialog.setSortOrder(i);
                customDialog.enqueue();
            }
        }

    }

    @Override
    public void setLoading(boolean loading) {
        // True makes the coupon button visible; false hides it with INVISIBLE, so it keeps its
        // place in the layout.
        receiveCouponButton.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * warningText, talvaVelText and the TalvaVel icons are bound only in TalvaVel builds.
     */
    @Override
    public void onSmsLoginResult(boolean isLogin, boolean isBind, String name, String localAvatarPath) {
        // This dereferences the TalvaVel-only views without a null check, so it must only be
        // reached in TalvaVel builds.
        warningText.setVisibility(isLogin ? View.INVISIBLE : View.VISIBLE);
        if (isLogin) {
            talvaVelText.setText(name);
            // If the file cannot be decoded the bitmap is null, and the default head image is
            // shown instead.
            Bitmap localAvatar = BitmapFactory.decodeFile(localAvatarPath);
            Log.e("LoginFragment", "decodeFile: " + localAvatar);
            if (localAvatar != null) {
                talvaVelIcon.setImageBitmap(localAvatar);
            } else {
                talvaVelIcon.setImageResource(R.drawable.car_img_talvavel_headlook_default);
            }
            bindGapIcon.setVisibility(View.VISIBLE);
            // The gap icon shows for any logged-in state, while the top icon also needs isBind to
            // be true.
            bindTopIcon.setVisibility(isBind ? View.VISIBLE : View.INVISIBLE);
        } else {
            talvaVelText.setText("未绑定");
            talvaVelIcon.setImageResource(R.drawable.car_img_talvavel_headlook_default);

            bindGapIcon.setVisibility(View.INVISIBLE);
            bindTopIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void dismissDialog() {
        // It returns early when the UI cannot be updated, leaving the cooling flag and button
        // unchanged, so sending stays allowed.
        if (!canUpdateUi()) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.close();
        }

        //进入验证码倒计时状态
        checkCodeCooling = true;

        checkCodeButton.setVisibility(View.VISIBLE);
        checkCodeButton.setClickable(false);
        checkCodeButton.setTextColor(ResourceUtils.getColor(R.color.white_forty));
        ToastUtil.showToast("验证码发送成功");

        //同时清空输入的验证码
        codeEdit.setText("");
    }

    @Override
    public void showToast(String message) {
        // Despite the method name, the message is written into the VIP cell under the "remaining"
        // title instead of appearing as a toast.
        vipTitleText.setText("会员剩余");
        vipContentText.setText(message);
    }

    @Override
    public void onDestroy() {
        if (qrCodeDialog != null) {
            // The shared QR dialog is released and the field cleared before the superclass
            // teardown, so later callbacks would create a new dialog.
            qrCodeDialog.release();
            qrCodeDialog = null;
        }
        super.onDestroy();

    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Polling always stops when the page is hidden, whichever tab is active; onSupportVisible
        // restarts it.
        getPresenter().stopQrPolling();
        hideSoftInput();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Polling restarts only on the scan tab, matching switchTab, while data is reloaded every
        // time the page becomes visible.
        if (currentTab == 1) {
            getPresenter().startQrPolling();
        }
        getPresenter().loadData(false);
    }

    @Override
    public String returnLogicPageTitle() {
        // Builds the page title from a main title and one subtitle.
        TitleBuilder builder = new TitleBuilder();
        builder.setMainTitle("个人中心");
        builder.appendSubtitle("登录页面");
        return builder.build();
    }

}
