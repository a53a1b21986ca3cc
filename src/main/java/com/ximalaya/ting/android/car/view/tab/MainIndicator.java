/*
 * A bottom-bar tab view that inflates the horizontal or vertical tab layout to match the current
 * orientation, then writes every setter's value to both the horizontal and the vertical icon and
 * title views. Constraint sets cloned from both layouts are kept, so when the orientation flips
 * the matching set is applied to the root constraint layout without inflating again. Selection
 * swaps the icon text between two string resource ids that setIconText stores.
 */
package com.ximalaya.ting.android.car.view.tab;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.view.IconTextView;

public class MainIndicator extends FrameLayout{

    private IconTextView mIconH;
    private IconTextView mIconV;
    private TextView mTvTitleH;
    private TextView mTvTitleV;
    private View mBackground;
    private ConstraintLayout mRootView;

    /**
     * String resource ids saved by setIconText; setSelected shows one of them, and both are 0
     * until setIconText has run.
     */
    private int mIconSelectIconId;
    private int mIconUnselectIconId;
    private Context mContext;

    /**
     * Cloned from each tab layout in init; applying one to mRootView moves the same child views
     * into that orientation's arrangement.
     */
    private ConstraintSet mHorizontalSet = new ConstraintSet();
    private ConstraintSet mVerticalSet = new ConstraintSet();

    /**
     * Copy of the last configuration seen, diffed against the next one to detect an orientation
     * flip.
     */
    private Configuration mConfiguration = null;

    public MainIndicator(Context context) {
        super(context);

        init(context);
    }

    public MainIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public MainIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context){
        mContext = context;
        mConfiguration = new Configuration(mContext.getResources().getConfiguration());

        boolean isLandScape = ScreenUtils.isLandscape();

        int resId = isLandScape?R.layout.bottom_bar_tab_h:R.layout.bottom_bar_tab_v;
        // Inflates into this FrameLayout, so the lookups below find views from whichever layout
        // was chosen; the setters use all six views without null checks.
        inflate(context,resId,this);

        mIconH = findViewById(R.id.icon_horizontal);
        mIconV = findViewById(R.id.icon_vertical);
        mTvTitleH = findViewById(R.id.title_horizontal);
        mTvTitleV = findViewById(R.id.title_vertical);
        mBackground = findViewById(R.id.background);
        mRootView = findViewById(R.id.root);

        // Both sets are cloned whichever layout was inflated, so either one can later be applied
        // to the root.
        mVerticalSet.clone(context,R.layout.bottom_bar_tab_v);
        mHorizontalSet.clone(context,R.layout.bottom_bar_tab_h);
    }

    private boolean isOrientationChanged(Configuration oldConfig, Configuration newConfig) {
        // diff returns a bitmask of changed fields; portrait to landscape sets CONFIG_ORIENTATION,
        // while a change of locale alone does not, and the layout is left as it is.
        int configChanged = oldConfig.diff(newConfig);
        return (configChanged & ActivityInfo.CONFIG_ORIENTATION) != 0;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (isOrientationChanged(mConfiguration, newConfig)) {
            if(ScreenUtils.isLandscape()){
                mHorizontalSet.applyTo(mRootView);
            }else{
                mVerticalSet.applyTo(mRootView);
            }
        }

        // Saved after every change, not only orientation changes, so the next diff compares
        // against the latest configuration.
        mConfiguration = new Configuration(newConfig);
    }

    public void setBackground(int resId){
        mBackground.setBackgroundResource(resId);
    }

    public void setIconColor(ColorStateList colors){
        mIconH.setTextColor(colors);
        mIconV.setTextColor(colors);
    }

    /**
     * Shows the unselected icon at once and keeps both ids for setSelected, which passes them to
     * setText as resource ids.
     */
    public void setIconText(int selectIcon,int unSelectIcon){
        mIconH.setText(mContext.getResources().getText(unSelectIcon));
        mIconV.setText(mContext.getResources().getText(unSelectIcon));
        mIconSelectIconId = selectIcon;
        mIconUnselectIconId = unSelectIcon;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // The icon is switched by changing its text, while the titles and background use the
        // selected state.
        mIconH.setText(selected ? mIconSelectIconId : mIconUnselectIconId);
        mIconV.setText(selected ? mIconSelectIconId : mIconUnselectIconId);

        mTvTitleH.setSelected(selected);
        mTvTitleV.setSelected(selected);
        mBackground.setSelected(selected);
    }

    public void setTitle(String title){
        mTvTitleH.setText(title);
        mTvTitleV.setText(title);
    }

    public void setTitleColor(ColorStateList colors){
        mTvTitleH.setTextColor(colors);
        mTvTitleV.setTextColor(colors);
    }
}
