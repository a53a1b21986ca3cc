/*
 * Rank content view contract that declares nothing beyond the base rank view.
 */
package com.ximalaya.ting.android.car.business.module.home.rank.contract;

public interface RankContentView extends RankBaseView {
}
