/*
 * Opens an enlarged QR dialog when the feedback page's QR image is tapped. onClick builds an
 * AspectJ join point from the static part set in the class initializer and reports it to
 * PluginAgent. It then hands a closure over the listener, view and join point to
 * AspectManager.aroundClick. showQrCode takes those three values, and the dialog is kept on the
 * FeedBackFragment so it is made once and reused on later taps.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.view.View;

import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.view.dialog.QrCodeDialog;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import aspect.AspectManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class QrCodeClickListener implements View.OnClickListener{

    /**
     * The listener reads this fragment's qrCodeImage and keeps the dialog in its qrCodeDialog
     * field.
     */
    final FeedBackFragment fragment;

    QrCodeClickListener(FeedBackFragment fragment1){
        fragment = fragment1;
    }

    @Override
    public void onClick ( View viewjoinPoint ) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, viewjoinPoint);
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.aspectOf().aroundClick(new FeedBackQrCodeClickClosure(new Object[]{this, viewjoinPoint, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Set in the static initializer before any instance exists, so onClick can always build its
     * join point from it.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints(){
        Factory factory = new Factory("FeedBackFragment.java", QrCodeClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.ximalaya.ting.android.car.business.module.home.mine.FeedBackFragment$1", "android.view.View", "v", "", "void"), 57);
    }

static final void showQrCode ( QrCodeClickListener viewjoinPoint, View view, JoinPoint joinPoint) {

    // Made with the fragment's activity on the first tap.
    if (viewjoinPoint.fragment.qrCodeDialog == null) {
        viewjoinPoint.fragment.qrCodeDialog = new QrCodeDialog(viewjoinPoint.fragment.getCActivity());
    }

    // Shows the drawable already loaded into the image view, and falls back to the raw QR drawable
    // resource only when qrCodeImage is null, for example before initUi has run.
    viewjoinPoint.fragment.qrCodeDialog.show(viewjoinPoint.fragment.qrCodeImage != null ? viewjoinPoint.fragment.qrCodeImage.getDrawable() : ResourceUtils.getDrawable(R.drawable.wechat_qr));
}
}
