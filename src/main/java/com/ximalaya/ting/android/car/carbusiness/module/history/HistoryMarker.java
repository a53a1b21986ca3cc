/*
 * Empty marker interface in the history module; it declares no members.
 */
package com.ximalaya.ting.android.car.carbusiness.module.history;

public interface HistoryMarker {
}
