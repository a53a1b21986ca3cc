/*
 * Empty abstract class with no members or behaviour of its own.
 */
package com.ximalaya.ting.android.car.business.module.play.contract;

public abstract class PlayStateHolder {

}
