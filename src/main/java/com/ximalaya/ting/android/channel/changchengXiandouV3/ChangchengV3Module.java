/*
 * Connects the app to the car's speech-semantic service and its multi-display service, and reports
 * playback state back to the speech side. init stores the context, starts the semantic dispatcher,
 * connects the multi-display interface and registers a player listener whose start, stop and error
 * events call reportMediaStatus. Incoming semantic JSON goes through execute and parseCommand to
 * NluManager.queryByIntent. Touch events given to the MotionListener go to a gesture monitor, and
 * a three-finger slide notifies the display manager. release removes the semantic registration and
 * the player listener.
 */
package com.ximalaya.ting.android.channel.changchengXiandouV3;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import aptiv.multidisplay.AptivMultiDisplayManager;
import aptiv.multidisplay.MultiDisplayDataType;
import aptiv.multidisplay.MultiDisplayInterface;
import aptiv.multidisplay.MultiDisplayPropertyValue;

import com.aptiv.input.MultiGestureMonitor;
import com.aptiv.sdssemanticmanager.ISdsSemanticClientListener;
import com.aptiv.sdssemanticmanager.ISdsSemanticConnectionCallback;
import com.aptiv.sdssemanticmanager.SdsSemanticDispatcher;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ximalaya.ting.android.car.base.BaseModule;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.carbusiness.nlu.NluManager;
import com.ximalaya.ting.android.car.carbusiness.module.play.PlayerStatusListener;
import com.ximalaya.ting.android.channel.changchengXiandouV3.model.SemanticCommand;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

public class ChangchengV3Module extends BaseModule {
    MultiDisplayInterface multiDisplayInterface;
    /**
     * Set only by the multi-display connection callback and cleared on disconnect, so every use
     * checks it for null.
     */
    AptivMultiDisplayManager displayManager;
    private Gson gson;
    /**
     * Holds the text of the most recent command. The success log of a query reads this field when
     * the callback fires, so overlapping commands can log a later command's text.
     */
    private String pendingText = "";
    private Context context;
    private PlayerStatusListener playerListener;
    /**
     * Never written in this class. Every player event passes its current value as the active
     * status to reportMediaStatus.
     */
    public static boolean mediaActive;

    private static final class Holder {
        static final ChangchengV3Module INSTANCE = new ChangchengV3Module();
    }

    public static ChangchengV3Module getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * One monitor per module receives every event from whichever MotionResolver is handling
     * touches.
     */
    MultiGestureMonitor gestureMonitor = new MultiGestureMonitor();
    /**
     * 处理多指滑屏操作
     */
    private class MotionResolver implements MotionListener {

        @Override
        public void onMotion(MotionEvent event) {
            // The monitor is fed before the null check, so events that arrive while the display is
            // disconnected still reach it. A true result means a three-finger slide was
            // recognised.
            boolean threePointSlide = gestureMonitor.onTouchEvent(event);
            Log.e("ximalaya-xiandou", "MotionResolverOp/onMotion: " + (displayManager == null) + ", 3p" + threePointSlide);
            if (displayManager != null && threePointSlide) {
                Log.e("ximalaya-xiandou", "MotionResolverOp/onMotion: 三指滑屏操作-》通知显示屏");
                // Sent only while a display manager is connected; the request is built from fixed
                // arguments.
                displayManager.notifyValue(51,
                        new MultiDisplayDataType.TFClusterSettingRequest(1, 2, 3));
            }
        }
    }

    /**
     * init replaces this with a new MotionResolver. An instance obtained earlier still works,
     * because both resolvers read the same module fields.
     */
    private MotionListener motionListener = new MotionResolver();

    public MotionListener getMotionListener() {
        return motionListener;
    }

    public interface MotionListener {
        void onMotion(MotionEvent event);
    }

    private SdsSemanticDispatcher dispatcher;

    public void initSds() {
        Log.i("ximalaya-xiandou", "ChangchengV3Module,initSds: init");
        // Relies on context having been set, which init does before calling this method.
        dispatcher = SdsSemanticDispatcher.getInstance();
        dispatcher.initService(context, connectionCallback);
    }

    /**
     * 语义监听主体（客户端）
     */
    private ISdsSemanticClientListener clientListener = new ISdsSemanticClientListener() {
        @Override
        public void onSemanticReceived(String semantic) {
            Log.i("ximalaya-xiandou", "onSemanticReceived: " + semantic);
            // Each semantic string is handled right away by execute, which logs and drops input it
            // cannot parse.
            execute(semantic);
        }

    };

    //用于初始化 dispatcher注册监听回调
    private ISdsSemanticConnectionCallback connectionCallback = new ISdsSemanticConnectionCallback() {
        @Override
        public void onServiceConnected() {
            Log.i("ximalaya-xiandou", "sdk status onServiceConnected");
            // Registration waits for the connection, and the id 8 here matches the one used in
            // removeRegister and reportMediaStatus.
            dispatcher.registerListener(clientListener, 8);
        }

        @Override
        public void onServiceDisconnected() {
            Log.i("ximalaya-xiandou", "sds status onServiceDisconnected");
            dispatcher.unregisterListener(8);
        }
    };

