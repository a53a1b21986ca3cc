package com.ximalaya.ting.android.car.business.module.home.recommend.contract;

/**
 * Has no members. RecommendRegistrar registers an instance with the event bus.
 */
public class RecommendConstants {

}
