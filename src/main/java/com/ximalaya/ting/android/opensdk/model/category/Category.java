package com.ximalaya.ting.android.opensdk.model.category;

import com.google.gson.annotations.SerializedName;

/**
 * A content category; the category button shows its name.
 */
public class Category {

    @SerializedName("category_name")
    private String categoryName;

    public String getCategoryName() {
        return categoryName;
    }
}
