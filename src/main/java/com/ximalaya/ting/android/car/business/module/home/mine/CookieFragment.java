/*
 * Shows the cache size and clears the cache on request. initUi wires the clear button and starts a
 * first measurement. loadCacheSize runs the clear-and-measure work on an IO thread through
 * AsyncExecutor and hands the byte count to the UI thread, where it is formatted. A click goes
 * through onClick, which builds a join point for PluginAgent and wraps the call in a closure for
 * AspectManager's around advice. The button's effect lives in handleClick, which reruns
 * loadCacheSize with clearing on.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.carbusiness.async.AsyncExecutor;
import com.ximalaya.ting.android.car.carbusiness.async.IoResultTask;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.device.DeviceUtil;
import com.ximalaya.ting.android.car.mvp.presenter.BasePresenter;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import aspect.AspectManager;

/**
 * Clear-cache tab of the personal centre: shows the size of the player and picture caches and
 * clears both on the button.
 */
public class CookieFragment extends CommonCarFragment implements View.OnClickListener {

    /**
     * Static description of onClick's execution, built once in the static block and reused for
     * every click's join point.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        Factory factory = new Factory("CookieFragment.java", CookieFragment.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.ximalaya.ting.android.car.business.module.home.mine.CookieFragment", "android.view.View", "v", "", "void"), 0);
    }

    private TextView cacheSizeText;

    public static CookieFragment newInstance() {
        CookieFragment fragment = new CookieFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_cookie;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);
        findViewById(R.id.tv_clear).setOnClickListener(this);
        // Measures without clearing, so opening the tab never removes cached data.
        loadCacheSize(false);
    }

    /**
     * Measures the caches off the main thread (clearing them first when asked) and shows the size.
     */
    private void loadCacheSize(final boolean clearFirst) {
        AsyncExecutor.executeWithResult(new IoResultTask<Long>() {
            @Override
            public Long doInIOThread() {
                // Clearing runs in the same IO task just before measuring, so the size shown after
                // a clear is taken from the emptied cache, not from an earlier reading.
                if (clearFirst) {
                    DeviceUtil.clearCache();
                }
                return DeviceUtil.getCacheSize();
            }

            @Override
            public void doInUIThread(Long size) {
                // The fragment may have left the screen while the IO task ran. A null result also
                // leaves the old text as it was.
                if (!canUpdateUi() || size == null) {
                    return;
                }
                // formatFileSize turns the raw byte count into a short readable size with its
                // unit.
                cacheSizeText.setText(Formatter.formatFileSize(getContext(), size));
                if (clearFirst) {
                    // The toast follows only a clear, never the first measurement.
                    ToastUtil.showToast("缓存已清理");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.aspectOf().aroundClick(new CookieAdviceClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(CookieFragment fragment, View view, JoinPoint joinPoint) {
        // Only the clear button reacts; any other view id is ignored.
        if (view.getId() == R.id.tv_clear) {
            fragment.loadCacheSize(true);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public String returnLogicPageTitle() {
        TitleBuilder builder = new TitleBuilder();
        builder.setMainTitle("个人中心");
        builder.appendSubtitle("清理缓存");
        return builder.build();
    }
}
