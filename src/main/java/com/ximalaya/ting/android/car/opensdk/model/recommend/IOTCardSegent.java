package com.ximalaya.ting.android.car.opensdk.model.recommend;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTCoverString;

import java.util.List;

/**
 * One time slot of a card: what it shows and plays between durationBegin and durationEnd (server
 * time, ms). router is where a tap leads, routerType its kind; isOneKeyPlay and isSecondaryPage are
 * 1 when the slot plays at once or opens a page.
 */
public class IOTCardSegent extends XimaIotDataResponse {
    private long id;
    private String router;
    private int routerType;
    private long durationBegin;
    private long durationEnd;
    private long algorithmType;
    private int isOneKeyPlay;
    private int isSecondaryPage;
    private String cardTitle;
    private String cardSubTitle;
    private String verticalCover;
    private String largeCover;
    private List<IOTCoverString> coverList;

    public long getId() {
        return id;
    }

    public String getRouter() {
        return router;
    }

    public int getRouterType() {
        return routerType;
    }

    public long getDurationBegin() {
        return durationBegin;
    }

    public long getDurationEnd() {
        return durationEnd;
    }

    public long getAlgorithmType() {
        return algorithmType;
    }

    public int getIsOneKeyPlay() {
        return isOneKeyPlay;
    }

    public int getIsSecondaryPage() {
        return isSecondaryPage;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public String getCardSubTitle() {
        return cardSubTitle;
    }

    public String getVerticalCover() {
        return verticalCover;
    }

    public String getLargeCover() {
        return largeCover;
    }

    public List<IOTCoverString> getCoverList() {
        return coverList;
    }
}
