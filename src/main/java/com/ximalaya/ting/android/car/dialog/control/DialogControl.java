/*
 * Decides which prompts to queue when the app starts and whether playback starts on its own.
 * showStartDialogs picks one of two sequences by login state. Each step checks a stored preference
 * or a static flag in DialogStaticConst, builds a dialog on the top activity, and enqueues it
 * rather than showing it directly. Campaign dialogs come from a server fetch through
 * DialogDataRepository and are capped per day by a count-and-date JSON record in CarPrefs, keyed
 * by a type prefix plus the activity id. The flags showActivity, showSendVip and playOnStart are
 * shared across the process. Campaign and send-VIP dialogs stop once one has shown, and auto-play
 * is tried once, until those flags are reset.
 */
package com.ximalaya.ting.android.car.dialog.control;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.ximalaya.ting.android.car.activity.ActivityStack;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.CarPrefs;
import com.ximalaya.ting.android.car.base.util.JsonUtils;
import com.ximalaya.ting.android.car.business.model.CountbyTime;
import com.ximalaya.ting.android.car.business.module.home.mine.LoginDialog;
import com.ximalaya.ting.android.car.business.module.home.mine.model.LoginBundle;
import com.ximalaya.ting.android.car.carbusiness.di.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.history.PlayHistoryImpl;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerModule;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.params.DateUtils;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.carbusiness.playtools.StatisticsManager;
import com.ximalaya.ting.android.car.ui.popup.PopManager;
import com.ximalaya.ting.android.car.dialog.preset.CommonConfirmDialog;
import com.ximalaya.ting.android.car.dialog.preset.CouponReceiveDialog;
import com.ximalaya.ting.android.car.dialog.preset.LimitFreeReceiveDialog;
import com.ximalaya.ting.android.car.dialog.preset.NormalDialogStyle1;
import com.ximalaya.ting.android.car.device.AppExitUtils;
import com.ximalaya.ting.android.car.device.VipManager;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.manager.SoundFlowUtil;
import com.ximalaya.ting.android.car.opensdk.model.customActivity.IotCustomizedActivityBean;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogControl {
    private DialogDataRepository repository = new DialogDataRepository();
    /**
     * Read at call time by showStartDialogs to choose between the two start sequences.
     */
    private LoginService userManager = ModuleRegistry.getModule(LoginService.class);

    public DialogControl() {
        repository = new DialogDataRepository();
    }

    /**
     * Queues the login-expired prompt only while the PRE_LOGIN_EXPIRE preference is true. Either
     * button clears the preference, so the prompt is not queued again until that preference is set
     * anew. With no top activity the preference stays set, and the prompt is tried again on a
     * later start.
     */
    private void showLoginExpiredDialog() {
        if (!CarPrefs.getBoolean("PRE_LOGIN_EXPIRE", false)) {
            return;
        }
        Activity activity = getTopActivity();
        if (activity == null) {
            return;
        }
        NormalDialogStyle1 dialog = new NormalDialogStyle1(activity);
        dialog.setContent("您的登录身份已过期，请重新登录");
        dialog.setCancelText("取消登录", "登录失效弹框-取消登录");
        dialog.setConfirmText("前往登录", "登录失效弹框-前往登录");
        dialog.setCallback(new NormalDialogStyle1.Callback() {
            @Override
            public void onConfirm() {
                FragmentUtils.showLogin(null);
                CarPrefs.putBoolean("PRE_LOGIN_EXPIRE", false);
            }

            @Override
            public void onCancel() {
                CarPrefs.putBoolean("PRE_LOGIN_EXPIRE", false);
            }
        });
        dialog.enqueue();
    }

    /**
     * Every dialog here is built on the activity at the top of ActivityStack, and each caller
     * returns without queuing anything when this is null.
     */
    private Activity getTopActivity() {
        return ActivityStack.getInstance().getTopActivity();
    }

    /**
     * May be null; each login-dialog launch below checks for that and does nothing in that case.
     */
    private FragmentManager getFragmentManager() {
        return FragmentUtils.getFragmentManager();
    }

    /**
     * 用户已登录时启动的一系列弹框
     */
    private void showFirstStartDialogs() {
        // Logged-in sequence: there is no login-expired or send-VIP prompt, and true is passed so
        // playWhenStart resumes from the server play history.
        checkAndShowAgreement();
        checkAndShowActivity(true);
        playWhenStart(true);
    }

    /**
     * 用户未登录时启动的一系列弹框
     */
    private void showNormalStartDialogs() {
        // Logged-out sequence. Dialogs reach the queue in call order, except campaign dialogs,
        // which are queued only after their fetch returns.
        showLoginExpiredDialog();
        checkAndShowAgreement();
        checkAndShowSendVip();
        checkAndShowActivity(false);
        // This runs right after the agreement dialog is only queued. On a launch where the
        // agreement is not yet signed, playWhenStart therefore clears playOnStart and gives up
        // auto-play until the flags are reset.
        playWhenStart(false);
    }

    /**
     * 显示送会员弹框
     */
    public void checkAndShowSendVip() {
        // Continues only when VipManager.isVipTipShown() returns true and the one-shot showSendVip
        // flag is still set.
        if (!VipManager.isVipTipShown()) {
            Log.i("DialogControl", "DialogControl,checkAndShowSendVip: return because no need to show send vip");
            return;
        }
        if (!DialogStaticConst.showSendVip) {
            return;
        }
        Activity activity = getTopActivity();
        if (activity == null) {
            return;
        }
        CommonConfirmDialog sendVipDialog = new CommonConfirmDialog(activity);
        sendVipDialog.setTitle("赠送VIP福利");
        sendVipDialog.setContentWithGravity(Html.fromHtml("恭喜您获得7天会员权益\n请<font color='#ea5c4a'>登录账号</font>后领取"), Gravity.CENTER);
        sendVipDialog.setImageResource(R.drawable.img_send_vip);
        sendVipDialog.setConfirmText("前往登录");
        sendVipDialog.setCancelText("不再提醒");
        // Priority 4 here, against 2 for the agreement dialog; the dialog queue decides what these
        // numbers mean for order.
        sendVipDialog.setPriority(4);
        sendVipDialog.setListener(new CommonConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager == null) return;
                LoginDialog.newEmptyInstance().showDialog(fragmentManager);
            }

            @Override
            public void onCancel() {
                // The cancel button is the do-not-remind choice, and it is recorded through
                // setNeverNeedVip.
                VipManager.getInstance().setNeverNeedVip();
            }

            @Override
            public void onShow() {
                // Cleared when the dialog shows, so later calls in this process return at the flag
                // check until resetAllFlags.
                DialogStaticConst.showSendVip = false;
            }
        });
        sendVipDialog.enqueue();
    }

    /**
     * Queues the agreement dialog until the user_agreement_have_signed preference is true. The
     * view event is tracked before the top-activity check, so it is recorded even when no dialog
     * can be built. Agreeing stores true. Declining stores false and then calls
     * AppExitUtils.exit().
     */
    public void checkAndShowAgreement() {
        // 是否签署车辆协议
        if (CarPrefs.getBoolean("user_agreement_have_signed")) {
            return;
        }
        StatisticsManager.trackEvent(19738, "dialogView"); //车辆隐私协议弹窗展示
        Activity activity = getTopActivity();
        if (activity == null) {
            return;
        }
        NormalDialogStyle1 dialog = new NormalDialogStyle1(activity);
        dialog.setTitle(activity.getResources().getString(R.string.str_agreement_title));
        dialog.setContent(activity.getResources().getString(R.string.str_agreement_content));
        dialog.setConfirmText("我已同意", "车载协议弹框-我已同意");
        dialog.setCancelText("我不同意", "车载协议弹框-我不同意");
        dialog.setDialogPriority(2);
        dialog.setCallback(new NormalDialogStyle1.Callback() {
            @Override
            public void onConfirm() {
                StatisticsManager.trackEvent(19739, "dialogClick"); //车辆隐私协议弹窗点同意
                CarPrefs.putBoolean("user_agreement_have_signed", true);
            }

            @Override
            public void onCancel() {
                StatisticsManager.trackEvent(19740, "dialogClick"); //车辆隐私协议弹窗不同意
                CarPrefs.putBoolean("user_agreement_have_signed", false);
                AppExitUtils.exit();
            }
        });
        dialog.enqueue();
    }

    /**
     * Entry point for launch: LoginService.isLogin() at the moment of the call selects the
     * sequence.
     */
    public void showStartDialogs() {
        if (userManager.isLogin()) {
            showFirstStartDialogs();
        } else {
            showNormalStartDialogs();
        }
    }

    /**
     * 拉取定制活动，按推送频率显示优惠券或限时免费弹框
     *
     * @param isFirstStart 是否为第一次启动
     */
    public void checkAndShowActivity(boolean isFirstStart) {
        Log.i("DialogControl", "DialogControl,checkAndShowActivity: DialogStaticConst.SHOW_ACTIVITY = " + DialogStaticConst.showActivity);
        // updateActivityCount clears showActivity whenever a campaign dialog shows, so after that
        // the fetch is skipped until enableShowActivity or resetAllFlags runs.
        if (!DialogStaticConst.showActivity) {
            return;
        }
        repository.fetchCustomizedActivities(new ResponseCallback<IotCustomizedActivityBean[]>() {
            @Override
            public void onSuccess(IotCustomizedActivityBean[] apiCustomizedActivities) {
                // A null or empty result queues nothing and does not touch PopManager.
                if (apiCustomizedActivities == null || apiCustomizedActivities.length == 0) {
                    return;
                }
                // Each stored record's date is compared with this string, so a record from an
                // earlier day no longer caps the count.
                String todayDate = DateUtils.formatCurrentDate();
                PopManager.getInstance().removeSystemPops();
                // The array index becomes each dialog's sort order in the queue.
                for (int i = 0; i < apiCustomizedActivities.length; i++) {
                    IotCustomizedActivityBean apiCustomizedActivity = apiCustomizedActivities[i];
                    // Coupon activities are handled here and skip the switch. Other activities go
                    // by getActivityType(); a missing type and types other than 2 and 3 are ignored.
                    if (apiCustomizedActivity.isCouponType()) {
                        String prefKey = "couponactivity_" + apiCustomizedActivity.getId();
                        if (apiCustomizedActivity.getPushRate() == 0) {
                            // 如果弹窗频率为每次，则每次打开先将记录清空
                            CarPrefs.putString(prefKey, "");
                        }
                        String couponActivityRecord = readActivityRecord(apiCustomizedActivity, "couponactivity_");
                        if (!TextUtils.isEmpty(couponActivityRecord)) {
                            CountbyTime countbyTime = new Gson().fromJson(couponActivityRecord, CountbyTime.class);
                            // Skip once today's count has reached pushRate. For example, with
                            // pushRate 2, a record of count 2 dated today is skipped. Count 1
                            // dated today is shown, and onShow stores 2. Count 5 dated yesterday
                            // is shown, and onShow restarts at 1. With pushRate 0 the record was
                            // just emptied, so the activity takes the else branch every launch.
                            if (TextUtils.equals(countbyTime.getTime(), todayDate) && countbyTime.getCount() >= apiCustomizedActivity.getPushRate()) {
                                Log.i("DialogControl", "DialogControl,checkAndShowActivity onSuccess: now activity id = " + apiCustomizedActivity.getId() + " has reach limit");
                                continue;
                            }
                            // The parsed record is handed on so onShow can increment it, not
                            // overwrite it.
                            showActivityDialog(isFirstStart, prefKey, todayDate, countbyTime, apiCustomizedActivity, i);
                        } else {
                            showActivityDialog(isFirstStart, prefKey, todayDate, null, apiCustomizedActivity, i);
                        }
                        continue;
                    }
                    if (apiCustomizedActivity.getActivityType() == null) {
                        continue;
                    }
                    switch (apiCustomizedActivity.getActivityType()) {
                        case 2:
                            String prefVIPKey = "vipactivity_";
                            // VIP活动只读取（或清空）记录，不显示弹框
                            readActivityRecord(apiCustomizedActivity, prefVIPKey);
                            break;
                        case 3:
                            // Unlike the coupon branch, only the prefix is held here, and the id
                            // is appended where the key is passed on.
                            String prefKey = "limitedfreeactivity_";
                            String limitedRecord = readActivityRecord(apiCustomizedActivity, prefKey);
                            if (!TextUtils.isEmpty(limitedRecord)) {
                                CountbyTime countbyTime = new Gson().fromJson(limitedRecord, CountbyTime.class);
                                if (TextUtils.equals(countbyTime.getTime(), todayDate) && countbyTime.getCount() >= apiCustomizedActivity.getPushRate()) {
                                    Log.i("DialogControl", "DialogControl,checkAndShowActivity onSuccess: now activity id = " + apiCustomizedActivity.getId() + " has reach limit");
                                    continue;
                                }
                                showLimitedFreeDialog(prefKey + apiCustomizedActivity.getId(), todayDate, countbyTime, apiCustomizedActivity, i);
                            } else {
                                showLimitedFreeDialog(prefKey + apiCustomizedActivity.getId(), todayDate, null, apiCustomizedActivity, i);
                            }
                            break;
                    }
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                Log.i("DialogControl", "DialogControl,checkAndShowActivity onError:" + error.describe());
            }
        });
    }

    /**
     * Builds the key as prefix plus activity id and empties it first when pushRate is 0, so such
     * activities are never capped. Returns the stored JSON, or an empty string when nothing is
     * stored.
     */
    private String readActivityRecord(IotCustomizedActivityBean apiCustomizedActivity, String prefVIPKey) {
        String prefKey = prefVIPKey + apiCustomizedActivity.getId();
        if (apiCustomizedActivity.getPushRate() == 0) {
            // 如果弹窗频率为每次，则每次打开先将记录清空
            CarPrefs.putString(prefKey, "");
        }
        return CarPrefs.getString(prefKey, "");
    }

    /**
     * Starts playback on launch at most once per reset of playOnStart. With isFirstStart true (the
     * logged-in path), it resumes the first play-history record from the server. Otherwise it
     * refreshes the sound flow, resumes the current sound, or falls back to playGuessULike, in
     * that order.
     */
    private void playWhenStart(boolean isFirstStart) {
        if (!CarPrefs.getBoolean("user_agreement_have_signed")) {
            Log.i("DialogControl", "DialogControl/playWhenStart: not signed return");
            // Clearing the flag here means a later call, even after the agreement is signed, does
            // not auto-play until resetAllFlags.
            DialogStaticConst.playOnStart = false;
            return;
        }
        if (!DialogStaticConst.playOnStart) {
            Log.i("DialogControl", "DialogControl/playWhenStart: return because has played so not play next");
            return;
        }
        // Consumed before any async work, so a second call while history is loading returns at the
        // flag check.
        DialogStaticConst.playOnStart = false;
        XmPlayerManager playerManager = XmPlayerManager.getInstance(AppContext.getContext());
        // Proceeds only when PlayerModule is not playing and playerManager.isBuffering() is false; otherwise
        // it only logs.
        if (!PlayerModule.getInstance().isPlaying() && !playerManager.isBuffering()) {
            if (isFirstStart) {
                repository.fetchPlayHistory(new ResponseCallback<IOTPage<IOTHistoryPlayRecordFull>>() {
                    @Override
                    public void onSuccess(IOTPage<IOTHistoryPlayRecordFull> iotPageIOTHistoryPlayRecordFull) {
                        if (iotPageIOTHistoryPlayRecordFull != null && iotPageIOTHistoryPlayRecordFull.getItems().size() != 0) {
                            // Takes the first record left after DialogDataRepository removed
                            // records lacking titles or a radio.
                            IOTHistoryPlayRecordFull iotHistoryPlayRecordFull = iotPageIOTHistoryPlayRecordFull.getItems().get(0);
                            XmPlayerManager playerManager = XmPlayerManager.getInstance(AppContext.getContext());
                            // Checked again because playback may have started while the history
                            // request was in flight.
                            if (playerManager.isPlaying() || playerManager.isBuffering()) {
                                Log.i("DialogControl", "DialogControl/playWhenStart user has upload data but now player is playing");
                                return;
                            }

                            //播放列表里是否存在
                            boolean isTrackInPlayList = false;
                            if (null != iotHistoryPlayRecordFull) {
                                Long historyTrackId = iotHistoryPlayRecordFull.getTrackId();
                                List<Track> playlistList = playerManager.getPlayList();
                                if (null != playlistList && !playlistList.isEmpty()) {
                                    for (Track track : playlistList) {
                                        // Looks for the history record's track id in the player's
                                        // current list.
                                        if (null != track && track.getDataId() == historyTrackId) {
                                            isTrackInPlayList = true;
                                            break;
                                        }
                                    }
                                }

                            }

                            boolean isOneKeyPlaying = PlayTools.hasCardSegmentParams();
                            Log.i("DialogControl", "DialogControl/onSuccess: isLastTrackInPlayList=" + isTrackInPlayList + ",isOneKeyPlaying=" +
                                    isOneKeyPlaying);
                            // When the history track is already in the playlist and
                            // PlayTools.hasCardSegmentParams() is true, the sound flow is
                            // refreshed instead of replaying history. If the refresh fails,
                            // playGuessULike runs.
                            if (isTrackInPlayList && isOneKeyPlaying) {
                                SoundFlowUtil.refreshSoundFlow(true, false, new SoundFlowUtil.FallbackCallback() {
                                    @Override
                                    public void onFailed() {
                                        Log.i("DialogControl", "DialogControl/onFail: ");
                                        PlayerModule.getInstance().playGuessULike();
                                    }
                                });
                                return;
                            }


                            // Otherwise the history record is played. Both outcomes are only
                            // logged.
                            PlayHistoryImpl impl = new PlayHistoryImpl();
                            impl.playRecord(iotHistoryPlayRecordFull, new ResponseCallback<Void>() {
                                @Override
                                public void onSuccess(Void o) {
                                    Log.i("DialogControl", "DialogControl/playWhenStart user islogin play upload onSuccess: ");
                                }

                                @Override
                                public void onError(ErrorResponse error) {
                                    Log.i("DialogControl", "DialogControl/playWhenStart user islogin play upload failure: " + error.describe());
                                }
                            });
                        } else {
                            Log.i("DialogControl", "DialogControl/playWhenStart user no upload data ");
                        }
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        Log.i("DialogControl", "DialogControl,playWhenStart onError: fail to get play history code = " + error.describe());
                    }
                });
            } else {
                // Logged-out path: card segment params take precedence and refresh the sound flow,
                // with playGuessULike as the fallback on failure.
                if (PlayTools.hasCardSegmentParams()) {
                    SoundFlowUtil.refreshSoundFlow(true, false, new SoundFlowUtil.FallbackCallback() {
                        @Override
                        public void onFailed() {
                            Log.i("DialogControl", "DialogControl/onFail: ");
                            PlayerModule.getInstance().playGuessULike();
                        }
                    });
                    return;
                }

                // A sound already loaded in the player is resumed rather than replaced.
                if (playerManager.getCurrSound() != null) {
                    playerManager.play();
                    Log.i("DialogControl", "DialogControl/playWhenStart but now player has sound");
                    return;
                }
                // 播放猜你喜欢
                PlayerModule.getInstance().playGuessULike();
            }
        } else {
            Log.i("DialogControl", "DialogControl/playWhenStart but now player is playing");
        }
    }

    /**
     * Queues a coupon dialog for one activity. The daily count is written in onShow, so a dialog
     * that is queued but never shown does not use up the cap. Cancel opens the login dialog with a
     * LoginBundle that carries the activity id.
     */
    private void showActivityDialog(boolean isFirstStart, String activityRecordKey, String todayDate, CountbyTime countbyTime, IotCustomizedActivityBean apiCustomizedActivity, int index) {
        Activity activity = getTopActivity();
        if (activity == null) {
            return;
        }
        CouponReceiveDialog couponReceiveDialog = new CouponReceiveDialog(activity, apiCustomizedActivity);
        couponReceiveDialog.setSortOrder(index);
        couponReceiveDialog.setListener(new CouponReceiveDialog.Callback() {
            @Override
            public void onShow() {
                updateActivityCount(countbyTime, todayDate, activityRecordKey);
            }

            @Override
            public void onCancel() {
                Map<String, Long> data = new HashMap<>();
                data.put("activityId", apiCustomizedActivity.getId());
                LoginBundle loginBundle = new LoginBundle(30, data, "优惠券弹框");
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager == null) return;
                LoginDialog.newInstance(loginBundle).showDialog(fragmentManager);
            }

            @Override
            public void onDismiss() {

            }
        });
        couponReceiveDialog.enqueue();
    }

    /**
     * Same pattern as showActivityDialog for limited-free activities. The count is written in
     * onShow, and onReceive opens login with the activity id. The dialog itself is attached to the
     * bundle through setDialog.
     */
    private void showLimitedFreeDialog(String activityRecordKey, String todayDate, CountbyTime countbyTime, IotCustomizedActivityBean apiCustomizedActivity, int index) {
        Activity activity = getTopActivity();
        if (activity == null) {
            return;
        }
        LimitFreeReceiveDialog limitFreeReceiveDialog = new LimitFreeReceiveDialog(activity, apiCustomizedActivity);
        limitFreeReceiveDialog.setSortOrder(index);
        limitFreeReceiveDialog.setListener(new LimitFreeReceiveDialog.LimitedFreeDialogListener() {
            @Override
            public void onShow() {
                updateActivityCount(countbyTime, todayDate, activityRecordKey);
            }

            @Override
            public void onReceive() {
                Map<String, Long> data = new HashMap<>();
                data.put("activityId", apiCustomizedActivity.getId());
                LoginBundle loginBundle = new LoginBundle(70, data, "限时免费听弹框");
                loginBundle.setDialog(limitFreeReceiveDialog);
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager == null) return;
                LoginDialog.newInstance(loginBundle).showDialog(fragmentManager);
            }

            @Override
            public void onDismiss() {

            }
        });
        limitFreeReceiveDialog.enqueue();
    }

    /**
     * Increments a record dated today, and otherwise starts a fresh record of 1 for today. For
     * example, count 3 dated today becomes 4, and count 3 dated yesterday becomes 1 dated today.
     * It then clears showActivity, which stops further campaign fetches in this process.
     */
    private void updateActivityCount(CountbyTime countbyTime, String todayDate, String prefKey) {
        if (countbyTime != null && TextUtils.equals(countbyTime.getTime(), todayDate)) {
            CarPrefs.putString(prefKey, JsonUtils.toJson(countbyTime.setCount(countbyTime.getCount() + 1)));
        } else {
            CarPrefs.putString(prefKey, JsonUtils.toJson(new CountbyTime(1, todayDate)));
        }
        DialogStaticConst.showActivity = false;
    }
}
