/*
 * Loads live-stream lists page by page for the live list dialog and redraws it on player state
 * changes. A categoryType of -1 selects the dynamic content feed; any other value selects that
 * category's home page in pages of 20. Results reach the dialog's onLiveListLoaded only while a
 * dialog is set, and failures show a toast and leave the dialog unchanged. The next page number
 * comes from the dialog's current position plus one, so paging state is kept by the dialog, not
 * here.
 */
package com.ximalaya.ting.android.car.business.module.play.presenter;

import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.business.module.play.contract.PlayStateHolder;
import com.ximalaya.ting.android.car.business.module.play.dialog.PlayLiveListDialog;
import com.ximalaya.ting.android.car.collect.facade.CollectFacade;
import com.ximalaya.ting.android.car.manager.PlayerStateTracker;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveDynamicContent;
import com.ximalaya.ting.android.car.opensdk.model.live.IOTLiveHomePage;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.List;

public class LiveCategoryPresenter extends
        PlayStateHolder {

    private CollectFacade repository = new CollectFacade();
    private PlayLiveListDialog view;
    /**
     * -1 selects the dynamic content feed in loadPage; the constructor sets the real value.
     */
    private int categoryType = -1;

    /**
     * Only redraws the list on state changes; it never reloads data.
     */
    private PlayerStateTracker statusListener = new PlayerStateTracker() {
        @Override
        public void onStateChanged(int i) {
            if (ObjectUtils.isNotEmpty(view)) {
                view.refreshList();
            }
        }
    };

    public LiveCategoryPresenter(int categoryType) {
        // Paired with release, which the dialog calls when it is dismissed.
        XmPlayerManager.getInstance(AppContext.getContext()).addPlayerStatusListener(statusListener);
        this.categoryType = categoryType;
    }

    public void release() {
        XmPlayerManager.getInstance(AppContext.getContext()).removePlayerStatusListener(statusListener);
    }

    public void reload() {
        loadNextPage();
    }

    public void setView(PlayLiveListDialog view) {
        this.view = view;
    }

    /**
     * currentPage is passed to either service unchanged, and the category request asks for 20
     * items per page.
     */
    public void loadPage(int currentPage) {
        if (categoryType != -1) {
            Log.v("LiveCollect", "getLiveCategoryVoContract:categoryType:" + categoryType + ",curPage:" + currentPage);
            repository.getLiveHomePage(categoryType, currentPage, 20
                    , new ResponseCallback<IOTLiveHomePage>() {
                        @Override
                        public void onSuccess(IOTLiveHomePage liveHomePage) {
                            if (ObjectUtils.isNotEmpty(view)) {
                                List<IOTLive> lives = liveHomePage.getIOTLives();
                                boolean isLastPage = liveHomePage.getLastPage();
                                view.onLiveListLoaded(lives, isLastPage);
                            }
                        }

                        @Override
                        public void onError(ErrorResponse errorResponse) {
                            ToastUtil.showToast("获取直播分类信息失败");
                        }
                    });
        } else {
            repository.getLiveDynamicContent(currentPage, new ResponseCallback<IOTLiveDynamicContent>() {
                @Override
                public void onSuccess(IOTLiveDynamicContent result) {
                    if (ObjectUtils.isNotEmpty(view)) {
                        if (result != null) {
                            List<IOTLive> lives = result.getIOTLives();
                            // The dynamic feed is always reported as the last page, so the dialog
                            // gets no signal to ask for more; a null result is ignored.
                            view.onLiveListLoaded(lives, true);
                        }
                    }
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    ToastUtil.showToast("获取直播分类信息失败");
                }
            });
        }
    }

    /**
     * Without a dialog nothing is loaded; otherwise a dialog at position 0 leads to a request for
     * page 1.
     */
    public void loadNextPage() {
        if (!ObjectUtils.isNotEmpty(view)) {
            return;
        }
        loadPage(view.getCurrentPosition() + 1);
    }
}
