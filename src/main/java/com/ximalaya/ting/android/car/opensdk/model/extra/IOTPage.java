package com.ximalaya.ting.android.car.opensdk.model.extra;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of a paged IoT list. params is filled on the client with what is needed to load the
 * neighbouring pages (base url, page, sort, count, total_page); it is not part of the reply.
 */
public class IOTPage<T> extends XimaIotDataResponse {
    private List<T> items;
    private int total;
    private int offset;
    private int limit;
    private String sort;
    private Map<String, String> params = new HashMap<>();

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getSort() {
        return sort;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
