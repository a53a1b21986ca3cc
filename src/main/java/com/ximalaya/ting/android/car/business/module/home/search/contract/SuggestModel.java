/*
 * Model contract for keyword suggestions and for the keyword list shown before any typing, both
 * delivered through callbacks.
 */
package com.ximalaya.ting.android.car.business.module.home.search.contract;

import com.ximalaya.ting.android.car.base.CarLifecycleListener;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchSuggest;

import java.lang.ref.Reference;
import java.util.List;

public interface SuggestModel extends CarLifecycleListener {
    /**
     * 通过引用持有的接口回调执行结果
     *
     * @param keyword   搜索关键字
     * @param weakRef   回调容器
     * @param <R>       回调的引用类型
     */
    <R extends Reference<ResponseCallback<IOTSearchSuggest>>> void loadSuggest(String keyword, R weakRef);

    void loadHotKeywords(ResponseCallback<List<String>> callback);
}
