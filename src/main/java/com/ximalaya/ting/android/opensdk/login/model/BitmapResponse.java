package com.ximalaya.ting.android.opensdk.login.model;

import android.graphics.Bitmap;

/**
 * A picture fetched for the login screens (the login QR code).
 */
public class BitmapResponse {

    private final Bitmap bitmap;

    public BitmapResponse(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
