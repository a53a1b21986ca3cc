/*
 * Non-cancelable payment notice dialog that uses the VIP or album layout depending on isVip. The
 * constructor inflates that layout and wires its confirm button to dismiss the dialog. It also
 * styles the button by car mode, sets the view as content and sizes it for the current
 * orientation. Callers can run changeSize again after a rotation.
 */
package com.ximalaya.ting.android.car.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.manager.CarModeModule;

public class PayWarmingDialog
{
    Dialog mDialog;
    private View view;

    public PayWarmingDialog(Context context, boolean isVip)
    {
        if (isVip) {
            this.view = LayoutInflater.from(context).inflate(
                    R.layout.pay_vip_dialog, null);
        } else {
            this.view = LayoutInflater.from(context).inflate(
                    R.layout.pay_album_dialog, null);
        }
        initListener(this.view);
        this.mDialog = new Dialog(context, R.style.warming_dialog);
        this.mDialog.setCancelable(false);
        this.mDialog.setContentView(this.view);
        // Must run after setContentView, because a view inflated with a null parent has no layout
        // params until the dialog's window attaches it.
        changeSize();
    }

    private void initListener(View view) {
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((mDialog != null) && (mDialog.isShowing())) {
                    mDialog.dismiss();
                }
            }
        });

        // In a mode that is neither kid nor normal, the confirm button keeps the background from
        // its layout.
        if (CarModeModule.getInstance().isKidMode()) {
            view.findViewById(R.id.tv_confirm).setBackgroundResource(R.drawable.bg_selector_pay_confirm_kid);
        } else if(CarModeModule.getInstance().isNormalMode()) {
            view.findViewById(R.id.tv_confirm).setBackgroundResource(R.drawable.bg_selector_pay_confirm);
        }
    }

    public void changeSize() {
        if (this.view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
        // Landscape uses the size_450px by size_248px dimensions; portrait uses size_324px by
        // size_300px.
        if (ScreenUtils.isLandscape()) {
            layoutParams.width = ResourceUtils.getDimensionPixelSize(R.dimen.size_450px);
            layoutParams.height = ResourceUtils.getDimensionPixelSize(R.dimen.size_248px);
        } else {
            layoutParams.width = ResourceUtils.getDimensionPixelSize(R.dimen.size_324px);
            layoutParams.height = ResourceUtils.getDimensionPixelSize(R.dimen.size_300px);
        }
        this.view.setLayoutParams(layoutParams);
    }

    public void close() {
        if (this.mDialog != null) {
            this.mDialog.dismiss();
            // Nulling the dialog makes later show calls do nothing and isShowing return false, so
            // a closed instance cannot be shown again.
            this.mDialog = null;
        }
    }

    public boolean isShowing() {
        return this.mDialog != null ? this.mDialog.isShowing() : false;
    }

    public void show() {
        if (this.mDialog != null) {
            this.mDialog.show();
        }
    }
}
