/*
 * Shows the user agreement as a fixed page: initUi fills the title and body from string resources,
 * no presenter is made, and the trace title pairs the personal-centre main title with the
 * agreement subtitle.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.mvp.presenter.BasePresenter;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

/**
 * User agreement tab of the personal centre: the agreement text the start dialog asks the user to
 * accept.
 */
public class AgreementFragment extends CommonCarFragment {

    /**
     * Sets an empty Bundle instead of leaving the arguments null.
     */
    public static AgreementFragment newInstance() {
        AgreementFragment fragment = new AgreementFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_agreement;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        ((TextView) findViewById(R.id.tv_agreement_title)).setText(R.string.str_agreement_title);
        ((TextView) findViewById(R.id.tv_agreement_content)).setText(R.string.str_agreement_content);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter, because the page has nothing to load.
        return null;
    }

    @Override
    public String returnLogicPageTitle() {
        // The trace title is one main title plus one subtitle, here personal centre and user
        // agreement.
        TitleBuilder builder = new TitleBuilder();
        builder.setMainTitle("个人中心");
        builder.appendSubtitle("用户协议");
        return builder.build();
    }
}
