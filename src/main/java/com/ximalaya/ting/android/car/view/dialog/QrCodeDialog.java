package com.ximalaya.ting.android.car.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.widget.ImageView;

import com.ximalaya.ting.android.car.dg.R;

/**
 * Shows a QR code enlarged over the page so that it can be scanned from a phone. Showing it again
 * swaps the image; a tap anywhere closes it.
 */
public class QrCodeDialog extends Dialog {

    private final ImageView codeView;

    public QrCodeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_qr_code);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(true);
        codeView = findViewById(R.id.iv_qr_code);
        findViewById(R.id.root).setOnClickListener(v -> close());
    }

    public void show(Bitmap bitmap) {
        codeView.setImageBitmap(bitmap);
        if (!isShowing()) {
            show();
        }
    }

    public void show(Drawable drawable) {
        codeView.setImageDrawable(drawable);
        if (!isShowing()) {
            show();
        }
    }

    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Closes the dialog and lets go of the code image.
     */
    public void release() {
        close();
        codeView.setImageDrawable(null);
    }
}
