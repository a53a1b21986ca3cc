/*
 * Glide bitmap transformation that fills a rounded-rectangle path with the source bitmap through a
 * BitmapShader, on a pooled ARGB_8888 bitmap of the source's size. cornerRadii turns the scale
 * type into the eight radii the path needs. Radius, margin and the scale type's ordinal together
 * form the identity used by equals, hashCode and the disk cache key, so each combination is cached
 * on its own.
 */
package com.ximalaya.ting.android.car.image.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.ximalaya.ting.android.car.image.ImageScaleTypes;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the corners named by the scale type with the given radius, drawing the image inset by
 * margin on every side; the rest of the bitmap is transparent.
 */
public class ImageTransformOption extends BitmapTransformation {

    private static final String ID = "com.ximalaya.ting.android.car.image.transform.ImageTransformOption";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final int radius;
    private final int margin;
    private final ImageScaleTypes.ScaleType scaleType;

    public ImageTransformOption(int radius, int margin, ImageScaleTypes.ScaleType scaleType) {
        this.radius = radius;
        this.margin = margin;
        this.scaleType = scaleType;
    }

    /**
     * Rounds all four corners.
     */
    public ImageTransformOption(int radius, int margin) {
        this(radius, margin, ImageScaleTypes.ScaleType.ALL);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The result takes the source's size, not outWidth and outHeight, and has alpha so that
        // pixels outside the path are transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With CLAMP and no matrix the shader maps source pixels one to one, so the path only
        // clips: margin 8 on a 100 by 100 source keeps source pixels 8 to 92 in place and leaves
        // an 8-pixel transparent border.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(margin, margin, width - margin, height - margin);
        Path path = new Path();
        path.addRoundRect(rect, cornerRadii(), Path.Direction.CW);
        Canvas canvas = new Canvas(result);
        canvas.drawPath(path, paint);
        canvas.setBitmap(null);
        return result;
    }

    /**
     * Radii for the top-left, top-right, bottom-right and bottom-left corners, x and y each.
     */
    private float[] cornerRadii() {
        boolean tl = false, tr = false, br = false, bl = false;
        // A null scaleType throws NullPointerException here; each case turns on only the flags of
        // its corners.
        switch (scaleType) {
            case ALL: tl = tr = br = bl = true; break;
            case TOP_LEFT: tl = true; break;
            case TOP_RIGHT: tr = true; break;
            case BOTTOM_LEFT: bl = true; break;
            case BOTTOM_RIGHT: br = true; break;
            case TOP: tl = tr = true; break;
            case BOTTOM: bl = br = true; break;
            case LEFT: tl = bl = true; break;
            case RIGHT: tr = br = true; break;
        }
        float r = radius;
        // Path.addRoundRect reads x,y pairs in the order top-left, top-right, bottom-right,
        // bottom-left; TOP with radius 12 gives 12, 12, 12, 12, 0, 0, 0, 0.
        return new float[]{tl ? r : 0, tl ? r : 0, tr ? r : 0, tr ? r : 0, br ? r : 0, br ? r : 0, bl ? r : 0, bl ? r : 0};
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageTransformOption)) {
            return false;
        }
        ImageTransformOption other = (ImageTransformOption) o;
        return other.radius == radius && other.margin == margin && other.scaleType == scaleType;
    }

    @Override
    public int hashCode() {
        return ((ID.hashCode() * 31 + radius) * 31 + margin) * 31 + scaleType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Twelve bytes hold radius, margin and ordinal as three ints; since the ordinal is used,
        // reordering ScaleType changes these keys.
        messageDigest.update(ByteBuffer.allocate(12).putInt(radius).putInt(margin).putInt(scaleType.ordinal()).array());
    }
}
