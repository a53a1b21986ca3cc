/*
 * Shows the app logo and a version line built from fixed parts and the BUILD_TIME meta value.
 * Tapping the logo five times quickly flips a debug switch: the new state is saved under the
 * OPEN_DEBUG_SWITCH preference, copied into static SDK and player debug flags, and announced in a
 * toast.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.AppInfo;
import com.ximalaya.ting.android.car.base.util.CarPrefs;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.mvp.presenter.BasePresenter;
import com.ximalaya.ting.android.car.image.ImageLoaderUtil;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;
import com.ximalaya.ting.android.player.XMediaPlayerConstants;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class VersionFragment extends CommonCarFragment {
    private ImageView logoImage;
    private TextView versionText;
    /**
     * Time of the last logo tap and the length of the current quick-tap run, used by
     * checkDebugTrigger.
     */
    private long lastClickTime;
    private int clickCount;

    public static VersionFragment newInstance() {
        Bundle bundle = new Bundle();
        VersionFragment fragment = new VersionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getContainerLayoutId() {
        return ScreenUtils.isLandscape() ? R.layout.fra_version_horizontal
                : R.layout.fra_version_vertical;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        initView();
    }

    private void initView() {
        versionText = (TextView) findViewById(R.id.tv_version_code);
        logoImage = (ImageView) findViewById(R.id.iv_logo);
        ImageLoaderUtil.displayScaledImage(logoImage, R.drawable.img_appicon_ximalaya,
                ResourceUtils.getDimensionPixelSize(R.dimen.size_4px), ImageLoaderUtil.ImageDefaults.sizeLimit);
        logoImage.setOnClickListener(v -> {
            // Reports the tap to PluginAgent through the lambda's JoinPoint, then counts it toward
            // the debug trigger.
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            PluginAgent.aspectOf().onClickLambda(joinPoint);
            if (checkDebugTrigger()) {
                // Reads the saved state with a default of off, applies the opposite, and saves it.
                // The toast names the new state: "off" when it was on before.
                boolean isDebugMode = CarPrefs.getBoolean("OPEN_DEBUG_SWITCH", false);
                setDebugMode(!isDebugMode);
                CarPrefs.putBoolean("OPEN_DEBUG_SWITCH", !isDebugMode);
                ToastUtil.showToast("调试模式已"+(isDebugMode?"关闭":"开启"));
            }
        });
        String text = "v4.7.7,c227," + AppInfo.getMetaString("BUILD_TIME") + ",40592de1";
        versionText.setText(text);
    }


    // True on the fifth tap in a row, each within a second of the one before.
    private boolean checkDebugTrigger() {
        long current = System.currentTimeMillis();
        // A tap less than 1000 ms after the one before continues the run; anything slower starts a
        // new run at 1. The first tap after creation always starts at 1, because lastClickTime is
        // still 0.
        if (current - lastClickTime < 1000L) {
            clickCount++;
        } else {
            clickCount = 1;
        }
        lastClickTime = current;

        if (clickCount > 4) {
            // Resetting to 0 means the next quick tap counts as 1, so five more taps are needed to
            // flip the switch back.
            clickCount = 0;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Static part for the logo click lambda, built in the static block below and used by the
     * listener in initView.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("VersionFragment.java", VersionFragment.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1002", "lambda$initView$0",
                        "com.ximalaya.ting.android.car.business.module.home.mine.VersionFragment", "android.view.View", "v", "",
                        "void"), 75);
    }

    @Override
    public String returnLogicPageTitle() {
        // The page title combines a main title and a subtitle through TitleBuilder.
        TitleBuilder builder = new TitleBuilder();
        builder.setMainTitle("个人中心");
        builder.appendSubtitle("版本页面");
        return builder.build();
    }

    /**
     * Sets all three static flags to the same value. It doesn't save anything; the caller writes
     * the preference.
     */
    private void setDebugMode (boolean debugMode) {
        com.ximalaya.ting.android.opensdk.constants.Constants.debugMode = debugMode;
        XMediaPlayerConstants.isDebug = debugMode;
        XMediaPlayerConstants.isDebugPlayer = debugMode;
    }
}
