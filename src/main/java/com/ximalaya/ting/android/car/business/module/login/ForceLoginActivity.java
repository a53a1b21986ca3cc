/*
 * Login screen that must be passed before reaching the main screen, offering a QR code and a
 * phone-plus-SMS-code form. onCreate builds the views for the current orientation, attaches a
 * LoginPresenter and wires clicks. Each onResume queues the agreement check and QR load for when
 * the main thread goes idle, and onPause stops QR polling. The presenter answers through the
 * LoginView methods: showCaptcha delivers the QR bitmap, dismissDialog marks an SMS code as sent,
 * and onLoginResult or onQrLoginResult moves to MainActivity on success. Orientation changes swap
 * constraint sets on the same view tree instead of inflating it again.
 */
package com.ximalaya.ting.android.car.business.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.ximalaya.ting.android.car.base.CommonCarActivity;
import com.ximalaya.ting.android.car.base.util.ThreadUtils;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.home.MainActivity;
import com.ximalaya.ting.android.car.business.module.home.mine.contract.LoginView;
import com.ximalaya.ting.android.car.business.module.home.mine.presenter.LoginPresenter;
import com.ximalaya.ting.android.car.dialog.control.DialogControl;
import com.ximalaya.ting.android.car.dialog.preset.AutoDismissTipDialog;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.customActivity.IotCustomizedActivityBean;
import com.ximalaya.ting.android.car.opensdk.model.user.IOTUserListenLoginTime;
import com.ximalaya.ting.android.car.view.IconTextView;
import com.ximalaya.ting.android.car.view.dialog.ExitDialog;
import com.ximalaya.ting.android.car.view.dialog.LoadingDialog;
import com.ximalaya.ting.android.car.view.dialog.QrCodeDialog;
import com.ximalaya.ting.android.opensdk.login.model.BitmapResponse;

/**
 * 强制登录页面
 */
public class ForceLoginActivity extends CommonCarActivity implements LoginView, View.OnClickListener {

    private ConstraintLayout rootLayout;
    /**
     * Both sets are cloned from the two layout files in initViews and applied to rootLayout on
     * rotation, so view ids must match across act_force_login_v and act_force_login_h for applyTo
     * to reposition the same children.
     */
    private ConstraintSet portraitConstraints = new ConstraintSet();
    private ConstraintSet landscapeConstraints = new ConstraintSet();

