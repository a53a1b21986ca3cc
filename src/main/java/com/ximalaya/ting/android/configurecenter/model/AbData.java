package com.ximalaya.ting.android.configurecenter.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.configurecenter.base.ICreateSignature;

import java.util.List;

/**
 * Reads the plans of the A/B test replies. A reply is {"ret", "data", "signature"}; data (the list
 * of plans) counts only when ret is 0 and the signature matches the one made over {"data": data}.
 */
public class AbData {

    /**
     * The plans of a fetch reply, or null when the reply is not valid.
     */
    public static List<Plan> parseAbData(String json, ICreateSignature signature) {
        return parsePlans(json, signature);
    }

    /**
     * The plans of a sync reply (all the plans the user is in), or null when it is not valid.
     */
    public static List<Plan> parseAbSyncData(String json, ICreateSignature signature) {
        return parsePlans(json, signature);
    }

    private static List<Plan> parsePlans(String json, ICreateSignature signature) {
        String data = Config.readSignedData(json, signature);
        if (data == null) {
            return null;
        }
        try {
            return new Gson().fromJson(data, new TypeToken<List<Plan>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
