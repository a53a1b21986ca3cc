/*
 * Exposes public methods that each forward to one private native method in a library named
 * "encrypt", many of them under signing, encryption and decryption names, through one shared
 * instance. init must load that library before any native method is called, or the JVM throws
 * UnsatisfiedLinkError. init also stores a native handle in ctx, which the download-data methods
 * and release pass on. The signature helpers turn a parameter map into parallel key and value
 * arrays or a sorted key=value string, and several write the result back into the caller's map.
 * Some wrappers catch exceptions and return null or an empty array.
 */
package com.ximalaya.ting.android.encryptservice;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.ximalaya.ting.android.xmutil.ConfigCenter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EncryptUtil {

    /**
     * Type codes for getSignatureV1, each selecting which native signer it calls. PLAY and GIFT
     * share one signer, and RECORD and COMMON share another.
     */
    public final static int PLAY = 0;
    public final static int PAY = 1;
    public final static int GIFT = 2;
    public final static int RECORD = 3;
    public final static int COMMON = 4;
    public final static int PLUGIN = 5;

    /**
     * It has no members and only source retention, so it marks the int parameter for readers and
     * tools but does not stop other values being passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SignatureType {
    }

    /**
     * Static, and set to true before the library is loaded, so a load that throws is not retried
     * by later init calls.
     */
    private static boolean hasLoadLib;

    /**
     * Native handle from ztQJpyjMSH. It is 0 until init sets it and is passed to the download-data
     * methods and release.
     */
    private long ctx;

    private native String ACQqlsOsdd(Context context, String data) throws Exception;

    private native String AQupgawyKL(String chatId);

    private native String CanpXQCWyd(Context context, String data) throws Exception;

    private native String FSWidKyufO(String encryptedData);

    private native String GxEOBRcFLp(Context context, String data) throws Exception;

    private native String HiCwHYxCPw(Context context, String data) throws Exception;

    private native byte[] HkFtdzFfnc(Context context, byte[] data) throws Exception;

    private native byte[] JEGmuhaSiA(Context context, long ctx, byte[] data, int length);

    private native String JSBhOoAWFw(Context context, String[] params, String[] values, int length);

    private native List<PackageInfo> Rqpksvotdz(Context context, int type);

    private native String WuUkUAulpD(String data);

    private native String cTzZyLdcqb(Context context);

    private native String csfvRqwySq(Context context, String data) throws Exception;

    private native String dRpndNlVnh(String encryptedData);

    private native byte[] dULgMdwvGF(String key, byte[] data);

    private native String efaqLesYEy(Context context, String[] params, String[] values, int length);

    private native byte[] fySfEvzmJH(Context context, byte[] data) throws Exception;

    private native String hAoCLNHfOD(String playId);

    private native byte[] hmTIonKuMn(Context context, byte[] data) throws Exception;

    private native String iAKYRFcoHn(Context context);

    private native String jipJWnbmfG(String data);

    private native byte[] kOAQgipeOc(Context context, byte[] data);

    private native String nXHrqmpFXL(Context context, String privacyStr);

    private native String ooKpqxQJpu(Context context, String paramsStr);

    private native String pQTOvLfbDa(Context context);

    private native byte[] plgEsLotAe(Context context, long ctx, byte[] data, int length);

    private native String tfdnRuvKGg(Context context, Map<String, String> paramsMap);

    private native String viRvJteveI(Context context, String[] params, String[] values, int length);

    private native void wMYcIUqNQL(long ctx);

    private native int xGkNmiUdDM();

    private native String xOOkjQdIIQ(String key, String data);

    private native String yGDYNnWTQy(Context context, boolean isEncry, String values);

    private native String yysgbREMJU(Context context, String[] params, String[] values, int length);

    private native long ztQJpyjMSH();

    public static boolean XI_OPEN = true;

    public static synchronized EncryptUtil getInstance(Context context) {
        // The context argument is not used; every call returns the same instance, created the
        // first time HolderClass is used.
        return HolderClass.INSTANCE;
    }

    public void getJsSdkSignature(Context context, Map<String, String> params) {
        if (params == null) {
            return;
        }
        // Hands the map unfiltered to the native method, then writes the result into that same map
        // under "sig".
        String signature = tfdnRuvKGg(context, params);
        params.put("sig", signature);
    }

    private String getSignatureV1(Context context, Map<String, String> paramsMap, @SignatureType int type) {
        // Copying into a HashMap sends entries to the native signer in hash order, not sorted. An
        // existing "signature" entry is signed like any other key.
        HashMap<String, String> newParamsMap = new HashMap<>(paramsMap);
        int length = newParamsMap.size();
        String[] params = new String[length];
        String[] values = new String[length];
        int i = 0;
        for (Map.Entry<String, String> entry : newParamsMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Entries with an empty or null key or value are skipped, so i ends as the count of
            // kept pairs. For {a=1, b=, c=3} the arrays have length 3 and i is 2, and the last
            // slot of each array stays null.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            params[i] = key;
            values[i] = value;
            i++;
        }

        // 只传入有效参数的个数
        String signature = null;
        switch (type) {
            case PLAY:
                signature = viRvJteveI(context, params, values, i);
                break;
            case PAY:
                signature = JSBhOoAWFw(context, params, values, i);
                break;
            case GIFT:
                signature = viRvJteveI(context, params, values, i);
                break;
            case RECORD:
                signature = efaqLesYEy(context, params, values, i);
                break;
            case COMMON:
                signature = efaqLesYEy(context, params, values, i);
                break;
            case PLUGIN:  //插件通用
                signature = yysgbREMJU(context, params, values, i);
                break;
        }
        // An unknown type leaves signature null, and that null is still put into the caller's map.
        paramsMap.put("signature", signature);
        return signature;
    }

    //图文播签名
    public void addImageSignature(Context context, Map<String, String> paramsMap) {
        if (paramsMap == null) {
            return;
        }
        // A null map is turned away here because getSignatureV2 would throw on it; an empty map
        // stores an empty signature.
        String sign = getSignatureV2(context, paramsMap);
        paramsMap.put("signature", sign);
    }

    //登陆签名
    public String createLoginParamSign(Context context, boolean isEncry, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }

        // Unlike getSignatureV2, empty values are kept, null values appear as the text null, and
        // every pair gets a trailing "&": {b=2, a=1} becomes "a=1&b=2&". A null key makes the
        // TreeMap throw.
        Map<String, String> signMap = new TreeMap<>(params);  //按key排序
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : signMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key).append("=").append(value).append("&");
        }
        return yGDYNnWTQy(context, isEncry, sb.toString());
    }

    //直播间签名
    public String getGiftSignature(Context context, Map<String, String> paramsMap) {
        return getSignatureV1(context, paramsMap, GIFT);
    }

    //充值签名
    public String getPaySignature(Context context, Map<String, String> paramsMap) {
        return getSignatureV1(context, paramsMap, PAY);
    }

    //播放签名
    public String getPlaySignature(Context context, Map<String, String> paramsMap) {
        return getSignatureV1(context, paramsMap, PLAY);
    }

    //录音签名
    public String getRecordSignature(Context context, Map<String, String> paramsMap) {
        return getSignatureV1(context, paramsMap, RECORD);
    }

    //通用签名
    public String getCommonSignature(Context context, Map<String, String> paramsMap) {
        return getSignatureV1(context, paramsMap, COMMON);
    }

    public String getPluginSignature(Context context, Map<String, String> paramsMap) {
        return getSignatureV1(context, paramsMap, PLUGIN);
    }

    public String decryptByPrivateKeyNative(String encryptedData) {
        return FSWidKyufO(encryptedData);
    }

    public String decryptByPublicKeyNative(String encryptedData) {
        return dRpndNlVnh(encryptedData);
    }

    public String encryptByPublicKeyNative(String data) {
        return WuUkUAulpD(data);
    }

    public String encryptByPublicKey2(Context context, String data) throws Exception {
        return ACQqlsOsdd(context, data);
    }

    public String decryptByPublicKey3(Context context, String data) throws Exception {
        return CanpXQCWyd(context, data);
    }

    public String decryptRc4ByPublicKeyN(Context context, String data) {
        String result = null;
        try {
            // Any exception from the native call is printed and turned into a null result.
            result = HiCwHYxCPw(context, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String decryptRc4ByPublicKeyWeikeL(Context context, String data) {
        String result = null;
        try {
            result = GxEOBRcFLp(context, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getInfoNative(Context context) {
        return cTzZyLdcqb(context);
    }

    public String getChatRoomLoginSignatureNative(String chatId) {
        return AQupgawyKL(chatId);
    }

    private EncryptUtil() {
    }

    public String getDInfo(Context context) {
        return iAKYRFcoHn(context);
    }

    public String getVipRecordTimeSigature(String playId) {
        return hAoCLNHfOD(playId);
    }

    public List<PackageInfo> getPList(Context context, int geo) {
        return Rqpksvotdz(context, geo);
    }

    public String getPrivacyStr(Context context, String privacyStr) {
        return nXHrqmpFXL(context, privacyStr);
    }

    public String getXID(Context context) {
        return pQTOvLfbDa(context);
    }

    public void init(Context context, ILibLoader libLoader) {
        if (context == null) {
            return;
        }
        if (!hasLoadLib) {
            hasLoadLib = true;
            if (libLoader != null) {
                libLoader.loadLib(context, "encrypt");
            } else {
                System.loadLibrary("encrypt");
            }
            // Obtained once, on the first init call with a non-null context; later calls keep the
            // existing handle.
            ctx = ztQJpyjMSH();
        }
    }

    public void init(Context context) {
        init(context, null);
    }

    public void release() {
        // ctx is not reset and hasLoadLib stays true, so calling init after release does not fetch
        // a new handle.
        wMYcIUqNQL(ctx);
    }

    public byte[] decryptDownloadData(Context context, byte[] data) {
        // A null array throws NullPointerException here, and before init ctx is still 0.
        return plgEsLotAe(context, ctx, data, data.length);
    }

    public byte[] encryptDownloadData(Context context, byte[] data) {
        return JEGmuhaSiA(context, ctx, data, data.length);
    }

    public int getTracerPid() {
        return xGkNmiUdDM();
    }

    /**
     * RSA加密
     *
     * @param key  公钥
     * @param data 明文
     * @return 密文
     */
    public String rsaEncryptByPublicKey(String key, String data) {
        return xOOkjQdIIQ(key, data);
    }

    /**
     * dsaEncryptByPrivateKey
     *
     * @param key  密钥
     * @param data 明文
     * @return 密文
     */
    public byte[] dsaEncryptByPrivateKey(String key, String data) {
        // getBytes uses the platform default charset.
        return dULgMdwvGF(key, data.getBytes());
    }

    public String encryptByRc6Native(String data) {
        return jipJWnbmfG(data);
    }

    public byte[] decryptArrayByPublicKeyNative(Context context, byte[] data) {
        return kOAQgipeOc(context, data);
    }

    public byte[] decryptByKey(Context context, byte[] data) {
        try {
            return fySfEvzmJH(context, data);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed native call yields an empty array, not null.
            return new byte[0];
        }
    }

    public byte[] decryptByKey2(Context context, byte[] data) {
        // Starts empty, so an exception returns a zero-length array.
        byte[] result = new byte[]{};
        try {
            result = HkFtdzFfnc(context, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    //微课
    public byte[] decryptByKey2Weike(Context context, byte[] data) {
        byte[] result = new byte[]{};
        try {
            result = hmTIonKuMn(context, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String encryptByKey(Context context, String data) {
        try {
            return csfvRqwySq(context, data);
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions give null, unlike the byte-array decrypt helpers, which give an empty
            // array.
            return null;
        }
    }

    public String getSignatureV2(Context context, Map<String, String> paramsMap) {
        // A null map throws NullPointerException here; an empty map returns "" without calling
        // native code.
        if (paramsMap.isEmpty())
            return "";
        StringBuilder signStr = new StringBuilder();

        String[] paramsKeyArray = new String[paramsMap.size()];
        // Keys are copied out and sorted in natural String order. Arrays.asList wraps the array,
        // so sorting the list sorts the array too.
        paramsMap.keySet().toArray(paramsKeyArray);

        List<String> paramsKeyArrayList = Arrays.asList(paramsKeyArray);
        Collections.sort(paramsKeyArrayList);

        for (int i = 0; i < paramsKeyArrayList.size(); i++) {
            String key = paramsKeyArrayList.get(i);
            String value = paramsMap.get(key);
            // Pairs with an empty or null key or value are left out of the string entirely.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
                continue;
            // "&" separates the included pairs. For example, {b=2, a=1} gives "a=1&b=2".
            if (signStr.length() > 0) {
                signStr.append("&");
            }
            signStr.append(key).append("=").append(value);
        }
        String sigString = signStr.toString();
        ConfigCenter.log("MainActivityLog", "paramsStr:" + sigString);
        // The native result over the joined string is returned as the signature.
        return ooKpqxQJpu(context, sigString);
    }

    private static class HolderClass {
        /**
         * The class initializer creates the instance the first time getInstance touches
         * HolderClass, and JVM class initialization makes that creation run once.
         */
        private static final EncryptUtil INSTANCE = new EncryptUtil();
    }

}