    private EditText phoneInput;
    private EditText codeInput;
    private TextView checkCodeButton;
    private TextView refreshButton;
    private ImageView codeImageView;
    private IconTextView exitIcon;
    private TextView loginButton;
    private TextView titleTipText;
    private LoadingDialog loadingDialog;
    /**
     * While true, clicks on the get-code button are ignored; resetCodeButton clears it.
     */
    private boolean codeCountingDown = false;
    private com.ximalaya.ting.android.car.business.module.home.mine.contract.LoginPresenter presenter;
    /**
     * Last non-null QR response from showCaptcha; tapping the image does nothing until it is set.
     */
    private BitmapResponse qrResponse;
    /**
     * Created lazily and reused so a QR refresh can update an open dialog; released and nulled in
     * onDestroy.
     */
    private QrCodeDialog qrCodeDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must run first, because bindClickListeners dereferences the view fields it
        // fills.
        super.onCreate(savedInstanceState);
        initViews();
        initPresenter();
        bindClickListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler returns false, so it is removed after one run; a fresh one is queued on
        // every resume, reloading the QR code and agreement check each time the page comes back,
        // once pending UI work has drained.
        ThreadUtils.addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                loadInitialData();
                return false;
            }
        });

    }

    @Override
    public void onDestroy() {
        if (qrCodeDialog != null) {
            qrCodeDialog.release();
            qrCodeDialog = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        // The view tree is inflated once, for the orientation at creation; later rotations only
        // reapply constraints to it.
        rootLayout = (ConstraintLayout) (ScreenUtils.isLandscape() ?
                getLayoutInflater().inflate(R.layout.act_force_login_h, null)
                : getLayoutInflater().inflate(R.layout.act_force_login_v, null));
        setContentView(rootLayout);

        portraitConstraints.clone(this, R.layout.act_force_login_v);
        landscapeConstraints.clone(this, R.layout.act_force_login_h);

        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_code);
        checkCodeButton = findViewById(R.id.tv_check_code);
        refreshButton = findViewById(R.id.tv_refresh);
        codeImageView = findViewById(R.id.iv_code);
        exitIcon = findViewById(R.id.icon_exit);
        loginButton = findViewById(R.id.tv_login);
        titleTipText = findViewById(R.id.tv_title_tip);
    }

    private void initPresenter() {
        presenter = new LoginPresenter();
        presenter.attachView(this);
        presenter.initData();
    }

    private void bindClickListeners() {
        refreshButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        checkCodeButton.setOnClickListener(this);
        codeImageView.setOnClickListener(this);
        exitIcon.setOnClickListener(this);
    }

    private void loadInitialData() {
        new DialogControl().checkAndShowAgreement();
        presenter.loadQrCode(false);
        presenter.onViewResumed();
    }

    @Override
    public void onPause() {
        // Polling stops while the page is hidden, matching the reload queued in onResume.
        presenter.stopQrPolling();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Read on every click, though only the get-code and login branches use it.
        String phoneNumber = phoneInput.getText().toString();
        switch (v.getId()) {
            case R.id.tv_check_code:
                if (codeCountingDown) return;
                // A true result from checkPhoneNumber aborts the click, so true marks a number
                // that must not be used.
                if (presenter.checkPhoneNumber(phoneNumber)) return;
                presenter.sendSmsCode(phoneNumber);
                break;
            case R.id.tv_login:
                if (presenter.checkPhoneNumber(phoneNumber)) return;
                String authCode = codeInput.getText().toString();
                if (TextUtils.isEmpty(authCode)) {
                    ToastUtil.showToast("验证码不能为空");
                    return;
                }
                // The loading dialog is shown after the request is issued and closed in
                // onLoginResult, onQrLoginResult or dismissDialog; each tap replaces the field
                // with a new instance.
                presenter.loginWithPassword(phoneNumber, authCode);
                loadingDialog = new LoadingDialog(this, "努力登录中...");
                loadingDialog.show();
                break;
            case R.id.tv_refresh:
                presenter.loadQrCode(true);
                break;
            case R.id.iv_code:
                // Before the first QR image arrives the tap is ignored.
                if (qrResponse == null) return;
                if (qrCodeDialog == null) {
                    qrCodeDialog = new QrCodeDialog(this);
                }
                qrCodeDialog.show(qrResponse.getBitmap());
                break;
            case R.id.icon_exit:
                new ExitDialog(this).hideMiddleButton().show();
                break;
            default:
                break;
        }
    }

    /**
     * 屏幕方向切换
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is read from ScreenUtils, not newConfig; background and title text are not
        // part of a ConstraintSet, so they are switched by hand alongside it.
        if (ScreenUtils.isLandscape()) {
            landscapeConstraints.applyTo(rootLayout);
            rootLayout.setBackgroundResource(R.drawable.login_img_bg);
            titleTipText.setText(ResourceUtils.getString(R.string.login_title_h));
        } else {
            portraitConstraints.applyTo(rootLayout);
            rootLayout.setBackgroundResource(R.drawable.login_img_bg_portrait);
            titleTipText.setText(ResourceUtils.getString(R.string.login_title_v));
        }
    }

    /**
     * The caller's intent is reused, so its extras reach this page and, through navigateToMain,
     * MainActivity.
     */
    public static void start(Context context, Intent intent) {
        intent.setClass(context, ForceLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    public void showVipResult(boolean success, String expireTime) {
        // On success the get-code button is reset; otherwise the expireTime string becomes the
        // button's text.
        if (success) {
            resetCodeButton();
        } else {
            checkCodeButton.setText(expireTime);
        }
    }

    /**
     * 重置验证码按钮状态
     */
    private void resetCodeButton() {
        checkCodeButton.setText("获取验证码");
        checkCodeButton.setTextColor(ResourceUtils.getColor(R.color.white));
        checkCodeButton.setClickable(true);
        codeCountingDown = false;
    }

    /**
     * 登录结果回调
     */
    @Override
    public void onLoginResult(boolean success, String msg) {
        if (loadingDialog != null) {
            loadingDialog.close();
        }
        // On failure the message is toasted and the form keeps its input for another try.
        if (success) {
            navigateToMain();
        } else {
            ToastUtil.showToast(msg);
        }
    }

    /**
     * 启动进入主页
     */
    private void navigateToMain() {
        // Passes this page's launch intent on, then finishes so Back does not return here.
        MainActivity.start(this, getIntent());
        finish();
    }

    @Override
    public boolean canUpdateUi() {
        return true;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showToast(String text) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showCaptcha(BitmapResponse response) {
        // A null response means the QR load failed: the previous image stays and the refresh
        // button appears so the user can retry.
        if (response != null) {
            codeImageView.setImageBitmap(response.getBitmap());
            refreshButton.setVisibility(View.GONE);
            qrResponse = response;
            if (qrCodeDialog == null) {
                qrCodeDialog = new QrCodeDialog(ForceLoginActivity.this);
            }
            // An open enlarged view is updated in place with the new bitmap; a closed one stays
            // closed.
            if (qrCodeDialog.isShowing()) {
                qrCodeDialog.show(qrResponse.getBitmap());
            }
        } else {
            refreshButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showNormalContent() {

    }

    // The page has no loading, empty or network-error placeholders; the presenter's calls to them
    // show nothing.
    @Override
    public void showLoading() {

    }

    @Override
    public void showNoContent() {

    }

    @Override
    public void showNetError() {

    }

    @Override
    public void showListenLoginTime(IOTUserListenLoginTime listenLoginTime) {

    }

    @Override
    public void showProgressDialog(String message) {
        // Built lazily; hideProgressDialog nulls it, so the next call after a hide builds a new
        // one.
        if (progressDialog == null) {
            progressDialog = new AutoDismissTipDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public void onQrLoginResult(boolean success, String msg, long userId, boolean openTraceStat, String rawMessage) {
        if (loadingDialog != null) {
            loadingDialog.close();
        }
        // Both success and a non-null msg are required; any other result only closes the loading
        // dialog.
        if (success && msg != null) {
            navigateToMain();
        }
    }

    @Override
    public void onSmsLoginResult(boolean post, boolean canceled, String msg, String message) {

    }

    protected AutoDismissTipDialog progressDialog;

    @Override
    public void hideProgressDialog() {
        // Only a dialog that is showing is dismissed and dropped; one that exists but is hidden is
        // kept for reuse.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.close();
        }
        checkCodeButton.setVisibility(View.VISIBLE);
        // After a code is sent the button is disabled and greyed; resetCodeButton restores white
        // text and clickability.
        checkCodeButton.setClickable(false);
        checkCodeButton.setTextColor(ResourceUtils.getColor(R.color.white_forty));
        ToastUtil.showToast("验证码发送成功");
        // Clears any earlier code so the user types the newly sent one.
        codeInput.setText("");

    }

    @Override
    public void showActivities(IotCustomizedActivityBean[] data) {

    }
}
