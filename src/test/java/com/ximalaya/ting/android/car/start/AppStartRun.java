package com.ximalaya.ting.android.car.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;

/**
 * The start command: starts the app under Robolectric the way a car's launcher does, lets the
 * splash pass to the home screen, prints the texts on the screen and writes a picture of it to
 * target/start/home.png. Run with {@code mvn -B test -Dtest=AppStartRun} (see the README).
 * <p>
 * The screen size can be changed with -Dstart.qualifiers (a Robolectric qualifier string; the
 * default is a 1280x720 landscape head unit), the time the splash gets with -Dstart.splashMs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AppStartRun {

    public static final String APPLICATION = "com.ximalaya.ting.android.car.TingCarApplication";
    public static final String SPLASH = "com.ximalaya.ting.android.car.business.module.splash.WelActivity";
    public static final String MAIN = "com.ximalaya.ting.android.car.business.module.home.MainActivity";

    @Test
    public void start() throws Exception {
        String qualifiers = System.getProperty("start.qualifiers");
        if (qualifiers != null && !qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        // The stand-in is up before the app starts, as the app's first requests go out at start.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        StandInServer server = StandInServer.startForApp(0);
        System.out.println("START: server stand-in at " + server.baseUrl());
        runApplication();
        try {

            // The launcher's intent.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(RuntimeEnvironment.getApplication(), SPLASH)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Activity splash = Robolectric.buildActivity(activityClass(SPLASH), launch).setup().get();
            System.out.println("START: splash shown: " + texts(splash.getWindow().getDecorView()));

            long splashMs = Long.getLong("start.splashMs", 6000L);
            Intent next = null;
            for (long waited = 0; waited < splashMs && next == null; waited += 100) {
                idle(100);
                next = shadowOf(splash).getNextStartedActivity();
            }
            if (next == null) {
                System.out.println("START: the splash started no screen within " + splashMs + " ms");
                return;
            }
            Activity home = Robolectric.buildActivity(activityClass(next.getComponent().getClassName()), next).setup().get();
            // Pages load from the server on other threads; their answers arrive on the main looper.
            for (int i = 0; i < 40; i++) {
                idle(100);
                Thread.sleep(25);
            }
            View screen = home.getWindow().getDecorView();
            System.out.println("START: " + home.getClass().getSimpleName() + " shown");
            for (String text : texts(screen)) {
                System.out.println("START: text: " + text);
            }
            File png = writePng(screen, new File("target/start/home.png"));
            System.out.println("START: picture of the screen: " + png.getPath());
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> activityClass(String name) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(name);
    }

    /**
     * Runs the app's Application.onCreate on the test's application. robolectric.properties gives
     * tests a plain application, so that a test starts the app when it chooses; the app's own is
     * attached to the same base context, and its context is the same application.
     */
    public static void runApplication() throws Exception {
        Application host = RuntimeEnvironment.getApplication();
        if (host.getClass().getName().equals(APPLICATION)) {
            return;
        }
        Application app = (Application) Class.forName(APPLICATION).getDeclaredConstructor().newInstance();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, host.getBaseContext());
        app.onCreate();
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The texts of the shown text views, in drawing order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    static File writePng(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
