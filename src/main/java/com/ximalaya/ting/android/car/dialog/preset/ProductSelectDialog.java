/*
 * A dialog listing products in a vertical RecyclerView where tapping a row makes it the only
 * selected one. Confirm passes the first selected item to the listener, while cancel or a tap on
 * the root layout reports cancellation, and each of these closes the dialog. The layout is picked
 * by orientation when built and rearranged on configuration changes by applying one of two
 * ConstraintSets. The dialog registers on the event bus in onCreate so the static dismissDialog
 * can close it, and on destroy it unregisters and resets the purchase guide unless confirm was
 * tapped.
 */
package com.ximalaya.ting.android.car.dialog.preset;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.ui.popup.BasePopDialog;
import com.ximalaya.ting.android.car.dialog.preset.item.ProductItem;
import com.ximalaya.ting.android.car.event.EventBusHelper;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.manager.GuidePurchaseUtil;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import aspect.AspectManager;

/**
 * 商品选择的对话框
 */
public class ProductSelectDialog extends BasePopDialog implements View.OnClickListener {
    /**
     * Static descriptor of the onClick execution, built once and reused to make a join point per
     * click.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    private TextView cancelView;
    private TextView confirmView;
    private ProductSelectListener listener;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ProductAdapter adapter;
    private ConstraintSet horizontalLayoutSet;
    private ConstraintSet verticalLayoutSet;
    private ConstraintLayout rootLayout;
    /**
     * Set only by a confirm tap, even when there is no listener; onDestory reads it to decide
     * whether to reset the guide.
     */
    private boolean confirmed;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("NormalDialogStyle4.java", ProductSelectDialog.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.pop.dialog.NormalDialogStyle4",
                        "android.view.View", "v", "", "void"), 146);
    }

    /**
     * Both constraint sets are cloned from the two layout resources, so the dialog can switch
     * arrangement without inflating again; must run before bindListeners, which uses the adapter
     * and layout manager.
     */
    void createComponents() {
        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        adapter = new ProductAdapter();
        horizontalLayoutSet = new ConstraintSet();
        verticalLayoutSet = new ConstraintSet();
        horizontalLayoutSet.clone(mActivity, R.layout.layout_dialog_style_4_h);
        verticalLayoutSet.clone(mActivity, R.layout.layout_dialog_style_4_v);
    }

    void bindListeners() {
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // Single choice: the flag is true only at the tapped position, e.g. tapping position 2 of
        // 4 items leaves 0, 1 and 3 unselected; then the whole list is redrawn so the old row
        // clears.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            for (int i = 0; i < adapter1.getData().size(); i++) {
                ((ProductItem) adapter1.getData().get(i)).setSelected(i == position);
            }
            adapter1.notifyDataSetChanged();
        });
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // A tap on the root layout is treated the same as cancel in dispatchClick.
        rootLayout.setOnClickListener(this);
    }

    void bindViews() {
        TextView titleView = findViewById(R.id.tv_title);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView = findViewById(R.id.tv_cancel);
        recyclerView = findViewById(R.id.recyclerView);
        rootLayout = findViewById(R.id.root);
    }

    @Override
    protected int getLayoutId() {
        // Decides the layout from the orientation at build time; later rotations are handled by
        // onConfigurationChange.
        return ScreenUtils.isLandscape() ? R.layout.layout_dialog_style_4_h :
                R.layout.layout_dialog_style_4_v;
    }

    @Override
    protected void init(Activity context) {
        // Order matters: components first, then view lookup, then listeners, which use both.
        super.init(context);
        createComponents();
        bindViews();
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager aspect = AspectManager.aspectOf();
        Object[] state = {this, v, joinPoint};
        // The state array is ordered dialog, view, join point, which is how
        // ProductSelectClickClosure unpacks it.
        aspect.aroundClick(new ProductSelectClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Body of onClick, run by the click aspect through the closure.
     */
    static final void dispatchClick(ProductSelectDialog dialog, View v, JoinPoint joinPoint) {
        // Root and cancel share one case, so tapping the background cancels.
        switch (v.getId()){
            case R.id.root:
            case R.id.tv_cancel:
                if (dialog.listener == null) {
                    dialog.dismiss();
                    return;
                }
                dialog.listener.onCancel();
                dialog.dismiss();
                break;
            case R.id.tv_confirm:
                // Set before the listener check, so confirming without a listener still counts as
                // confirmed and skips the guide reset.
                dialog.confirmed = true;
                if (dialog.listener == null) {
                    dialog.dismiss();
                    return;
                }
                // Only the first selected item is reported; if no row was tapped,
                // onProductSelected is never called but the dialog still dismisses.
                for (ProductItem data : dialog.adapter.getData()) {
                    if (data.isSelected()) {
                        dialog.listener.onProductSelected(data);
                        break;
                    }
                }
                dialog.dismiss();
                break;

        }
    }

    @Override
    public void onConfigurationChange() {
        super.onConfigurationChange();
        // Rearranges the existing views in place, so the adapter data and the selection survive
        // the orientation change.
        if (ScreenUtils.isLandscape()) {
            horizontalLayoutSet.applyTo(rootLayout);
        } else {
            verticalLayoutSet.applyTo(rootLayout);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets the DismissEvent posted by dismissDialog reach this instance.
        EventBusHelper.registerIfNeeded(this);
    }

    @Override
    public void onDestory() {
        EventBusHelper.unregisterIfNeeded(this);
        // Any destroy not preceded by a confirm tap resets the purchase guide, whether closed by
        // cancel, a root tap or a DismissEvent.
        if (!confirmed) {
            GuidePurchaseUtil.resetGuide();
        }
        super.onDestory();
    }

    public interface ProductSelectListener {
        void onProductSelected(ProductItem value);

        void onCancel();
    }

    /**
     * Binds name and price and mirrors the item's selected flag onto the row and both text views,
     * so their selected-state look follows the model.
     */
    private class ProductAdapter extends XmCarBaseAdapter<ProductItem, BaseViewHolder> {
        public ProductAdapter() {
            super(R.layout.item_dialog_style_4);
        }

        @Override
        protected void convert(BaseViewHolder helper, ProductItem item) {
            helper.setText(R.id.tv_product, item.getName());
            helper.setText(R.id.tv_price, item.getPrice());
            helper.getView(R.id.root).setSelected(item.isSelected());
            helper.getView(R.id.tv_product).setSelected(item.isSelected());
            helper.getView(R.id.tv_price).setSelected(item.isSelected());
        }
    }

    protected ProductSelectDialog() {
        super(null);
    }

    /**
     * Private marker type, so only this class can post or receive it.
     */
    private static class DismissEvent {

    }

    /**
     * Static so callers without a reference can close the dialog; every registered instance
     * receives the event.
     */
    public static void dismissDialog() {
        EventBusHelper.post(new DismissEvent());
    }

    /**
     * MAIN thread mode delivers the event on the main thread, whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DismissEvent dismissEvent){
        dismiss();
    }
}
