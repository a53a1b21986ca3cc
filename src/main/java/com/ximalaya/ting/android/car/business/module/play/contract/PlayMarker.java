/*
 * Marker interface with no methods; PlayScheduleListDialog implements it.
 */
package com.ximalaya.ting.android.car.business.module.play.contract;

public interface PlayMarker {

}
