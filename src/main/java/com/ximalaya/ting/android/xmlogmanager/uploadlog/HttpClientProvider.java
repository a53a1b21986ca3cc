package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import okhttp3.OkHttpClient;

/**
 * What the app gives the log upload: its HTTP client and the facts sent with every upload.
 */
public interface HttpClientProvider {

    OkHttpClient getHttpClient();

    Global getGlobal();
}
