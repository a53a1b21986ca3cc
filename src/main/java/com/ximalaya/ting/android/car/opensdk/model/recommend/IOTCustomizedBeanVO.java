/*
 * Holds one entry of the customized tab. contentType tells which of the object fields the server
 * filled, so callers switch on getContentType before reading one and must expect null from the
 * others.
 */
package com.ximalaya.ting.android.car.opensdk.model.recommend;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumFull;

/**
 * One entry of the customized tab: contentType 1 and 3 a card, 2 an album, 4 a rank.
 */
public class IOTCustomizedBeanVO extends XimaIotDataResponse {
    private int contentType;
    private IOTCardVO iotCardVO;
    private IOTAlbumFull albumFull;
    private IOTRankItemVO iotRankItemVO;
    /**
     * Nothing here checks contentType against the field that is set; reading a field that does not
     * match just returns null.
     */
    private IOTRankTabVO rankTabVO;

    public int getContentType() {
        return contentType;
    }

    public IOTCardVO getIotCardVO() {
        return iotCardVO;
    }

    public IOTAlbumFull getAlbumFull() {
        return albumFull;
    }

    public IOTRankItemVO getIotRankItemVO() {
        return iotRankItemVO;
    }

    public IOTRankTabVO getRankTabVO() {
        return rankTabVO;
    }
}
