package com.ximalaya.ting.android.configurecenter.base;

import com.ximalaya.ting.android.configurecenter.model.Item;

import java.util.List;
import java.util.Map;

/**
 * Reads a configuration value as one type; the forms without a default throw when the value is not
 * of that type.
 */
public interface IVFetch {
    Enum getEnum() throws Exception;

    boolean getBool(boolean def) throws Exception;

    boolean getBool() throws Exception;

    int getInt(int def) throws Exception;

    int getInt() throws Exception;

    float getFloat(float def) throws Exception;

    float getFloat() throws Exception;

    String getString(String def) throws Exception;

    String getString() throws Exception;

    List getList() throws Exception;

    Map getMap() throws Exception;

    String getJson() throws Exception;

    void update(Item item) throws Exception;
}
