package com.ximalaya.ting.android.car.image;

/**
 * Shapes applied by {@link com.ximalaya.ting.android.car.image.transform.ImageTransformOption}.
 * Callers pass the ordinal (ImageLoaderUtil's ropScaleType), so the order is fixed.
 */
public class ImageScaleTypes {

    /**
     * Which corners of the image are rounded.
     */
    public enum ScaleType {
        ALL,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        TOP,
        BOTTOM,
        LEFT,
        RIGHT
    }
}
