package com.ximalaya.ting.android.car.opensdk.model.search;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.util.List;

/**
 * A part of the combined search result: moduleType "top" (best hits) or "docs" (the rest).
 */
public class IOTModuleListBean extends XimaIotDataResponse {
    private String moduleType;
    private List<IOTSearchDataBean> data;

    public String getModuleType() {
        return moduleType;
    }

    public List<IOTSearchDataBean> getData() {
        return data;
    }
}
