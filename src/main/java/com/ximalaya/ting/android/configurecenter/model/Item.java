/*
 * Represents one configuration entry as a raw string value tagged with metaType and metaSubType,
 * converted on demand. Each scalar getter first checks metaType (1 bool, 2 int, 3 float, 4 string)
 * and throws SignatureException on a mismatch, while its def overload catches any exception and
 * returns the fallback. List and map getters require metaType 6 or 7 and let getListOrMap parse
 * the JSON text with Gson into a container typed by metaSubType. update overwrites the value and
 * both type codes in place from a newer entry.
 */
package com.ximalaya.ting.android.configurecenter.model;

import android.text.TextUtils;

import app.signature.error.SignatureException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.configurecenter.base.IVFetch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Item implements IVFetch {
    public int metaSubType;

    public int metaType;
    public String name;
    public String value;

    // metaType: 6 = list, 7 = map; metaSubType: 1 = bool, 2 = int, 3 = float, 4 = string
    private Object getListOrMap(int metaType) {
        // Stays null when metaSubType is outside 1 to 4 or metaType is neither 6 nor 7, so callers
        // get null rather than an exception.
        Object result = null;
        try {
            switch (metaSubType) {
                default:
                    break;

                case 1:
                    if (metaType == 6) {
                        result = new Gson().fromJson(value, new TypeToken<ArrayList<Boolean>>() {
                        }.getType());
                    } else if (metaType == 7) {
                        result = new Gson().fromJson(value, new TypeToken<HashMap<String, Boolean>>() {
                        }.getType());
                    }
                    break;

                case 2:
                    if (metaType == 6) {
                        result = new Gson().fromJson(value, new TypeToken<ArrayList<Integer>>() {
                        }.getType());
                    } else if (metaType == 7) {
                        result = new Gson().fromJson(value, new TypeToken<HashMap<String, Integer>>() {
                        }.getType());
                    }
                    break;

                case 3:
                    if (metaType == 6) {
                        result = new Gson().fromJson(value, new TypeToken<ArrayList<Float>>() {
                        }.getType());
                    } else if (metaType == 7) {
                        result = new Gson().fromJson(value, new TypeToken<HashMap<String, Float>>() {
                        }.getType());
                    }
                    break;

                case 4:
                    if (metaType == 6) {
                        result = new Gson().fromJson(value, new TypeToken<ArrayList<String>>() {
                        }.getType());
                    } else if (metaType == 7) {
                        result = new Gson().fromJson(value, new TypeToken<HashMap<String, String>>() {
                        }.getType());
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Enum getEnum() throws Exception {
        return null;
    }

    @Override
    public boolean getBool(boolean def) throws Exception {
        try {
            return getBool();
        } catch (Exception e) {
            return def;
        }
    }

    @Override
    public boolean getBool() throws Exception {
        if (metaType != 1) {
            throw new SignatureException();
        } else {
            // Boolean.valueOf never throws: null or any text other than true in any letter case
            // gives false, so getBool(def) falls back only on a metaType mismatch.
            return Boolean.valueOf(value);
        }
    }

    @Override
    public int getInt(int def) throws Exception {
        try {
            return getInt();
        } catch (Exception e) {
            return def;
        }
    }

    @Override
    public int getInt() throws Exception {
        if (metaType != 2) {
            throw new SignatureException();
        } else {
            // Integer.valueOf throws NumberFormatException for null or non-integer text, e.g.
            // value 1.5 with metaType 2, which getInt(def) turns into def.
            return Integer.valueOf(value);
        }
    }

    @Override
    public float getFloat(float def) throws Exception {
        try {
            return getFloat();
        } catch (Exception e) {
            return def;
        }
    }

    @Override
    public float getFloat() throws Exception {
        if (metaType != 3) {
            throw new SignatureException();
        } else {
            return Float.valueOf(value);
        }
    }

    @Override
    public String getString(String def) throws Exception {
        try {
            return getString();
        } catch (Exception e) {
            return def;
        }
    }

    @Override
    public String getString() throws Exception {
        // Lenient unlike the other getters: a string entry is returned even when null or empty,
        // and any other type returns its raw text unless empty; e.g. metaType 2 with value 5
        // yields "5", while metaType 2 with an empty value throws.
        if (metaType != 4) {
            if (TextUtils.isEmpty(value)) {
                throw new SignatureException();
            }
        }
        return value;
    }

    @Override
    public List getList() throws Exception {
        // Null for non-list entries, and also null when getListOrMap cannot parse the value.
        if (metaType != 6) {
            return null;
        }
        return (List) getListOrMap(6);
    }

    @Override
    public Map getMap() throws Exception {
        if (metaType != 7) {
            return null;
        }
        return (Map) getListOrMap(7);
    }

    @Override
    public String getJson() throws Exception {
        // Returns the raw text for every metaType, with no check that it holds JSON.
        return value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void update(Item item) throws Exception {
        // name is left unchanged; only the payload and its type codes are replaced, so later
        // getters convert by the new type.
        value = item.value;
        metaType = item.metaType;
        metaSubType = item.metaSubType;
    }
}
