/*
 * Shows the mixed search results in one vertical list, delivered whole through showRecommendations
 * by the SearchAllPresenter made in createPresenter, with no further pages. A tap on a top row
 * takes the first item of that row and opens it according to the row's item type: album page, the
 * album page holding a track, anchor page, radio playback or live playback. An empty result goes
 * to the shared no-content state through showNoContent.
 */
package com.ximalaya.ting.android.car.business.module.home.search;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.business.model.MultiRecommendBean;
import com.ximalaya.ting.android.car.business.module.home.search.adapter.SearchRecommendDocAdapter;
import com.ximalaya.ting.android.car.business.module.home.search.contract.RecommendView;
import com.ximalaya.ting.android.car.business.module.home.search.contract.SearchDataPresenter;
import com.ximalaya.ting.android.car.business.module.home.search.presenter.SearchAllPresenter;
import com.ximalaya.ting.android.car.carbusiness.network.ModelConverter;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.carbusiness.params.LiveTrackHelper;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchItem;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.ui.util.RecyclerViewTuner;

import java.util.ArrayList;
import java.util.List;

/**
 * The "综合" result tab: the best hit of each kind on top, then titled groups of albums, lives,
 * anchors and radios.
 */
public class SearchRecommendFragment extends CommonCarFragment<SearchDataPresenter> implements RecommendView {

    /**
     * Created in initUi; the view callbacks assume it exists.
     */
    private SearchRecommendDocAdapter adapter;

    /**
     * Stores the word under "bundle_key_search_word", the same key the other search tabs use.
     */
    public static SearchRecommendFragment newInstance(String searchWord) {
        Bundle args = new Bundle();
        args.putString("bundle_key_search_word", searchWord);
        SearchRecommendFragment fragment = new SearchRecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        RecyclerView recyclerView = findViewById(R.id.rv_search_result);
        RecyclerViewTuner.tuneRecyclerView(this, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getCActivity()));
        adapter = new SearchRecommendDocAdapter(null);
        recyclerView.setAdapter(adapter);
        // Rows of a titled group handle their own taps; a best hit is handled here by its kind.
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            MultiRecommendBean bean = adapter.getItem(position);
            // A row without a bean or without items has nothing to open; otherwise only its first
            // item is used.
            if (bean == null || bean.getItems().isEmpty()) {
                return;
            }
            openTopItem(bean.getItemType(), bean.getItems().get(0));
        });
    }

    /**
     * Types other than 1 to 5 are ignored.
     */
    private void openTopItem(int type, IOTSearchItem item) {
        switch (type) {
            case 1:// 专辑
                FragmentUtils.showAlbum(item.getId());
                break;
            case 2:// 声音: the page of its album that holds the track
                // When the item carries no album, 0 is passed as the album id.
                getPresenter().loadTrackPage(item.getId(), item.getAlbum() != null ? item.getAlbum().getId() : 0);
                break;
            case 3:// 主播
                FragmentUtils.showAuthorAlbum(item.getUid(), item.getNickName());
                break;
            case 4:// 电台
                // The radio page opens only after playback was started successfully.
                PlayTools.playRadio(getCActivity(), IotDataUtils.fromSearchItem(item), new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        FragmentUtils.showRadioFragment();
                    }

                    @Override
                    public void onError(ErrorResponse response) {
                    }
                });
                break;
            case 5:// 直播
                LiveTrackHelper.playLiveFlv(item.getName(), item.getNickName(), item.getRoomId(), item.getId(),
                        item.getUid(), item.getCoverLarge());
                // The live is played as a one-item list from position 0, built from the search
                // item by ModelConverter, with the item's id passed as the live id.
                List<IOTLive> lives = new ArrayList<>();
                lives.add(ModelConverter.toLive(item));
                FragmentUtils.playLiveList(lives, 0, 1, -1, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void showRecommendations(List<MultiRecommendBean> items) {
        // setNewData replaces any earlier rows; loadMoreEnd closes the load-more footer because
        // this tab has no second page.
        adapter.setNewData(items);
        adapter.loadMoreEnd();
    }

    @Override
    public void showNoContent() {
        // Shows the base class's empty search state instead of the list.
        showNoSearchContent();
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_search_result;
    }

    @Override
    public String returnLogicPageTitle() {
        return "搜索综合结果页";
    }

    @Override
    protected SearchDataPresenter createPresenter() {
        return new SearchAllPresenter();
    }
}
