package com.ximalaya.ting.android.car.business.module.home.category.content;

import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.collect.facade.CollectApi;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;

import java.lang.ref.Reference;

/**
 * DESC: 分页获取专辑的模型
 *
 */
public interface AlbumPageModel extends CollectApi {
	<R extends Reference<ResponseCallback<IOTPage<IOTAlbumPay>>>> void loadAlbumPage(long categoryId, String tag, int page, String sort, R callback);
	<R extends Reference<ResponseCallback<IOTPage<IOTAlbumPay>>>> void loadAlbumPage(long categoryId, String tag, int page, R callback);
	<R extends Reference<ResponseCallback<IOTPage<IOTAlbumPay>>>> void loadAlbumPage(long categoryId, String tag, String sort, int page, R callback);
	<R extends Reference<ResponseCallback<IOTPage<IOTAlbumPay>>>> void loadAlbumPage(long categoryId, int page, R callback);
	<R extends Reference<ResponseCallback<IOTPage<IOTAlbumPay>>>> void loadAlbumPage(long categoryId, int page, String sort, R callback);
	<R extends Reference<ResponseCallback<IOTPage<IOTAlbumPay>>>> void loadAlbumPage(String tag, int page, R callback);
	<R extends Reference<ResponseCallback<IOTPage<IOTAlbumPay>>>> void loadAlbumPage(R callback);
}
