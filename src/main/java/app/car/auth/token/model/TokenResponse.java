/*
 * Gson model for the token-exchange reply, mapping snake_case JSON keys onto public fields; the
 * nested Extension carries the open_id value.
 */
package app.car.auth.token.model;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

public class TokenResponse extends XimaIotDataResponse {

    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("refresh_token")
    public String refreshToken;
    /**
     * Whole-number value taken directly from the expires_in field, with no unit conversion.
     */
    @SerializedName("expires_in")
    public long expiresIn;
    @SerializedName("uid")
    public long uid;
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("extension")
    public Extension extension;

    public static class Extension extends XimaIotDataResponse{

        @SerializedName("open_id")
        public String openId;
    }
}
