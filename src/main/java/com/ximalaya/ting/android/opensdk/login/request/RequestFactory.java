/*
 * Builds OkHttp request builders for the login calls: GET with parameters in the query string,
 * POST with parameters in a form body, and signed variants. The signed variants compute sig with
 * ParamSigner, put it into the caller's map, then hand off to the plain builders. Failures come
 * out as ApiException codes: 1001 for an empty URL outside debug mode, 1002 for an empty
 * signature, 1003 for a POST with no parameters, and 1012 when OkHttp rejects a GET URL.
 */
package com.ximalaya.ting.android.opensdk.login.request;

import android.text.TextUtils;

import app.net.sign.ParamSigner;

import com.ximalaya.ting.android.opensdk.constants.Constants;
import com.ximalaya.ting.android.opensdk.httputil.ApiException;
import com.ximalaya.ting.android.opensdk.httputil.params.UrlParams;
import com.ximalaya.ting.android.opensdk.util.Logger2;

import okhttp3.FormBody;
import okhttp3.Request;

import java.util.Iterator;
import java.util.Map;

public class RequestFactory {




	public static Request.Builder buildGetRequest(String url,
			Map<String, String> params) throws ApiException {

		// In debug mode an empty URL passes this check, then fails in Request.Builder.url below
		// and becomes code 1012.
		if (!Constants.debugMode && TextUtils.isEmpty(url)) {
            throw ApiException.fromCode(1001);
		}
		if (params != null && !params.isEmpty()) {
			// Only a non-empty map adds '?' and the query string built by UrlParams. A null or
			// empty map leaves the URL unchanged.
			UrlParams.normalize(params);
			url += "?" + UrlParams.toQueryString(params);
		}

        Logger2.debug("url123",url);
		Request.Builder builder;
		try {
			builder = new Request.Builder();
			builder.url(url);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ApiException(1012,e.getMessage());
		}
		prepareRequest(builder);

		return builder;
	}

	public static Request.Builder buildSignedRequest(String url,
			Map<String, String> params, String signKey, boolean isThird)
			throws ApiException {
		if (!Constants.debugMode && TextUtils.isEmpty(url)) {
            throw ApiException.fromCode(1001);
		}
		String sign = null;
		// isThird selects signWithoutToken; otherwise signSorted is used. buildSignedPostRequest
		// repeats this choice and differs only in the builder it calls at the end.
		if (isThird) {
			sign = ParamSigner.signWithoutToken(signKey, params);//生成签名
		} else {
			sign = ParamSigner.signSorted(signKey, params);//签名
		}

		if (TextUtils.isEmpty(sign)) {
			throw ApiException.fromCode(1002);
		}

		// 添加签名
		params.put("sig", sign);
		// sig is written into the caller's map before the query is built, so the map must be
		// mutable, and the caller sees the added entry afterwards.
		return buildGetRequest(url, params);
	}

	public static Request.Builder buildPostRequest(String url,
			Map<String, String> params) throws ApiException {

		if (!Constants.debugMode && TextUtils.isEmpty(url)) {
            throw ApiException.fromCode(1001);
		}
		FormBody.Builder builder = new FormBody.Builder();
		if (params == null || params.size() <= 0) {
			throw ApiException.fromCode(1003);
		}
		// add params for the request;
		Iterator iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> keyValuePair = (Map.Entry<String, String>) iterator
					.next();
			// Entries whose value is null are left out of the form body instead of being sent.
			if (keyValuePair.getValue() != null) {
				builder.add(keyValuePair.getKey(), keyValuePair.getValue());
			}
		}
		Request.Builder requestBuilder = new Request.Builder();
		// Unlike the GET path, an invalid URL here throws OkHttp's IllegalArgumentException
		// directly, not ApiException 1012.
		requestBuilder.url(url);
		requestBuilder.post(builder.build());
		prepareRequest(requestBuilder);

		return requestBuilder;
	}

	/**
	 * 请求签名
	 *
	 * @param signKey
	 *            签名key
	 */
	public static Request.Builder buildSignedGetRequest(String url,
			Map<String, String> params, String signKey)
			throws ApiException {
		// Always uses the signWithoutToken mode.
		return buildSignedRequest(url, params, signKey, true);
	}

	/**
	 * 请求签名
	 *
	 * @param signKey
	 *            签名key
	 */
	public static Request.Builder buildSignedPostRequest(String url,
			Map<String, String> params, String signKey, boolean isThird)
			throws ApiException {

		if (!Constants.debugMode && TextUtils.isEmpty(url)) {
            throw ApiException.fromCode(1001);
		}
		String sign = null;
		if (isThird) {
			sign = ParamSigner.signWithoutToken(signKey, params);
		} else {
			sign = ParamSigner.signSorted(signKey, params);
		}

		if (TextUtils.isEmpty(sign)) {
			throw ApiException.fromCode(1002);
		}

		// 添加签名
		params.put("sig", sign);

		// The POST carries sig inside the form body alongside the other parameters, and nothing
		// goes in the query string.
		return buildPostRequest(url, params);

	}

	private static Request.Builder prepareRequest(Request.Builder builder) {
		return builder;
	}
}
