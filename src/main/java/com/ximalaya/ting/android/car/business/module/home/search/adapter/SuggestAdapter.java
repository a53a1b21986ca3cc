/*
 * Shows keyword suggestions as single text rows in one fixed layout, each row's suggestion view
 * holding the bean's keyword. Unlike the other adapters here, it is created without passing in a
 * data list.
 */
package com.ximalaya.ting.android.car.business.module.home.search.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTKeywordsBean;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

public class SuggestAdapter extends XmCarBaseAdapter<IOTKeywordsBean, BaseViewHolder> {

    public SuggestAdapter() {
        super(R.layout.item_keyword_suggest);
    }

    @Override
    protected void convert(BaseViewHolder helper, IOTKeywordsBean iotKeywordsBean) {
        helper.setText(R.id.tv_suggest_name, iotKeywordsBean.getKeyword());
    }
}