    public void removeRegister() {
        Log.i("ximalaya-xiandou", "removeRegister()");
        // dispatcher stays null until initSds runs, so calling release before init skips this
        // step.
        if (dispatcher != null) {
            dispatcher.unregisterListener(8);
        }
    }

    @Override
    public void release() {
        removeRegister();
        // playerListener is null until init creates it.
        if (playerListener != null) {
            playerListener.unregister();
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;
        motionListener = new MotionResolver();
        initSds();
        Log.e("ximalaya-xiandou", "ChangchengV3Module/init: ");
        multiDisplayInterface = new MultiDisplayInterface(context, new MultiDisplayInterface.ConnectionCallback() {
            @Override
            public void onDisconnect() {
                Log.e("ximalaya-xiandou", "ChangchengV3Module/onDisconnect: ");
                displayManager = null;
            }

            @Override
            public void onConncted() {
                Log.e("ximalaya-xiandou", "ChangchengV3Module/onConncted: ");
                displayManager = multiDisplayInterface.getManager();
            }
        });
        multiDisplayInterface.connect();
        // The callback below is registered only if onConncted already ran before connect returned;
        // onConncted itself registers nothing.
        if (displayManager != null) {
            displayManager.registerCallback(new AptivMultiDisplayManager.AptivMultiDisplayCallback() {
                @Override
                public void onChangeEvent(MultiDisplayPropertyValue multiDisplayPropertyValue) {
                    Log.e("ximalaya-xiandou", "ChangchengV3Module/onChangeEvent: ");
                    if (multiDisplayPropertyValue.getPropertyId() == 52) {
                        // The cast relies on property 52 carrying a TFClusterSetting; any other
                        // value type would throw ClassCastException inside this callback.
                        MultiDisplayDataType.TFClusterSetting clusterSetting = (MultiDisplayDataType.TFClusterSetting) multiDisplayPropertyValue.getValue();
                        clusterSetting.getSequenceNO();
                        clusterSetting.getResult();
                    } else if (multiDisplayPropertyValue.getPropertyId() == 53) {
                        MultiDisplayDataType.TFClusterSettingStatus clusterSettingStatus =
                                (MultiDisplayDataType.TFClusterSettingStatus) multiDisplayPropertyValue.getValue();
                        clusterSettingStatus.getFunctionID();
                        clusterSettingStatus.getResult();
                    }
                }

                @Override
                public void onErrorEvent(int i) {

                }
            });
        }
        // Only play start reports playing = true. Both stop and error report false, and each of
        // the three events sends the current mediaActive value.
        playerListener = new PlayerStatusListener() {
            @Override
            public boolean onError(XmPlayerException exception) {
                reportMediaStatus(mediaActive, false);
                return super.onError(exception);
            }

            @Override
            public void onPlayStart() {
                super.onPlayStart();
                reportMediaStatus(mediaActive, true);
            }

            @Override
            public void onPlayStop() {
                super.onPlayStop();
                reportMediaStatus(mediaActive, false);
            }
        };
        playerListener.register();
    }

    public SemanticCommand parseCommand(String jsonString) {
        // A new Gson is created on each call and kept in the gson field. fromJson returns null for
        // null or empty input, and execute checks for that.
        gson = new Gson();
        return gson.fromJson(jsonString, SemanticCommand.class);
    }

    public void execute(String command) {
        Log.i("ximalaya-xiandou", "ChangchengV3Module/execute: " + command);
        SemanticCommand parsed;
        // Malformed JSON raises JsonSyntaxException, a subtype of JsonParseException, so it is
        // caught here and the command is dropped.
        try {
            parsed = parseCommand(command);
        } catch (JsonParseException e) {
            Log.e("ximalaya-xiandou", "ChangchengV3Module/execute: parse error " + e.getMessage());
            return;
        }
        // For example, {"action":{"text":"x"}} passes this check with text "x", while JSON that
        // has no action key leaves action null and stops here.
        if (parsed == null || parsed.getAction() == null) {
            Log.e("ximalaya-xiandou", "ChangchengV3Module/execute: no action");
            return;
        }
        pendingText = parsed.getAction().getText();
        // The query runs asynchronously, and both callbacks only write to the log.
        NluManager.getInstance().queryByIntent(pendingText, new ResponseCallback<PostResponse>() {
            @Override
            public void onSuccess(PostResponse object) {
                Log.i("ximalaya-xiandou", "execute onSuccess: " + pendingText);
            }

            @Override
            public void onError(ErrorResponse error) {
                Log.i("ximalaya-xiandou", "execute onError: " + error.getMessage());
            }
        });
    }

    public void reportMediaStatus(boolean activeStatus, boolean playbackStatus) {
        Log.i("ximalaya-xiandou", "reportMediaStatus()");
        if (dispatcher != null) {
            Log.i("ximalaya-xiandou", "activeStatus : " + activeStatus + " playbackStatus : " + playbackStatus);
            // Booleans are sent as 1 or 0. For example, a play start while mediaActive is false
            // sends (8, 0, 1). Nothing is sent before initSds has set dispatcher.
            dispatcher.reportMediaStatus(8,
                    activeStatus == true ? 1 : 0, playbackStatus == true ? 1 : 0);
        }
    }

}
