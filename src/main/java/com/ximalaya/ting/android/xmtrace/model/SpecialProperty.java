package com.ximalaya.ting.android.xmtrace.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * What the tracing read off a view besides its id: its text, the texts of its children, its
 * switch state, content description, position / index in a list, and how an exposure was found.
 */
public class SpecialProperty {

    public String text;
    public Map<String, String> subText;
    public String switchButton;
    public String contentDescription;
    public String position;
    public String index;
    public String exploreType;

    /**
     * A copy of the non-empty values, for one view of a pass that shares this property.
     */
    public SpecialProperty copyNotEmptyValue() {
        SpecialProperty copy = new SpecialProperty();
        copy.text = TextUtils.isEmpty(text) ? null : text;
        copy.subText = subText == null || subText.isEmpty() ? null : new HashMap<>(subText);
        copy.switchButton = TextUtils.isEmpty(switchButton) ? null : switchButton;
        copy.contentDescription = TextUtils.isEmpty(contentDescription) ? null : contentDescription;
        copy.position = TextUtils.isEmpty(position) ? null : position;
        copy.index = TextUtils.isEmpty(index) ? null : index;
        copy.exploreType = TextUtils.isEmpty(exploreType) ? null : exploreType;
        return copy;
    }

    /**
     * The non-empty values as event properties.
     */
    public void putInto(Map<String, String> properties) {
        putIfSet(properties, "text", text);
        putIfSet(properties, "switch", switchButton);
        putIfSet(properties, "contentDescription", contentDescription);
        putIfSet(properties, "position", position);
        putIfSet(properties, "index", index);
        putIfSet(properties, "exploreType", exploreType);
        if (subText != null) {
            for (Map.Entry<String, String> entry : subText.entrySet()) {
                putIfSet(properties, entry.getKey(), entry.getValue());
            }
        }
    }

    private static void putIfSet(Map<String, String> properties, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            properties.put(key, value);
        }
    }
}
