package com.ximalaya.ting.android.car.business.module.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;

import com.ximalaya.ting.android.car.base.CommonCarActivity;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ThreadUtils;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginExpireListener;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginModule;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.device.AppExitUtils;
import com.ximalaya.ting.android.car.dialog.preset.NormalDialogStyle1;
import com.ximalaya.ting.android.car.router.UriRouter;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.channel.changchengXiandouV3.ChangchengV3Module;

import java.lang.ref.SoftReference;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * 主页面: hosts the page stack, with MainFragmentH at its bottom. Started by the splash or the
 * forced login with their own launch intent, whose extras it reads: the open-login flag and the
 * H5 deep link. Back pops the page stack; on the main page it leaves the app.
 */
public class MainActivity extends CommonCarActivity {

    static final String ACTION_FINISH = "com.ximalaya.ting.android.car.finish";
    static final String BUNDLE_KEY_OPEN_LOGIN = "bundle_key_open_login";

    private FinishReceiver finishReceiver;

    /**
     * The token is cleared by then and PRE_LOGIN_EXPIRE set; the dialog clears the flag again.
     */
    private final LoginExpireListener expireListener = () -> ThreadUtils.runOnUiThread(this::showLoginExpiredDialog);

    /**
     * The intent keeps its data, flags and extras; only its target is replaced. A non-Activity
     * context needs FLAG_ACTIVITY_NEW_TASK set on it beforehand.
     */
    public static void start(Context context, Intent intent) {
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.isAppRunning = true;
        setContentView(R.layout.act_main);
        // After a re-creation the fragment manager brings the stack back by itself.
        if (findFragment(MainFragmentH.class) == null) {
            loadRootFragment(R.id.fl_main_container, MainFragmentH.newInstance());
        }

        finishReceiver = new FinishReceiver(this);
        registerReceiver(finishReceiver, new IntentFilter(ACTION_FINISH));
        LoginModule.getInstance().addExpireListener(expireListener);

        // Posted, so the main page is in the stack before anything is pushed onto it.
        Intent intent = getIntent();
        ThreadUtils.postDelayed(() -> handleIntent(intent), 0L);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * The splash sets the open-login flag after a refused car account authorisation; an intent
     * marked as coming from H5 carries its page as a tingcar:// link in its data. A link that
     * starts the app comes from the splash unmarked, so its to_fragment query marks it as well.
     */
    private void handleIntent(Intent intent) {
        if (intent == null || isFinishing()) {
            return;
        }
        if (intent.getBooleanExtra(BUNDLE_KEY_OPEN_LOGIN, false)) {
            intent.removeExtra(BUNDLE_KEY_OPEN_LOGIN);
            FragmentUtils.showLoginDialog(getSupportFragmentManager());
        }
        Uri uri = intent.getData();
        if (intent.getBooleanExtra(AppConfig.KEY_FROM_H5, false) || uri != null && "to_fragment".equals(uri.getQueryParameter("to_fragment"))) {
            intent.removeExtra(AppConfig.KEY_FROM_H5);
            intent.setData(null);
            if (uri != null) {
                UriRouter.route(uri.toString(), "H5");
            }
        }
    }

    private void showLoginExpiredDialog() {
        if (isFinishing()) {
            return;
        }
        NormalDialogStyle1 dialog = new NormalDialogStyle1(this);
        dialog.setContent("您的登录身份已过期，请重新登录");
        dialog.setCancelText("取消登录", "登录失效弹框-取消登录");
        dialog.setConfirmText("前往登录", "登录失效弹框-前往登录");
        dialog.setCallback(new LoginExpireHandler(this));
        dialog.enqueue();
    }

    /**
     * Above the main page back pops the top page. On the main page the app leaves: to the back of
     * the task stack where the car wants it kept, else it exits.
     */
    @Override
    public void onBackPressed() {
        ISupportFragment top = getTopFragment();
        if (top != null && !(top instanceof MainFragmentH)) {
            super.onBackPressed();
            return;
        }
        if (AppConfig.MOVE_TASK_TO_BACK) {
            moveTaskToBack(true);
        } else {
            AppExitUtils.exit();
        }
    }

    /**
     * On a Xiandou V3 car every touch also goes to its module, which tells the cluster of a
     * three-finger slide.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (AppConfig.isChangChengV3) {
            ChangchengV3Module.getInstance().getMotionListener().onMotion(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDestroy() {
        LoginModule.getInstance().removeExpireListener(expireListener);
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * The exit broadcast (AppExitUtils, the voice receiver) closes the main page. Held through a
     * soft reference, like the splash's.
     */
    private static class FinishReceiver extends BroadcastReceiver {
        private final SoftReference<Activity> activityRef;

        FinishReceiver(Activity activity) {
            this.activityRef = new SoftReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_FINISH.equals(intent.getAction())) {
                Activity activity = activityRef.get();
                if (ObjectUtils.isNotEmpty(activity)) {
                    activity.finish();
                }
            }
        }
    }
}
