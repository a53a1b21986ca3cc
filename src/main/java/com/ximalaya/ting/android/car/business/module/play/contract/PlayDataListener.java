/*
 * Marker interface with no methods; PlayLiveListDialog implements it.
 */
package com.ximalaya.ting.android.car.business.module.play.contract;

public interface PlayDataListener {

}
