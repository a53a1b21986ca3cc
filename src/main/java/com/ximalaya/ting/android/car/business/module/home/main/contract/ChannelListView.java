/*
 * List view contract: the presenter pushes channels through showChannels, reads the shown list
 * back through getData, and refreshes one row by its position.
 */
package com.ximalaya.ting.android.car.business.module.home.main.contract;

import com.ximalaya.ting.android.car.business.model.OneKeyListenChannelWrapper;

import java.util.List;

public interface ChannelListView extends ChannelBaseView {
    void showChannels(List<OneKeyListenChannelWrapper> list);

    List<OneKeyListenChannelWrapper> getData();

    void notifyItemChanged(int index);
}
