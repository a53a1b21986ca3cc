/*
 * Non-cancelable loading dialog that shows the given text inside the view_loading layout. The
 * constructor builds everything up front: it inflates the layout, sets the text and installs the
 * dialog_content LinearLayout as content at match-parent size (-1, -1). show and close only
 * forward to that Dialog.
 */
package com.ximalaya.ting.android.car.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ximalaya.ting.android.car.dg.R;

public class LoadingDialog
{
    private Dialog mLoadingDialog;

    public LoadingDialog(Context context, String text)
    {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_loading, null);
        LinearLayout linearLayout = (LinearLayout)view
                .findViewById(R.id.dialog_content);
        TextView textView = (TextView)view.findViewById(R.id.text);

        textView.setText(text);

        textView.setText(text);
        this.mLoadingDialog = new Dialog(context, R.style.loading_dialog);
        // With cancel disabled, the back key does not close the dialog; only close does.
        this.mLoadingDialog.setCancelable(false);
        this.mLoadingDialog.setContentView(linearLayout,
                new LinearLayout.LayoutParams(-1, -1));
    }

    public void close()
    {
        if (this.mLoadingDialog != null)
            this.mLoadingDialog.dismiss();
    }

    public void show()
    {
        if (this.mLoadingDialog != null)
            this.mLoadingDialog.show();
    }
}
