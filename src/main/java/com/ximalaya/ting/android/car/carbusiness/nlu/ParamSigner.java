/*
 * Builds MD5 signatures for request parameters. signParams sorts the entries by key, joins them as
 * key=value& pairs followed by "productSecret=", and passes that string with the secret to sign,
 * which hashes the text with the seed appended. signShort is a shorter variant that returns empty
 * strings instead of throwing.
 */
package com.ximalaya.ting.android.car.carbusiness.nlu;

import android.text.TextUtils;

import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.opensdk.util.Md5Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParamSigner {
    /**
     * Hashes plain concatenation, for example text "a=1&" with seed "s" hashes "a=1&s". Either
     * input empty by ObjectUtils.isEmpty throws IllegalArgumentException.
     */
    public static String sign(String paramsMap, String seed) {
        if (!ObjectUtils.isEmpty(paramsMap) && !ObjectUtils.isEmpty(seed)) {
            String data = paramsMap + seed;
            return Md5Utils.md5Hex(data);
        } else {
            throw new IllegalArgumentException("paramsMap and seed should be not empty");
        }
    }

    /**
     * Returns "" for an empty input instead of throwing. Only the first 8 characters of the seed
     * are used (for example "abcdefghij" becomes "abcdefgh"), and only the first 8 characters of
     * the hash are returned.
     */
    public static String signShort(String paramsMap, String seed) {
        if (TextUtils.isEmpty(paramsMap)) {
            return "";
        }
        if (TextUtils.isEmpty(seed)) {
            return "";
        }
        if (seed.length() > 8) {
            seed = seed.substring(0, 8);
        }
        String data = paramsMap + seed;
        String sign = Md5Utils.md5Hex(data);
        return sign.substring(0, 8);
    }

    /**
     * Example: {b=2, a=1} builds "a=1&b=2&productSecret=" and sign then appends the secret. Values
     * are added without encoding, and an empty map signs just "productSecret=".
     */
    public static String signParams(Map<String, String> params, String appSeret) {
        Map<String, String> sortedParams = sortParams(params);
        StringBuilder embedSign = new StringBuilder();
        for (Map.Entry<String, String> param : sortedParams.entrySet()) {
            embedSign.append(param.getKey()).append("=").append(param.getValue()).append("&");
        }
        embedSign.append("productSecret").append("=");
        return sign(embedSign.toString(), appSeret);
    }

    /**
     * Keys are ordered by String.compareTo, which compares UTF-16 code units, so "Z" sorts before
     * "a"; the LinkedHashMap keeps that order for iteration.
     */
    private static Map<String, String> sortParams(Map<String, String> params) {
        List<Map.Entry<String, String>> list = new ArrayList<>(params.entrySet());

        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> param1, Map.Entry<String, String> param2) {
                return param1.getKey().compareTo(param2.getKey());
            }
        });

        Map<String, String> sortedParams = new LinkedHashMap<>();
        for (Map.Entry<String, String> param : list) {
            sortedParams.put(param.getKey(), param.getValue());
        }
        return sortedParams;
    }
}
