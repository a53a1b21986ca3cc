package com.ximalaya.ting.android.car.opensdk.model.recommend;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.util.List;

/**
 * A group of cards shown in one layout style ("1", "2-3-3", ...).
 */
public class IOTCardModule extends XimaIotDataResponse {
    private String style;
    private List<IOTCardVO> cardList;

    public String getStyle() {
        return style;
    }

    public List<IOTCardVO> getCardList() {
        return cardList;
    }
}
