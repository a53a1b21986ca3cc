/*
 * View for the tag list screen, showing tags and meta attribute cards separately.
 */
package com.ximalaya.ting.android.car.business.module.home.category.content;

import com.ximalaya.ting.android.car.business.model.MetaAttributeCard;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryTag;

import java.util.List;

/**
 * DESC: 标签列表的视图
 *
 */
public interface TagsListView extends AllTagsView {
	/**
	 * Receives the list of IotCategoryTag items to display.
	 */
	void showTags(List<IotCategoryTag> tagList);
	/**
	 * Receives the list of MetaAttributeCard items to display.
	 */
	void showMetaCards(List<MetaAttributeCard> cardList);
}
