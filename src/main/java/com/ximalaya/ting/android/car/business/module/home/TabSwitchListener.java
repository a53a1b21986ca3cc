/*
 * Marker interface with no members; MainFragmentH implements it.
 */
package com.ximalaya.ting.android.car.business.module.home;

interface TabSwitchListener {
}
