/*
 * Model contract that adds radio-collect loading to CollectApi. The callback arrives wrapped in a
 * java.lang.ref Reference, so the bound type R accepts any Reference subtype, for example a
 * WeakReference.
 */
package com.ximalaya.ting.android.car.business.module.collect.contract;

import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectWrapper;
import com.ximalaya.ting.android.car.collect.facade.CollectApi;

import java.lang.ref.Reference;
import java.util.List;

public interface SubscribeModel extends CollectApi {
    <R extends Reference<ResponseCallback<List<RadioCollectWrapper>>>> void loadRadioCollects(R responseCallback);

}
