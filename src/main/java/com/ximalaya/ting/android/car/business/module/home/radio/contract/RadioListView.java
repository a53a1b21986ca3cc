/*
 * View for a paged radio list; showRadios receives one IOTPage of radios at a time.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.contract;

import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;

public interface RadioListView extends RadioView {
    void showRadios(IOTPage<IOTRadio> page);
}
