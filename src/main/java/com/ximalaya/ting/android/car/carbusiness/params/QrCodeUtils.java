/*
 * Renders text as a QR code Bitmap with ZXing. The code is encoded into a bit matrix, its white
 * border is cropped and replaced by a chosen margin, and each cell then becomes a black or white
 * pixel. createQrCode fills in defaults and delegates to createQrCodeWithOptions, which calls
 * expandMatrixMargin.
 */
package com.ximalaya.ting.android.car.carbusiness.params;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtils {


    /**
     * 生成二维码图片
     *
     * @param url     二维码的内容
     * @param width   生成二维码的宽
     * @param height  生成二维码的高
     */
    public static Bitmap createQrCode(String url, int width, int height) {
        // Uses UTF-8, error correction level L, a margin of 16 and black on white. Returns null on
        // empty content, a negative size or an encoding failure.
        return createQrCodeWithOptions(url, width, height, "UTF-8", "L", 16, Color.BLACK, Color.WHITE);
    }


    /**
     * 生成二维码
     *
     * @param content             二维码内容
     * @param mWidth              宽
     * @param mHeight             高
     * @param character_set       编码格式
     * @param error_correction    纠错等级
     * @param margin              空白边距
     * @param color_black         黑色色块
     * @param color_white         白色色块
     */
    public static Bitmap createQrCodeWithOptions(String content, int mWidth, int mHeight,
                                                 String character_set, String error_correction, int margin, int color_black, int color_white) {
        /** 1.参数合法性判断 */
        if (TextUtils.isEmpty(content)) { // 字符串内容判空
            return null;
        }

        if (mWidth < 0 || mHeight < 0) { // 宽和高都需要>=0
            return null;
        }

        try {
            /** 2.设置二维码相关配置,生成BitMatrix(位矩阵)对象 */
            Hashtable<EncodeHintType, String> hst = new Hashtable<>();

            if (!TextUtils.isEmpty(character_set)) {
                hst.put(EncodeHintType.CHARACTER_SET, character_set); // 字符转码格式设置
            }

            if (!TextUtils.isEmpty(error_correction)) {
                hst.put(EncodeHintType.ERROR_CORRECTION, error_correction); // 容错级别设置
            }

            BitMatrix bitMatrix;
            // 生成二维码
            QRCodeWriter encode = new QRCodeWriter();
            // The bitmap's final size comes from this trimmed matrix, not from mWidth and mHeight.
            // For example, a code spanning 250 by 250 cells with margin 16 yields a 266 by 266
            // bitmap.
            bitMatrix = expandMatrixMargin(encode.encode(content, BarcodeFormat.QR_CODE, mWidth, mHeight, hst), margin);


                /** 5.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            BitMatrix finalBitMatrix = bitMatrix;
            int mHeight2 = finalBitMatrix.getHeight(); // 矩阵高度
            int mWidth2 = finalBitMatrix.getWidth(); // 矩阵宽度

            //定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
            int[] pixels = new int[mWidth2 * mHeight2];

            for (int y = 0; y < mHeight2; y++) {
                for (int x = 0; x < mWidth2; x++) {
                    if (finalBitMatrix.get(x, y)) { // 记录黑块信息
                        // Row-major layout: cell (x, y) sits at y * width + x, matching the stride
                        // passed to setPixels.
                        pixels[y * mWidth2 + x] = color_black;
                    } else {
                        pixels[y * mWidth2 + x] = color_white;
                    }
                }
            }

            /** 6.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,之后返回Bitmap对象 */
            Bitmap bitmap = Bitmap.createBitmap(mWidth2, mHeight2, Bitmap.Config.ARGB_4444);
            bitmap.setPixels(pixels, 0, mWidth2, 0, 0, mWidth2, mHeight2);
            return bitmap;

        } catch (WriterException e) {
            // An encoding failure is logged, and the method falls through to return null.
            e.printStackTrace();
        }

        return null;

    }

    // 去掉原有白边，按 margin 重新留出边距
    public static BitMatrix expandMatrixMargin(BitMatrix bitMatrix, int margin) {
        // getEnclosingRectangle gives the left, top, width and height of the set cells. The new
        // matrix is that width and height plus margin, and the code is copied in at an offset of
        // margin / 2. Example: a code at (20, 20) of size 200 by 200 with margin 16 gives a 216 by
        // 216 matrix, with the code starting at (8, 8).
        int[] rec = bitMatrix.getEnclosingRectangle();
        int bitWidth = rec[2];
        int bitHeight = rec[3];
        BitMatrix newBitMatrix = new BitMatrix(bitWidth + margin, bitHeight + margin);
        newBitMatrix.clear();
        for (int x = 0; x < newBitMatrix.getWidth(); x++) {
            for (int y = 0; y < newBitMatrix.getHeight(); y++) {
                // Cells in the margin band are skipped and stay clear, because the new matrix was
                // cleared above.
                if (y < margin / 2 || y > bitHeight + margin / 2 || x < margin / 2 || x > bitWidth + margin / 2) {
                    continue;
                }
                if (bitMatrix.get(rec[0] + x - margin / 2, rec[1] + y - margin / 2)) {
                    newBitMatrix.set(x, y);
                }
            }
        }
        return newBitMatrix;
    }
}
