/*
 * Shows the current city in a small bar and lets the user open city selection, with a layout and a
 * clickable child that depend on screen orientation. Each layout inflation and each click goes
 * through an aspect. A static join point describes the call, a closure holds its arguments, and
 * the aspect's around advice runs the closure, which calls back into the static inflate or click
 * methods here. Every configuration change rebuilds the children, and cityName is kept so the text
 * survives.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.layoutinflate.LayoutInflaterAspect;
import aspect.AspectManager;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.module.home.radio.cache.RadioCache;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.xmtrace.PluginAgent;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class RadioLocationView extends ConstraintLayout implements View.OnClickListener {

    /**
     * Built once in the static initializer before any instance exists; the two inflate parts share
     * one signature and the click part describes onClick.
     */
    private static JoinPoint.StaticPart horizontalInflatePart = null;
    private static JoinPoint.StaticPart verticalInflatePart = null;
    private static JoinPoint.StaticPart clickPart = null;

    /**
     * Kept apart from the TextView so the name can be reapplied after onConfigurationChanged
     * inflates new children.
     */
    private String cityName = "北京";
    /**
     * Saved by initView so onConfigurationChanged can inflate again with the same context.
     */
    private Context context;

    private TextView cityText;

    static {
        initJoinPoints();
    }

    public RadioLocationView(Context context) {
        super(context);
        initView(context);
    }

    public RadioLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("RadioLocationView.java", RadioLocationView.class);
        horizontalInflatePart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "inflate", "android.view.LayoutInflater", "int:android.view.ViewGroup:boolean",
                        "resource:root:attachToRoot", "", "android.view.View"), 42);
        verticalInflatePart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "inflate", "android.view.LayoutInflater", "int:android.view.ViewGroup:boolean",
                        "resource:root:attachToRoot", "", "android.view.View"), 45);
        clickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.ximalaya.ting.android.car.business.module.home.radio.widget.RadioLocationView",
                        "android.view.View", "v", "", "void"), 68);
    }

    /**
     * Body of the landscape inflation, reached from the aspect's advice through
     * HorizontalInflateClosure.
     */
    static final View inflateHorizontal(RadioLocationView view, LayoutInflater inflater, int resource, ViewGroup root,
            boolean attachToRoot, JoinPoint joinPoint) {
        return inflater.inflate(resource, root, attachToRoot);
    }

    static final View inflateVertical(RadioLocationView view, LayoutInflater inflater, int resource, ViewGroup root,
            boolean attachToRoot, JoinPoint joinPoint) {
        return inflater.inflate(resource, root, attachToRoot);
    }

    /**
     * Relies on initView having set cityText, which both constructors do; storing the name too
     * keeps it across orientation rebuilds.
     */
    public RadioLocationView setCityName(String name) {
        this.cityName = name;
        this.cityText.setText(name);
        return this;
    }


    @Override
    public void onClick(View v) {
        // PluginAgent receives the join point first; only then does the around advice run
        // ViewClickClosure, which leads to onViewClicked.
        JoinPoint joinPoint = Factory.makeJP(clickPart, this, this, v);
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.aspectOf().aroundClick(new ViewClickClosure(new Object[]{this, v, joinPoint})
                .linkClosureAndJoinPoint(69648));
    }

    static final void onViewClicked(RadioLocationView view, View v, JoinPoint joinPoint) {
        // Each trigger acts only in its own orientation: the background child in landscape and the
        // change-city text in portrait. Both open city selection and clear the radio cache, and
        // any other id falls through with no action.
        switch (v.getId()) {
            case R.id.background:
                if (ScreenUtils.isLandscape()) {
                    FragmentUtils.showSelectCity();
                    RadioCache.getInstance().clear();
                }
                break;
            case R.id.tv_change_city:
                if (!ScreenUtils.isLandscape()) {
                    FragmentUtils.showSelectCity();
                    RadioCache.getInstance().clear();
                }
                break;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Old children are removed before inflating so the two layouts do not stack; cityText is
        // then looked up again in the new layout.
        removeAllViews();
        initView(context);
    }

    private void initView(Context context) {
        try {
            this.context = context;
            // Orientation is read at inflation time, so the chosen layout stays until the next
            // configuration change rebuilds the view.
            if (ScreenUtils.isLandscape()) {
                LayoutInflater inflater = LayoutInflater.from(context);
                JoinPoint joinPoint = Factory.makeJP(horizontalInflatePart, this, inflater,
                        new Object[]{Conversions.intObject(R.layout.item_location_h), this, Conversions.booleanObject(true)});
                // attachToRoot is true, so the layout becomes children of this view and the
                // findViewById calls below can reach its ids.
                LayoutInflaterAspect.aspectOf().aroundInflate(new HorizontalInflateClosure(new Object[]{this, inflater,
                        Conversions.intObject(R.layout.item_location_h), this, Conversions.booleanObject(true), joinPoint})
                        .linkClosureAndJoinPoint(4112));
                findViewById(R.id.background).setOnClickListener(this);
            } else {
                LayoutInflater inflater = LayoutInflater.from(context);
                JoinPoint joinPoint = Factory.makeJP(verticalInflatePart, this, inflater,
                        new Object[]{Conversions.intObject(R.layout.item_location_v), this, Conversions.booleanObject(true)});
                LayoutInflaterAspect.aspectOf().aroundInflate(new VerticalInflateClosure(new Object[]{this, inflater,
                        Conversions.intObject(R.layout.item_location_v), this, Conversions.booleanObject(true), joinPoint})
                        .linkClosureAndJoinPoint(4112));
                findViewById(R.id.tv_change_city).setOnClickListener(this);
            }
            cityText = findViewById(R.id.city_txt);
            cityText.setText(cityName);
            // The whole view also listens for clicks; its own id reaches onViewClicked and acts
            // only if it equals one of the two handled ids.
            setOnClickListener(this);
        } catch (Throwable throwable) {
            // Any throwable from inflation or lookup propagates unchanged to the constructor or to
            // onConfigurationChanged.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
