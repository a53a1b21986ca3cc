/*
 * Shows one web page inside the car UI. newInstance stores the url in the fragment's arguments,
 * and initUi later reads it back under the same key and loads it into the layout's WebView with
 * JavaScript turned on. The page has no presenter, so nothing else loads data for it.
 */
package com.ximalaya.ting.android.car.business.module.home.h5;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.mvp.presenter.BasePresenter;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

/**
 * A web page opened by the router's /open-h5fragment link: shows the page at its url.
 */
public class H5Fragment extends CommonCarFragment {

    /**
     * Key shared by newInstance and initUi; both must use the same string or the url is not found.
     */
    private static final String KEY_URL = "url";

    public static H5Fragment newInstance(String url) {
        H5Fragment fragment = new H5Fragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_h5;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        WebView webView = (WebView) findViewById(R.id.web_view);
        // A plain WebViewClient keeps pages opened from links inside this WebView instead of
        // handing them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getArguments().getString(KEY_URL));
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter: the page needs only the url from its arguments.
        return null;
    }

    @Override
    public String returnLogicPageTitle() {
        TitleBuilder builder = new TitleBuilder();
        builder.setMainTitle("网页");
        return builder.build();
    }
}
