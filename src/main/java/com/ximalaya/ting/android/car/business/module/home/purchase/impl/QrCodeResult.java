/*
 * Pairs a QR bitmap with a string and offers no setters. On the createOrder path that string is
 * the order number, not the encoded URL.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.impl;

import android.graphics.Bitmap;

public class QrCodeResult {
    private Bitmap qrBitmap;
    private String qrContent;

    public QrCodeResult(Bitmap qrBitmap, String appQrContent) {
        this.qrBitmap = qrBitmap;
        qrContent = appQrContent;
    }

    public String getQrContent() {
        return qrContent;
    }

    public Bitmap getQrBitmap() {
        return qrBitmap;
    }
}
