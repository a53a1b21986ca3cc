package com.ximalaya.ting.android.car.business.model;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.dg.R;

import java.io.Serializable;
import java.util.List;

/**
 * A card of the kid-mode category page: a category (category_id) whose child metadata each open a
 * list of albums. icon is the index (0 to 4) of the card's picture.
 */
public class MetaAttributeCard implements Serializable {
    @SerializedName("category_id")
    private long categoryId;
    @SerializedName("title")
    private String title;
    @SerializedName("icon")
    private int icon;
    @SerializedName("page")
    private String page;
    @SerializedName("child_metadatas")
    private List<ChildMetadatas> childMetadatas;

    public String getTitle() {
        return title;
    }

    public List<ChildMetadatas> getChildMetadatas() {
        return childMetadatas;
    }

    private static final int[] ICONS = {
            R.drawable.meta_card_icon_0,
            R.drawable.meta_card_icon_1,
            R.drawable.meta_card_icon_2,
            R.drawable.meta_card_icon_3,
            R.drawable.meta_card_icon_4
    };

    /**
     * The card's picture, a drawable resource id.
     */
    public int getIcon() {
        return ICONS[icon >= 0 && icon < ICONS.length ? icon : 0];
    }

    public static class ChildMetadatas implements Serializable {
        @SerializedName("category_id")
        private long categoryId;
        @SerializedName("metadata_attributes")
        private String metadataAttributes;
        @SerializedName("title")
        private String title;

        public long getCategoryId() {
            return categoryId;
        }

        public String getMetadataAttributes() {
            return metadataAttributes;
        }

        public String getTitle() {
            return title;
        }
    }
}
