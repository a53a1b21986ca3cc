/*
 * Holds the whole search answer as a list of modules, each an IOTModuleListBean with its type and
 * its groups of hits.
 */
package com.ximalaya.ting.android.car.opensdk.model.search;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.util.List;

/**
 * The combined search result.
 */
public class IOTSearchResponse extends XimaIotDataResponse {
    private List<IOTModuleListBean> moduleList;

    public List<IOTModuleListBean> getModuleList() {
        return moduleList;
    }
}
