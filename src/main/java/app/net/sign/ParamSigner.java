/*
 * Signs a parameter map by joining its entries as key=value pairs separated by '&' and passing the
 * encoded string with the app secret to the signing helper, returning null if that helper throws;
 * the sorted variant fixes key order first.
 */
package app.net.sign;

import com.ximalaya.ting.android.opensdk.httputil.helper.ConfigFiles;
import com.ximalaya.ting.android.opensdk.httputil.helper.ParamEncoder;

import java.util.Map;
import java.util.TreeMap;

public class ParamSigner {
    public static String sign(String appSecret, Map<String, String> map) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // Drops the trailing '&'; an empty map throws here because the index is -1.
        sb.deleteCharAt(sb.length() - 1);
        String sig = null;
        try {
            sig = ConfigFiles.sign(ParamEncoder.encode(sb.toString()), appSecret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sig;
    }

    public static String signWithoutToken(String appSecret, Map<String, String> map) {
        // Removes these keys from the caller's own map.
        map.remove("access_token");
        map.remove("sig");
        return signSorted(appSecret, map);
    }

    public static String signSorted(String appSecret, Map<String, String> map){
        // Orders keys ascending, so {b=2, a=1} is signed as "a=1&b=2" whatever the input order.
        Map<String, String> sortedMap = new TreeMap<>();
        sortedMap.putAll(map);
        return sign(appSecret, sortedMap);
    }
}
