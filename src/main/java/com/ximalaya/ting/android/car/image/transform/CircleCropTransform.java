/*
 * Glide bitmap transformation that crops through TransformationUtils.circleCrop and may then paint
 * the shader colour over the circle. Its identity is the fixed ID plus shaderColor, and equals,
 * hashCode and updateDiskCacheKey all use those two, so Glide's memory and disk caches keep
 * results with different colours apart and share those with the same colour.
 */
package com.ximalaya.ting.android.car.image.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops the image to a circle and, unless the shader colour is fully transparent, paints that
 * colour over the circle (a translucent colour dims the image).
 */
public class CircleCropTransform extends BitmapTransformation {

    private static final String ID = "com.ximalaya.ting.android.car.image.transform.CircleCropTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final int shaderColor;

    public CircleCropTransform(int shaderColor) {
        this.shaderColor = shaderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        // A colour with zero alpha is skipped, leaving the crop as it is; 0x80000000, for example,
        // has alpha 128 and lays half-opaque black over the image.
        if (Color.alpha(shaderColor) != 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(shaderColor);
            // Half the shorter side, the largest circle the bitmap holds: 120 by 100 gives 50.
            float radius = Math.min(result.getWidth(), result.getHeight()) / 2f;
            new Canvas(result).drawCircle(result.getWidth() / 2f, result.getHeight() / 2f, radius, paint);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleCropTransform && ((CircleCropTransform) o).shaderColor == shaderColor;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + shaderColor;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The colour follows the ID as four big-endian bytes.
        messageDigest.update(ByteBuffer.allocate(4).putInt(shaderColor).array());
    }
}
