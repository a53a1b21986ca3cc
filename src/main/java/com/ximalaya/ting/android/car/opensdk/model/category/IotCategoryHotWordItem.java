/*
 * Holds a hot word's name and its id. The id is a boxed Long, so it can be null, unlike the
 * primitive ids elsewhere.
 */
package com.ximalaya.ting.android.car.opensdk.model.category;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * A hot word of a category.
 */
public class IotCategoryHotWordItem extends XimaIotDataResponse {
    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
