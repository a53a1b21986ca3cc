/*
 * The constructor creates the dialog and finds its views at once, so every setter changes live
 * views and the setters can be chained in any order before showConfirm sets the visibility and
 * shows the dialog. The layout must contain all six ids, because the views are used without
 * checks. The confirm button closes the dialog and then runs whatever action is stored at that
 * moment. The cancel button only closes the dialog, and the middle button gets no listener here.
 */
package com.ximalaya.ting.android.car.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ximalaya.ting.android.car.dg.R;

/**
 * Builds the app's alert dialog from a layout holding a title, a message and three bottom buttons
 * (left: confirm, middle, right: cancel). The float is the dim amount behind the dialog.
 */
public class DialogBuilder {

    private final Dialog dialog;
    private final View root;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView okButton;
    private final TextView middleButton;
    private final TextView cancelButton;
    private Runnable okAction;

    public DialogBuilder(Activity activity, int layoutId, float dimAmount) {
        dialog = new Dialog(activity);
        // Android requires window features to be requested before content is set, so this call has
        // to come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        Window window = dialog.getWindow();
        if (window != null) {
            // Makes the window clear so that only the layout's own background, such as the one
            // from setBackgroundResource, is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(dimAmount);
        }
        root = dialog.findViewById(R.id.dialog_root);
        titleView = dialog.findViewById(R.id.tv_dialog_title);
        messageView = dialog.findViewById(R.id.tv_dialog_msg);
        okButton = dialog.findViewById(R.id.btn_dialog_ok);
        middleButton = dialog.findViewById(R.id.btn_dialog_middle);
        cancelButton = dialog.findViewById(R.id.btn_dialog_cancel);
        okButton.setOnClickListener(v -> {
            // The dialog closes first, so an action that opens another screen or dialog does not
            // appear behind this one.
            dialog.dismiss();
            if (okAction != null) {
                okAction.run();
            }
        });
        cancelButton.setOnClickListener(v -> dialog.dismiss());
    }

    public DialogBuilder setBackgroundResource(int resId) {
        root.setBackgroundResource(resId);
        return this;
    }

    public DialogBuilder setAllTextColor(int color) {
        // Applies to all five texts, including those that showConfirm later hides.
        for (TextView view : new TextView[]{titleView, messageView, okButton, middleButton, cancelButton}) {
            view.setTextColor(color);
        }
        return this;
    }

    public DialogBuilder setTitleTextSizeId(int dimenId) {
        setTextSize(dimenId, titleView);
        return this;
    }

    public DialogBuilder setMsgTextSizeId(int dimenId) {
        setTextSize(dimenId, messageView);
        return this;
    }

    public DialogBuilder setBtnTextSizeId(int dimenId) {
        setTextSize(dimenId, okButton, middleButton, cancelButton);
        return this;
    }

    private void setTextSize(int dimenId, TextView... views) {
        // getDimension already returns pixels for the current screen, so the size is set in PX to
        // avoid scaling it twice. For example, a 20dp dimen on a 2x screen gives 40, which is
        // applied as 40px.
        float size = root.getResources().getDimension(dimenId);
        for (TextView view : views) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public DialogBuilder setBtnBackground(int leftRes, int middleRes, int rightRes) {
        okButton.setBackgroundResource(leftRes);
        middleButton.setBackgroundResource(middleRes);
        cancelButton.setBackgroundResource(rightRes);
        return this;
    }

    public DialogBuilder setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    /**
     * Runs after the dialog closes on a tap on the confirm button.
     */
    public DialogBuilder setOkBtn(Runnable action) {
        this.okAction = action;
        return this;
    }

    /**
     * Shows the message with the confirm and cancel buttons only.
     */
    public void showConfirm() {
        // No setter fills in the title, so it is shown only if the layout gives it text.
        titleView.setVisibility(TextUtils.isEmpty(titleView.getText()) ? View.GONE : View.VISIBLE);
        // showConfirm always hides the middle button, so setting its background or text size
        // matters only for other ways of showing the dialog.
        middleButton.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        dialog.show();
    }
}
