/*
 * Builds the app's standard alert dialog: a DialogBuilder on the alert_dialog layout with a gray
 * background, white text and 16sp title, message and button text. The button backgrounds are then
 * chosen by the current car mode.
 */
package com.ximalaya.ting.android.car.tools;

import android.app.Activity;

import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.config.AppConfig;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.view.dialog.DialogBuilder;

public class AlertDialogFactory {

    /**
     * 获取AlertDialog
     *
     * @return DialogBuilder
     */
    public static DialogBuilder createAlertDialog(Activity activity) {
        DialogBuilder alertDialog = new DialogBuilder(activity, R.layout.alert_dialog, 0.9f);
        alertDialog.setBackgroundResource(R.drawable.bg_alert_gray_dialog)
                .setAllTextColor(ResourceUtils.getColor(R.color.white))
                .setTitleTextSizeId(R.dimen.size_16sp)
                .setMsgTextSizeId(R.dimen.size_16sp)
                .setBtnTextSizeId(R.dimen.size_16sp);
        // Kid mode gets yellow left, middle and right button backgrounds. Normal mode keeps orange
        // sides and swaps only the middle one to blue when the blue theme is on. In any other mode
        // the builder's own button backgrounds are kept.
        if (CarModeModule.getInstance().isKidMode()) {
            alertDialog.setBtnBackground(R.drawable.bg_left_bottom_item_seletor_yellow,
                    R.drawable.bg_middle_bottom_item_selector_yellow,
                    R.drawable.bg_right_bottom_item_seletor_yellow);
        } else if (CarModeModule.getInstance().isNormalMode()) {
            int dialogBg = AppConfig.useBlueTheme ? R.drawable.bg_middle_bottom_item_selector_blue : R.drawable.bg_middle_bottom_item_selector_orange;
            alertDialog.setBtnBackground(R.drawable.bg_left_bottom_item_seletor_orange,
                    dialogBg,
                    R.drawable.bg_right_bottom_item_seletor_orange);
        }
        return alertDialog;
    }
}
