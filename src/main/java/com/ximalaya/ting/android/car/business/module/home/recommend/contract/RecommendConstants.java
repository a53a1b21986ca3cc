package com.ximalaya.ting.android.car.business.module.home.recommend.contract;

/**
 * Has no members. RecommendRegistrar posts an instance on the event bus.
 */
public class RecommendConstants {

}
