/*
 * Fragment for the user feedback page. It picks a landscape or portrait layout, loads a QR image
 * into an ImageView and attaches two click listeners that each receive the fragment itself.
 * QrCodeClickListener reads qrCodeImage and writes qrCodeDialog, while ClickCounterListener
 * updates lastClickTime and clickCount, which is why these fields are package-private. It has no
 * presenter and reports a two-part page title built with TitleBuilder.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ResourceUtils;
import com.ximalaya.ting.android.car.base.util.ScreenUtils;
import com.ximalaya.ting.android.car.mvp.presenter.BasePresenter;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.image.ImageLoaderUtil;
import com.ximalaya.ting.android.car.view.dialog.QrCodeDialog;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

public class FeedBackFragment extends CommonCarFragment {


    /**
     * Created on the first QR tap by QrCodeClickListener and reused on later taps.
     */
    QrCodeDialog qrCodeDialog;

    /**
     * Read by QrCodeClickListener, which shows this view's drawable in the enlarged dialog.
     */
    ImageView qrCodeImage;


    public static FeedBackFragment newInstance() {

        Bundle bundle = new Bundle();

        FeedBackFragment fragment = new FeedBackFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private TextView qrCodeText;


    @Override
    public int getContainerLayoutId() {
        // ScreenUtils.isLandscape decides the layout at the moment the container layout is
        // requested.
        return ScreenUtils.isLandscape()?R.layout.fra_feedback:R.layout.fra_feedback_vertical;
    }

    /**
     * Together with clickCount, this is the state ClickCounterListener keeps between clicks; 0
     * makes the first click start a new run.
     */
    long lastClickTime = 0;

    int clickCount = 0;

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);

        qrCodeImage = (ImageView) findViewById(R.id.iv_qr_code);
        qrCodeText = (TextView) findViewById(R.id.tv_qr_code);

        ImageLoaderUtil.displayScaledImage(qrCodeImage, R.drawable.wechat_qr, ResourceUtils.getDimensionPixelSize(R.dimen.size_4px), ImageLoaderUtil.ImageDefaults.sizeLimit);

        // Both listeners are attached only after the views are found and the image is loaded, so
        // QrCodeClickListener can rely on qrCodeImage.
        qrCodeImage.setOnClickListener(new QrCodeClickListener(this));

        qrCodeText.setOnClickListener(new ClickCounterListener(this));
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns null, so this page has no presenter behind it.
        return null;
    }

    @Override
    public String returnLogicPageTitle() {
        TitleBuilder titleBuilder = new TitleBuilder();
        // The main title and the feedback subtitle are joined by TitleBuilder into the logical
        // page title.
        titleBuilder.setMainTitle("个人中心");
        titleBuilder.appendSubtitle("用户反馈");

        return titleBuilder.build();
    }
}
