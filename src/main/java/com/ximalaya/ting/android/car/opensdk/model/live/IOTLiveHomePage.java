package com.ximalaya.ting.android.car.opensdk.model.live;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTCategoryVo;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

import java.util.List;

/**
 * One page of the live home: the category tabs and the lives; lastPage says whether more follow.
 */
public class IOTLiveHomePage extends XimaIotDataResponse {
    private List<IOTCategoryVo> iotCategoryVos;
    private List<IOTLive> iotLives;
    private boolean lastPage;

    public List<IOTCategoryVo> getIOTCategoryVos() {
        return iotCategoryVos;
    }

    public List<IOTLive> getIOTLives() {
        return iotLives;
    }

    public boolean getLastPage() {
        return lastPage;
    }
}
