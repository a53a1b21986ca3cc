package com.ximalaya.ting.android.car.business.module.home.category;

import com.ximalaya.ting.android.car.business.model.MetaAttributeCard;

import java.util.HashMap;

/**
 * Properties of the click event sent when a kid-mode card of the category page is tapped: the
 * card's position and title.
 */
class ClickClosure extends HashMap<String, String> {

    ClickClosure(CategoryFragmentH fragment, int position) {
        MetaAttributeCard card = (MetaAttributeCard) fragment.adapter.getData().get(position);
        put("position", String.valueOf(position));
        put("item", card.getTitle());
    }
}
