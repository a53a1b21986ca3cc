package com.ximalaya.ting.android.car.image;

import com.ximalaya.ting.android.car.dg.R;

/**
 * View tag keys used by the image loaders.
 */
public class ImageIds {
    /**
     * Key of the tag that holds the parameters of a view's last successful load, so that an
     * identical request can be skipped.
     */
    public static final int tag_load_params = R.id.tag_load_params;
}
