package com.ximalaya.ting.android.car.opensdk.model.recommend;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.util.List;

/**
 * A recommend card and its time slots. traceIOTCardSegent is the slot the list last showed for it,
 * kept on the client for the taps and the tracking.
 */
public class IOTCardVO extends XimaIotDataResponse {
    private long id;
    private int cardStyle;
    private String day;
    private String week;
    private List<IOTCardSegent> iotCardSegments;
    private transient IOTCardSegent traceIOTCardSegent;

    public long getId() {
        return id;
    }

    public int getCardStyle() {
        return cardStyle;
    }

    public String getDay() {
        return day;
    }

    public String getWeek() {
        return week;
    }

    public List<IOTCardSegent> getIOTCardSegments() {
        return iotCardSegments;
    }

    public IOTCardSegent getTraceIOTCardSegent() {
        return traceIOTCardSegent;
    }

    public void setTraceIOTCardSegent(IOTCardSegent traceIOTCardSegent) {
        this.traceIOTCardSegent = traceIOTCardSegent;
    }
}
