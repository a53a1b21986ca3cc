/*
 * Contract for the collected-radio list: checking membership, adding and removing a radio,
 * replacing or copying out the whole list, and telling listeners about changes.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.radio;

import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;

import java.util.List;

public interface RadioCollectService {

    void setRadioList(List<RadioCollectWrapper> radioList);

    boolean isCollected(IOTRadio radio);

    void addRadio(IOTRadio radio);

    void removeRadio(IOTRadio radio);

    void notifyListeners();

    void addListener(RadioCollectListener listener);

    void removeListener(RadioCollectListener listener);

    List<RadioCollectWrapper> getRadioList();
}
