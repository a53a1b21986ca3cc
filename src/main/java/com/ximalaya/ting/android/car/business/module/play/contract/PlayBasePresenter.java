/*
 * Empty abstract class that declares no state and no behaviour.
 */
package com.ximalaya.ting.android.car.business.module.play.contract;

public abstract class PlayBasePresenter {

}
