/*
 * Channel list presenter contract that adds playChannel, which is called when the user picks a
 * channel item.
 */
package com.ximalaya.ting.android.car.business.module.home.main.contract;

import com.ximalaya.ting.android.car.business.model.OneKeyListenChannelWrapper;

public abstract class ChannelListPresenter extends ChannelBasePresenter<ChannelListView> {

    public abstract void playChannel(OneKeyListenChannelWrapper item);
}
