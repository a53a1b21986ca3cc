package com.ximalaya.ting.android.car.business.module.home.boutique;

import android.view.View;

class HeaderClickListener implements View.OnClickListener {
    final BoutiqueVipFragment fragment;

    HeaderClickListener(BoutiqueVipFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A tap anywhere on the header only calls clearSavedState on the presenter.
     */
    @Override
    public void onClick(View v) {
        fragment.getPresenter().clearSavedState();
    }
}
