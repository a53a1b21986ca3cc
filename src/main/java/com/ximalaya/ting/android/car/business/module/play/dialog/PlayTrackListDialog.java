/*
 * Shows the current play queue in a popup dialog: a track list with sort-order and play-mode
 * controls and a close button. An AlbumPlayPresenter drives it. init creates and registers the
 * presenter, finds the views, wires the list, then starts the presenter, which calls back through
 * the PlayStateListener methods to fill the list and set labels. Loading, network-error and empty
 * states swap in a placeholder inside contentFrame. The dialog also listens on EventBus so
 * postCloseEvent closes it from anywhere, and dismiss undoes both registrations. On rotation it
 * re-applies cloned constraint sets to the inflated root instead of inflating again.
 */
package com.ximalaya.ting.android.car.business.module.play.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.ximalaya.ting.android.car.business.module.play.adapter.PlayListAdapterNew;
import com.ximalaya.ting.android.car.business.module.play.contract.PlayStateListener;
import com.ximalaya.ting.android.car.business.module.play.presenter.AlbumPlayPresenter;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.carbusiness.playtools.StatisticsManager;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.event.EventBusHelper;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.ui.popup.BasePopDialog;
import com.ximalaya.ting.android.car.view.IconTextView;
import com.ximalaya.ting.android.car.view2.ViewCache;
import com.ximalaya.ting.android.opensdk.model.PlayMode;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayTrackListDialog extends BasePopDialog
        implements View.OnClickListener, PlayStateListener {
    private static final String TAG = PlayTrackListDialog.class.getSimpleName();

    private ConstraintLayout rootLayout, contentContainer;
    private View playModeView, orderView;
    private RelativeLayout placeHolder;
    private FrameLayout contentFrame;

    private IconTextView orderIcon, playModeIcon;
    private TextView orderText, playModeText, playlistText;

    private TextView closeView;

    private RecyclerView recyclerView;
    private PlayListAdapterNew adapter;

    private Group notOneKeyGroup;
    private AlbumPlayPresenter presenter;

    /**
     * Both sets are filled in findViews so onConfigurationChange can rearrange the existing views.
     * portraitConstraints holds fra_play_list_horizontal and landscapeConstraints holds
     * fra_play_list_vertical.
     */
    private ConstraintSet portraitConstraints;
    private ConstraintSet landscapeConstraints;

    public PlayTrackListDialog(Activity activity) {
        super(activity, R.style.warming_dialog_normal_style);
    }

    /**
     * Posts a CloseEvent on the EventBus; a dialog registered in initListView receives it in
     * onCloseEvent and dismisses itself.
     */
    public static void postCloseEvent() {
        EventBusHelper.post(new CloseEvent());
    }

    private void initListView() {
        // The adapter and its listeners are created only once; the layout manager, adapter binding
        // and click listeners below are set on every call.
        if (adapter == null) {
            adapter = new PlayListAdapterNew();
            adapter.setLoadMoreView(new LoadMoreView() {

                @Override
                public int getLayoutId() {
                    // Chosen when the footer is inflated: the load-more footer when album params
                    // exist, otherwise the one-key footer.
                    return PlayTools.hasAlbumParams() ? R.layout.layout_load_more_footer :
                            R.layout.layout_one_key_footer;
                }

                @Override
                protected int getLoadingViewId() {
                    return R.id.tv_loading;
                }

                @Override
                protected int getLoadFailViewId() {
                    return R.id.error;
                }

                @Override
                protected int getLoadEndViewId() {
                    return R.id.no_more_data;
                }
            });
            // The lambda parameter named adapter shadows the field, hence this.adapter. A click
            // logs a statistics event with the track id, then passes the whole current list and
            // the clicked index to the presenter.
            adapter.setOnItemClickListener((adapter, view, position) -> {
                StatisticsManager.trackEvent(
                        20091, "dialogClick", "trackId",
                        String.valueOf(this.adapter.getItem(position).getId()));
                presenter.cachePlaylist(this.adapter.getData(), position);
            });
            // Paging is wired only for album playback; load-more requests go to presenter.reload,
            // and its results come back through showTracks.
            if (PlayTools.hasAlbumParams()) {
                adapter.setOnLoadMoreListener(
                        () -> {
                            presenter.reload();
                        },
                        recyclerView);
            }
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        rootLayout.setOnClickListener(this);
        orderView.setOnClickListener(this);
        playModeView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // Pairs with unregisterIfNeeded in dismiss; without it onCloseEvent is never delivered.
        EventBusHelper.registerIfNeeded(this);
    }

    private void findViews() {
        rootLayout = findViewById(R.id.root);
        contentFrame = findViewById(R.id.fra_content_container);
        playModeView = findViewById(R.id.play_mode);
        playModeText = findViewById(R.id.play_mode_text);
        playModeIcon = findViewById(R.id.ic_play_mode);
        orderView = findViewById(R.id.ll_order);
        orderIcon = findViewById(R.id.ic_order);
        orderText = findViewById(R.id.tv_order);
        playlistText = findViewById(R.id.tv_playlist);
        contentContainer = findViewById(R.id.content_container);
        notOneKeyGroup = findViewById(R.id.group_notOneKey);
        recyclerView = findViewById(R.id.track_list);
        closeView = findViewById(R.id.tv_close);
        // One-key category or card-segment playback hides the order and play-mode group and shows
        // the playlist title. Otherwise the controls show and the title is INVISIBLE, so it keeps
        // its layout space.
        if (PlayStateModule.getInstance().hasOneKeyCategory() || PlayTools.hasCardSegmentParams()) {
            notOneKeyGroup.setVisibility(View.GONE);
            playlistText.setVisibility(View.VISIBLE);
        } else {
            notOneKeyGroup.setVisibility(View.VISIBLE);
            playlistText.setVisibility(View.INVISIBLE);
        }
        portraitConstraints = new ConstraintSet();
        landscapeConstraints = new ConstraintSet();
        // Both sets are cloned from layout resources rather than the inflated view, so each holds
        // its layout's constraints whichever orientation the dialog opened in.
        portraitConstraints.clone(mActivity, R.layout.fra_play_list_horizontal);
        landscapeConstraints.clone(mActivity, R.layout.fra_play_list_vertical);
    }

    @Override
    protected int getLayoutId() {
        // Only decides the layout at creation time; later rotations are handled by
        // onConfigurationChange.
        return ScreenUtils.isLandscape() ? R.layout.fra_play_list_horizontal
                : R.layout.fra_play_list_vertical;
    }

    @Override
    protected void init(Activity activity) {
        super.init(activity);
        presenter = new AlbumPlayPresenter();
        presenter.setCallback(this);
        presenter.registerListeners();
        findViews();
        initListView();
        presenter.start();
    }

    @Override
    public void onClick(View view) {
        // A tap on root, outside the content, or on the close text dismisses. The order and mode
        // taps are handed to the presenter.
        switch (view.getId()) {
            case R.id.root:
            case R.id.tv_close:
                Log.i(TAG, "PlayTrackListDialog/onClick: " + (view.getId() == R.id.tv_close ? "R" +
                        ".id.tv_close" : "R.id.root"));
                dismiss();
                break;
            case R.id.ll_order:
                Log.i(TAG, "PlayTrackListDialog/onClick: R.id.ll_order");
                presenter.toggleSort();
                break;
            case R.id.play_mode:
                Log.i(TAG, "PlayTrackListDialog/onClick: R.id.play_mode");
                presenter.switchPlayMode();
                break;
        }
    }

    @Override
    public void setPlayMode(PlayMode mode) {
        // Only random and list modes change the label and icon; any other mode leaves the previous
        // ones.
        if (mode == PlayMode.PLAY_MODEL_RANDOM) {
            playModeText.setText("随机播放");
            playModeIcon.setText(R.string.car_icon_play_random);
        } else if (mode == PlayMode.PLAY_MODEL_LIST) {
            playModeText.setText("顺序播放");
            playModeIcon.setText(R.string.car_icon_play_order);
        }
    }

    @Override
    public void setOrder(boolean asc) {
        // Shows 正序 for ascending and 倒序 otherwise, and stores the flag on orderText under the
        // play_order_id tag.
        if (asc) {
            orderText.setText("正序");
            orderText.setTag(R.id.play_order_id, asc);
            orderIcon.setText(R.string.car_icon_list_order_inverse);
        } else {
            orderText.setText("倒序");
            orderText.setTag(R.id.play_order_id, asc);
            orderIcon.setText(R.string.car_icon_list_order_positive);
        }
    }

    @Override
    public void showTracks(List<IOTTrackFull> tracks, int curPosition, boolean autoPlay) {
        if (hasTrackData()) {
            showNormalContent();
        }
        if (presenter.getPageIndex() == 0) {
            adapter.replaceData(tracks, curPosition, autoPlay);
            adapter.loadMoreComplete();
        } else {
            if (ObjectUtils.isNotEmpty(tracks)) {
                adapter.appendData(tracks, curPosition, autoPlay);
                adapter.loadMoreComplete();
            } else if (!hasTrackData()) { // 没有更多数据时，设置加载完毕的样式
                adapter.loadMoreEnd();
            } else { // 列表为空时，显示无内容
                showNoContent();
            }
        }
    }

    @Override
    public List<IOTTrackFull> getTrackList() {
        // Returns null if called before initListView has created the adapter.
        return adapter == null ? null : adapter.getData();
    }

    @Override
    public void scrollToPosition(int position) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        Log.i(TAG, "PlayTrackListDialog/showLoading: " + Log.getStackTraceString(new Throwable()));
        // contentFrame must be visible because the placeholder lives inside it; the loading view
        // comes from ViewCache.
        contentFrame.setVisibility(View.VISIBLE);
        showPlaceHolder(ViewCache.createLoadingView(mActivity).get());
    }

    @Override
    public void showNetError() {
        Log.i(TAG, "PlayTrackListDialog/showNetError: ");
        contentFrame.setVisibility(View.VISIBLE);
        showPlaceHolder(ViewCache.createNetworkErrorView(mActivity).get());
    }

    @Override
    public void showNoContent() {
        Log.i(TAG, "PlayTrackListDialog/showNoContent: ");
        contentFrame.setVisibility(View.VISIBLE);
        showPlaceHolder(ViewCache.createNoContentView(mActivity).get());
    }

    @Override
    public void showNormalContent() {
        Log.i(
                TAG,
                "PlayTrackListDialog/showNormalContent: "
                        + Log.getStackTraceString(new Throwable()));
        // Hiding contentFrame and emptying the placeholder leaves the track list as the visible
        // content.
        contentFrame.setVisibility(View.GONE);
        removePlaceHolder();
    }

    @Override
    public void showNotOneKeyGroup() {
        notOneKeyGroup.setVisibility(View.VISIBLE);
        playlistText.setVisibility(View.INVISIBLE);
    }

    private void showPlaceHolder(View placeHolderView) {
        // The placeholder container is created once, filling contentFrame, and is reused by every
        // later state change.
        if (placeHolder == null) {
            placeHolder = new RelativeLayout(getContext());
            placeHolder.setId(R.id.car_ui_place_holder_view);
            if (contentFrame == null) {
                return;
            }
            ViewGroup.LayoutParams params =
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            placeHolder.setLayoutParams(params);
            contentFrame.addView(placeHolder);
        }
        // Clearing first keeps only one state view at a time. For example, showLoading followed by
        // showNetError leaves only the error view, centered.
        placeHolder.removeAllViews();
        final RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        placeHolder.setVisibility(View.VISIBLE);
        placeHolder.addView(placeHolderView, lp);
    }

    @Override
    public void removePlaceHolder() {
        // Keeps the container for reuse by the next showPlaceHolder call; it only empties and
        // hides it.
        if (placeHolder != null) {
            placeHolder.removeAllViews();
            placeHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPlaylistTitle() {
        notOneKeyGroup.setVisibility(View.GONE);
        playlistText.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        // Unregisters from EventBus and the presenter's listeners, undoing initListView and init,
        // so a dismissed dialog stops getting close events and presenter callbacks.
        super.dismiss();
        EventBusHelper.unregisterIfNeeded(this);
        presenter.unregisterListeners();
    }

    @Override
    public boolean hasTrackData() {
        return ObjectUtils.isEmpty(adapter.getData());
    }

    @Override
    public void showLoadMoreFail() {
        adapter.loadMoreFail();
    }

    @Override
    public void setLoadMoreEnd() {
        adapter.loadMoreEnd();
    }

    private static class CloseEvent {}

    /**
     * MAIN thread mode runs dismiss on the UI thread even when postCloseEvent is called from
     * another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(CloseEvent event) {
        dismiss();
    }
    
    @Override
    public void onConfigurationChange() {
        super.onConfigurationChange();
        // Captured before the constraint set is applied and restored at the end, because
        // ConstraintSet.applyTo also sets the visibility stored in the set. Without this, a
        // visible loading or error frame could be hidden after rotation.
        boolean showContentFrame = contentFrame.getVisibility() == View.VISIBLE;
        
        // When AppConfig.showTrackList is set, turning to landscape closes the dialog instead of
        // re-laying it out.
        if(AppConfig.showTrackList && ScreenUtils.isLandscape()) {
        	dismiss();
        	return;
        }

        // 切换横竖屏时应用对应的约束和背景
        if (ScreenUtils.isLandscape()) {
            // Landscape applies the set cloned from fra_play_list_horizontal, the same layout
            // getLayoutId inflates in landscape, with fully rounded backgrounds; portrait applies
            // the vertical set with the _upper backgrounds.
            portraitConstraints.applyTo((ConstraintLayout) mRootView);
            contentContainer.setBackgroundResource(R.drawable.shape_radius_16px_color_1e2124);
            contentFrame.setBackgroundResource(R.drawable.shape_radius_16px_color_1e2124);
        } else {
            landscapeConstraints.applyTo((ConstraintLayout) mRootView);
            contentContainer.setBackgroundResource(R.drawable.bg_color_1e2124_upper);
            contentFrame.setBackgroundResource(R.drawable.bg_color_1e2124_upper);
        }
        contentFrame.setVisibility(showContentFrame ? View.VISIBLE : View.GONE);
        // Called only after the constraints, backgrounds and frame visibility are settled for the
        // new orientation.
        presenter.refreshUi();
    }

}
