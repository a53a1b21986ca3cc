/*
 * Shows a popup grid of page indexes for an album, where the user picks one, plus a control that
 * flips the sort order. The constructor hands the album state to AlbumSortPresenter and then calls
 * init. init runs the constraint, view and listener steps in that order, because the listeners
 * need orderLayout and adapter from initViews. Four package-level listener classes read adapter,
 * selectionCallback and presenter directly. A pick marks the cell, dismisses the dialog and
 * reports the index through selectionCallback.
 */
package com.ximalaya.ting.android.car.business.module.album.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.module.album.adapter.QuickSelectionAdapter;
import com.ximalaya.ting.android.car.business.module.album.contract.AlbumListener;
import com.ximalaya.ting.android.car.business.module.album.util.PageCounter;
import com.ximalaya.ting.android.car.business.module.album.presenter.AlbumSortPresenter;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.ui.popup.BasePopDialog;
import com.ximalaya.ting.android.car.common.widget.decoration.GridSpaceDecoration;
import com.ximalaya.ting.android.car.view.IconTextView;

import java.util.ArrayList;
import java.util.List;

public class QuickSelectionDialog extends BasePopDialog implements AlbumListener {

    /**
     * Package-visible so that ItemClickListener can mark the picked position.
     */
    QuickSelectionAdapter adapter;
    private IconTextView orderIcon;
    private TextView orderText;
    private View orderLayout;
    private RecyclerView recyclerView;
    /**
     * Null until setSelectionCallback is called; a pick then only marks the cell and closes the
     * dialog.
     */
    ResponseCallback<Integer> selectionCallback;
    /**
     * Created at field initialisation, so it exists before the constructor body calls setState.
     */
    AlbumSortPresenter presenter = new AlbumSortPresenter();
    private androidx.constraintlayout.widget.ConstraintSet horizontalConstraints;
    private androidx.constraintlayout.widget.ConstraintSet verticalConstraints;

    public QuickSelectionDialog(Activity activity, long albumId, int index, long offset, boolean ascending,
            boolean recordsDesc) {
        super(activity, R.style.warming_dialog_normal_style);
        // State must be set before init, because initViews reads offset, index and both sort flags
        // from the presenter.
        presenter.setState(albumId, index, offset, ascending, recordsDesc);
        init(activity);
    }

    @Override
    protected int getLayoutId() {
        // Chooses the layout from the orientation at creation time; onConfigurationChange closes
        // the dialog rather than swapping layouts.
        return ScreenUtils.isLandscape() ? R.layout.fra_dialog_quick_selection_horizontal
                : R.layout.fra_dialog_quick_selection_vertical;
    }

    @Override
    protected void init(Activity context) {
        super.init(context);
        initConstraints();
        initViews();
        bindListeners();
    }

    @Override
    public boolean initWhenConstruct() {
        // Returns false, and the constructor calls init itself once the presenter state is in
        // place.
        return false;
    }

    @Override
    public void onConfigurationChange() {
        super.onConfigurationChange();

        // The layout was chosen for the old orientation, so the dialog closes instead of laying
        // itself out again.
        dismiss();
    }

    private void initConstraints() {
        // Registers this dialog as the presenter's view, letting the presenter reach it through
        // AlbumListener.
        presenter.setView(this);
        horizontalConstraints = new androidx.constraintlayout.widget.ConstraintSet();
        verticalConstraints = new androidx.constraintlayout.widget.ConstraintSet();
        // Both sets are cloned from their layouts whatever the current orientation; mActivity must
        // already be set by super.init.
        horizontalConstraints.clone(mActivity, R.layout.fra_dialog_quick_selection_horizontal);
        verticalConstraints.clone(mActivity, R.layout.fra_dialog_quick_selection_vertical);
    }

    private void initViews() {
        orderLayout = findViewById(R.id.ll_order);
        orderText = findViewById(R.id.tv_order);
        orderIcon = findViewById(R.id.iv_order);

        findViewById(R.id.content_container);

        recyclerView = findViewById(R.id.quick_selection_recycler_view);

        // 正序文字
        orderText.setText(presenter.isAscending() ? "正序" : "倒序");

        // Three columns. The decoration below puts the same size_7px spacing both horizontally and
        // vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(AppContext.getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        GridSpaceDecoration itemDecoration = new GridSpaceDecoration(
                ResourceUtils.getDimensionPixelSize(R.dimen.size_7px),
                ResourceUtils.getDimensionPixelSize(R.dimen.size_7px));
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new QuickSelectionAdapter(presenter.getOffset(), presenter.getIndex(), presenter.isAscending(),
                presenter.isRecordsDesc());
        List<Integer> pages = new ArrayList<>();
        // One entry per page of 20, rounded up. An offset of 45 gives 3 pages holding 0, 1 and 2,
        // and an offset of 0 gives an empty grid.
        int page = PageCounter.countPages(presenter.getOffset());
        for (int i = 0; i < page; i++) {
            pages.add(new Integer(i));
        }
        adapter.setNewData(pages);

        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        // Each listener keeps this dialog so it can reach the fields when tapped.
        orderLayout.setOnClickListener(new OrderClickListener(this));
        findViewById(R.id.tv_close).setOnClickListener(new CloseClickListener(this));
        // Tapping the root view closes the dialog, just as the close button does.
        findViewById(R.id.root).setOnClickListener(new RootClickListener(this));
        adapter.setOnItemClickListener(new ItemClickListener(this));

    }

    /**
     * Keeps label, icon and adapter in step for one direction. Each branch sets a fixed label and
     * icon pair, and the adapter gets the same flag.
     */
    public void setOrder(boolean ascending) {
        if (ascending) {
            orderText.setText("正序");
            orderIcon.setText(R.string.car_icon_list_order_inverse);
        } else {
            orderText.setText("倒序");
            orderIcon.setText(R.string.car_icon_list_order_positive);
        }
        adapter.setAscending(ascending);
    }

    /**
     * Returns this, so it can be chained straight after the constructor.
     */
    public QuickSelectionDialog setSelectionCallback(ResponseCallback<Integer> selectionCallback) {
        this.selectionCallback = selectionCallback;
        return this;
    }
}
