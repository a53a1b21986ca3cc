/*
 * Shows a dialog that cannot be cancelled and asks the user to bind an account and claim a
 * membership gift, with the text and the login button's action chosen by loginState. The
 * constructor inflates the layout through LayoutInflaterAspect using InflateClosure, then fills
 * the views; in state 1 it also starts an auto-login that moves the state to 3. A click is passed
 * to PluginAgent and then to AspectManager, and reaches handleClick through ClickClosure. A
 * successful bind calls sendGift, and a gift response with a body dismisses the dialog. The
 * sending and binding flags keep at most one request of each kind pending.
 */
package app.talvavel;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import aspect.AspectManager;
import app.layoutinflate.LayoutInflaterAspect;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.CarPrefs;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.windlink.bean.PeteoResponse;
import com.ximalaya.ting.android.xmtrace.PluginAgent;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Windlink登录状态的弹窗
 */
public class TalvavelUnloginDialog implements View.OnClickListener {
    /**
     * Static parts for the three join points, built once by the static block before any instance
     * exists; Factory.makeJP needs them for each inflate, show and click.
     */
    private static JoinPoint.StaticPart inflateJoinPoint;
    private static JoinPoint.StaticPart showJoinPoint;
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        initJoinPoints();
    }

    /**
     * Stays null if the constructor throws, which is why show and isShowing check it.
     */
    private Dialog dialog;
    /**
     * Blocks a second gift request while one is pending. Both gift callbacks clear it; it is not
     * set when sendVip sends nothing.
     */
    boolean sending = false;
    /**
     * Blocks a second bind request while one is pending. It is cleared on both success and error,
     * and not set when bindTalvaVel sends nothing.
     */
    private boolean binding = false;
    private int vipDays;

    /**
     * 1 自动登录中 | 2 未绑定 | 3 已绑定 | 4 需切换绑定账号
     */
    int loginState;

    /**
     * The layout is inflated with a null root, so the dialog's window size comes from the params
     * set below and not from a parent view.
     */
    public TalvavelUnloginDialog(Context context, int loginState, int vipDays) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            JoinPoint joinPoint = Factory.makeJP(inflateJoinPoint, this, inflater,
                    Conversions.intObject(R.layout.talvavel_unlogin_dialog), null);
            Object[] state = {this, inflater, Conversions.intObject(R.layout.talvavel_unlogin_dialog), null, joinPoint};
            View view = (View) LayoutInflaterAspect.aspectOf().aroundInflate(
                    new InflateClosure(state).linkClosureAndJoinPoint(4112));
            // loginState and vipDays must be set before initViews, which reads both to choose the
            // warning's visibility and the text.
            this.loginState = loginState;
            this.vipDays = vipDays;
            initViews(view);

            dialog = new Dialog(context, R.style.talvavel_dialog);
            // Back and outside touches cannot close the dialog, so it closes only through dismiss
            // in handleClick or after a gift response.
            dialog.setCancelable(false);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = context.getResources().getDimensionPixelOffset(R.dimen.size_270px);
            params.height = context.getResources().getDimensionPixelOffset(R.dimen.size_258px);
            window.setAttributes(params);

            // Only state 1 starts a login here; states 2, 3 and 4 wait for the user to tap the
            // login button.
            if (loginState == 1) {
                TalvaVelManager.getInstance().autoLogin(true, new ResponseCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isSuccess) {
                        // Success moves the state to 3 but sends no gift, unlike LoginCallback;
                        // the user must tap again. An error leaves the state at 1, so taps keep
                        // showing the retry toast.
                        TalvavelUnloginDialog.this.loginState = 3;
                    }

                    @Override
                    public void onError(ErrorResponse error) {

                    }
                });
            }
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, checked ones included, pass out of the constructor
            // unwrapped and without a throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * The numeric last arguments are passed to makeSJP as they stand; the names and types in each
     * signature describe the call or execution the join point stands for.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("TalvavelUnloginDialog.java", TalvavelUnloginDialog.class);
        inflateJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "inflate", "android.view.LayoutInflater", "int:android.view.ViewGroup",
                        "resource:root", "", "android.view.View"), 35);
        showJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "show", "android.app.Dialog", "", "", "", "void"), 107);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.windlink.TalvavelUnloginDialog",
                        "android.view.View", "v", "", "void"), 127);
    }

    /**
     * 绑定Windlink
     */
    private void bindTalvavel() {
        // A tap while a bind is pending does nothing, because binding is true until one of the
        // callbacks clears it.
        if (binding) {
            return;
        }
        binding = TalvaVelManager.getInstance().bindTalvaVel(new ResponseCallback<PeteoResponse>() {
            @Override
            public void onSuccess(PeteoResponse peteoResponse) {
                binding = false;
                // A null response, a status code "0" and any other status each give their own
                // toast; only "0" goes on to sendGift.
                if (peteoResponse == null) {
                    ToastUtil.showToast(R.string.error_talvavel_bind);
                } else if (peteoResponse.getStatusCode().equals("0")) {
                    ToastUtil.showToast("绑定成功");
                    // 发送Windlink会员
                    sendGift();
                } else {
                    ToastUtil.showToast(peteoResponse.getStatusMessage());
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                binding = false;
                // The two listed error codes each map to a fixed string resource; any other code
                // shows the error message after a fixed prefix.
                switch (error.getError()) {
                    case "1004":
                        ToastUtil.showToast(R.string.error_talvavel_has_binded);
                        break;
                    case "604":
                        ToastUtil.showToast(R.string.net_error_string);
                        break;
                    default:
                        ToastUtil.showToast("绑定失败：" + error.getMessage());
                        break;
                }
            }
        });
    }

    /**
     * 发送Windlink会员
     */
    final void sendGift() {
        // Repeat taps on the login button in state 3 are dropped while a gift request is pending.
        if (sending) {
            return;
        }
        sending = TalvaVelManager.getInstance().sendVip(new ResponseCallback<PeteoResponse>() {
            @Override
            public void onSuccess(PeteoResponse peteoResponse) {
                sending = false;
                // A null response shows a toast and returns early, so the dialog stays open and
                // the user can tap again.
                if (peteoResponse == null) {
                    ToastUtil.showToast("请求异常");
                    return;
                } else {
                    if ("0".equals(peteoResponse.getStatusCode())) {
                        ToastUtil.showToast("赠送会员成功");
                    } else {
                        ToastUtil.showToast("赠送会员 " + peteoResponse.getStatusMessage());
                    }
                }
                // Reached for every non-null response, whether its status was "0" or not, so a
                // rejected gift also closes the dialog.
                dialog.dismiss();
            }

            @Override
            public void onError(ErrorResponse err) {
                // An error shows a toast and clears the flag but leaves the dialog open for
                // another try.
                ToastUtil.showToast("赠送会员失败：" + err.getMessage());
                sending = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The click is reported to PluginAgent before the around advice runs, so it is reported
        // even when the advice does not go on to handleClick.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        PluginAgent.aspectOf().onClick(joinPoint);
        Object[] state = {this, v, joinPoint};
        // The real handling lives in the static handleClick, which runs only when AspectManager's
        // advice proceeds into ClickClosure.run.
        AspectManager.aspectOf().aroundClick(new ClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    public void show() {
        // show does nothing when no dialog was built.
        if (dialog != null) {
            JoinPoint joinPoint = Factory.makeJP(showJoinPoint, this, dialog);
            try {
                dialog.show();
            } finally {
                // The finally block reports the show to PluginAgent even when dialog.show throws.
                PluginAgent.aspectOf().afterDialogShow(joinPoint);
            }
        }
    }

    /**
     * Static so InflateClosure can call it; unloginDialog and joinPoint are unused, and only the
     * inflater, resource and root matter.
     */
    static final View inflate(TalvavelUnloginDialog unloginDialog, LayoutInflater inflater, int resource,
                              ViewGroup root, JoinPoint joinPoint) {
        return inflater.inflate(resource, root);
    }

    /**
     * All three clickable views share this listener; iv_vip has no case in handleClick, so a tap
     * on it only reaches the preference write there.
     */
    private void initViews(View root) {
        root.findViewById(R.id.iv_cancel).setOnClickListener(this);
        root.findViewById(R.id.tv_login).setOnClickListener(this);
        root.findViewById(R.id.iv_vip).setOnClickListener(this);
        // This is true for every state except 1, 3 and 4. For example, 2 gives true through
        // loginState == 2, and 3 gives false because loginState != 3 fails.
        boolean isNotFound = loginState == 0
                || (loginState != 1
                && (loginState == 2 || loginState != 3 && loginState != 4));
        root.findViewById(R.id.tv_login_warning).setVisibility(isNotFound ? View.VISIBLE : View.INVISIBLE);

        String desc;
        if (isNotFound) {
            desc = "并领取" + vipDays + "天会员福利";
        } else {
            desc = "领取" + vipDays + "天会员福利";
        }
        // State 4 replaces either text above with a fixed message, though the warning keeps the
        // visibility computed for 4, which is invisible.
        if (loginState == 4) {
            desc = "当前账号不可领取会员，确认切换Windlink绑定账号并领取";
        }

        TextView dec = root.findViewById(R.id.tv_des);
        dec.setText(desc);
    }

    /**
     * Returns false when no dialog was built.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Static so ClickClosure can call it with the instance as its first argument; unloginDialog's
     * fields are read and changed directly.
     */
    static final void handleClick(TalvavelUnloginDialog unloginDialog, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.tv_login:
                // State 1 shows a toast and breaks at once, skipping the checks that follow.
                if (unloginDialog.loginState == 1) {
                    ToastUtil.showToast("自动登录中或登录失败、请稍后再试");
                    break;
                }
                // These checks run one after another, but none of the calls changes loginState
                // before the later checks run, except possibly LoginCallback in the last one, so
                // each state leads to one action.
                if (unloginDialog.loginState == 3) {
                    unloginDialog.sendGift();
                }
                if (unloginDialog.loginState == 2) {
                    unloginDialog.bindTalvavel();
                }
                if (unloginDialog.loginState == 0) {
                    unloginDialog.dialog.dismiss();
                }
                if (unloginDialog.loginState == 4) {
                    TalvaVelManager.getInstance().autoLogin(true, new LoginCallback(unloginDialog));
                }
                break;

            case R.id.iv_cancel:
                unloginDialog.dialog.dismiss();
                break;
        }
        // This runs after any handled click, cancel included, whenever the state is 0, so the
        // preference is written as true again on each such click.
        if (unloginDialog.loginState == 0) {
            CarPrefs.putBoolean("AUTO_BIND_WHEN_LOGIN", true);
        }
    }

    /**
     * 不声明地重新抛出异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the Throwable is thrown as it is; the RuntimeException
        // return type lets callers write throw rethrow(t) so the compiler sees that the path ends.
        throw (T) thrown;
    }
}
