/*
 * Shows kid mode's channel cards in a grid and lets the presenter play them. The presenter pushes
 * the list through showChannels, reads it back through getData, and calls notifyItemChanged on a
 * single card when that card's state changes. ChannelAdapter draws each card from its
 * ChannelCategory and picks the active icon and selected state while that channel plays. initUi
 * carries the previous adapter's items into the new one, so the cards survive a rebuild of the
 * view.
 */
package com.ximalaya.ting.android.car.business.module.home.main;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.business.model.OneKeyListenChannelWrapper;
import com.ximalaya.ting.android.car.business.module.home.main.constant.ChannelCategory;
import com.ximalaya.ting.android.car.business.module.home.main.contract.ChannelListView;
import com.ximalaya.ting.android.car.business.module.home.main.presenter.HomeChannelPresenter;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;
import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.List;

/**
 * The kid mode's recommend tab: the one-key channel cards (bedtime stories, nursery rhymes, fairy
 * tales, classics, English). A tap plays the channel; the card of the channel that plays shows its
 * active picture. The top bar's mode button goes back to normal mode; 退出 leaves as on the
 * recommend page.
 */
public class MainRecommondKidFragmentH extends CommonCarFragment<HomeChannelPresenter> implements ChannelListView {

    private ChannelAdapter adapter;

    public static MainRecommondKidFragmentH newInstance() {
        MainRecommondKidFragmentH fragment = new MainRecommondKidFragmentH();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected HomeChannelPresenter createPresenter() {
        return new HomeChannelPresenter();
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_main_recommend_kid;
    }

    @Override
    public boolean initWhenRotate() {
        return true;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        RecyclerView recyclerView = findViewById(R.id.rv_channels);
        // Five columns in landscape and two in portrait.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), ScreenUtils.isLandscape() ? 5 : 2));
        // On a repeated initUi the old adapter's items move to the new one; on the first call
        // there is no adapter, so the grid starts empty.
        List<OneKeyListenChannelWrapper> data = adapter == null ? null : adapter.getData();
        adapter = new ChannelAdapter(data);
        // getItem reads the adapter's current data, so the presenter gets the card that was
        // tapped.
        adapter.setOnItemClickListener((baseAdapter, view, position) ->
                getPresenter().playChannel(adapter.getItem(position)));
        recyclerView.setAdapter(adapter);
        // the top bar as on the recommend page: back to normal mode, and 退出
        findViewById(R.id.iv_mode).setOnClickListener(v -> CarModeModule.getInstance().toggleCarMode());
        findViewById(R.id.tv_quit).setOnClickListener(v -> {
            // List play mode is set before leaving, so it holds for whatever plays after this
            // page.
            XmPlayerManager.getInstance(AppContext.getContext()).setPlayMode(PlayMode.PLAY_MODEL_LIST);
            getCActivity().onBackPressed();
        });
    }

    @Override
    public String returnLogicPageTitle() {
        return "首页儿童推荐";
    }

    @Override
    public boolean isActive() {
        // Active only while the view exists and this fragment is the one visible.
        return canUpdateUi() && isSupportVisible();
    }

    @Override
    public void showChannels(List<OneKeyListenChannelWrapper> list) {
        showNormalContent();
        adapter.setNewData(list);
    }

    @Override
    public List<OneKeyListenChannelWrapper> getData() {
        // The presenter reads the same list the cards are drawn from, so an index it finds there
        // is valid for notifyItemChanged.
        return adapter.getData();
    }

    @Override
    public void notifyItemChanged(int index) {
        // Redraws one card, so a change in playing state does not rebind the whole grid.
        adapter.notifyItemChanged(index);
    }

    private static class ChannelAdapter extends XmCarBaseAdapter<OneKeyListenChannelWrapper, BaseViewHolder> {

        ChannelAdapter(List<OneKeyListenChannelWrapper> data) {
            super(R.layout.item_main_recommend_kid_channel, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, OneKeyListenChannelWrapper item) {
            // The channel's category supplies the title and both icons.
            ChannelCategory category = item.getCardType();
            holder.setText(R.id.tv_channel_title, category.getTitle());
            holder.setImageResource(R.id.iv_channel_cover, item.isPlaying() ? category.getActiveIconRes() : category.getIconRes());
            // The selected state follows playing as well, so the cover view's selected look
            // matches the icon.
            holder.getView(R.id.iv_channel_cover).setSelected(item.isPlaying());
        }
    }
}
