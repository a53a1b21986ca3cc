package com.ximalaya.ting.android.car.business.module.play.contract;

/**
 * Declares no callbacks; it serves only as a type.
 */
public interface PlayStateListener {

}
