/*
 * Declares read access to configuration values addressed by group name and key, in three forms:
 * synchronous getters that take a caller default, synchronous getters that signal a failed lookup
 * with SignatureParseException, and asynchronous getters that hand the value to an
 * AsyncConfigCallback. The other getters return a value as an enum, list, map, JSON object or JSON
 * text, or the raw Item entry.
 */
package com.ximalaya.ting.android.configurecenter.base;

import app.signature.error.SignatureParseException;

import com.ximalaya.ting.android.configurecenter.model.Item;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface IQuery extends IRequest {

    /**
     * Overloads with a def parameter declare no checked exception, so callers pass a fallback
     * value instead of handling SignatureParseException.
     */
    boolean getBool(String groupName, String key, boolean def);

    int getInt(String groupName, String key, int def);

    float getFloat(String groupName, String key, float def);

    String getString(String groupName, String key, String def);

    boolean getBool(String groupName, String key) throws SignatureParseException;

    int getInt(String groupName, String key) throws SignatureParseException;

    float getFloat(String groupName, String key) throws SignatureParseException;

    String getString(String groupName, String key) throws SignatureParseException;

    Enum getEnum(String groupName, String key);

    List getList(String groupName, String key);

    Map getMap(String groupName, String key);

    JSONObject getJson(String groupName, String key);

    String getJsonString(String groupName, String key, String def);

    Item getItemSetting(String groupName, String key);

    /**
     * Async variants return nothing; the value arrives through callback.onData, which carries the
     * group name and key beside the value.
     */
    void getBoolByAsync(String groupName, String key, IConfigureCenter.AsyncConfigCallback callback);

    void getIntByAsync(String groupName, String key, IConfigureCenter.AsyncConfigCallback callback);

    void getFloatByAsync(String groupName, String key, IConfigureCenter.AsyncConfigCallback callback);

    void getStringByAsync(String groupName, String key, IConfigureCenter.AsyncConfigCallback callback);

    void getMapByAsync(String groupName, String key, IConfigureCenter.AsyncConfigCallback callback);

    void getJsonByAsync(String groupName, String key, IConfigureCenter.AsyncConfigCallback callback);

    void getItemSettingByAsync(String groupName, String key, IConfigureCenter.AsyncConfigCallback callback);

    void getJsonStringByAsync(String groupName, String key, IConfigureCenter.AsyncConfigCallback callback);
}
