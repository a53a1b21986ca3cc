package com.ximalaya.ting.android.configurecenter.model;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.ximalaya.ting.android.configurecenter.base.ICreateSignature;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the configure center's batch replies and merges them into the cached groups.
 */
public class Config {

    /**
     * The data of a signed reply {"ret", "data", "signature"}: null unless ret is 0 and signature
     * equals the one made over {"data": data}.
     */
    static String readSignedData(String json, ICreateSignature signature) {
        if (json == null || signature == null) {
            return null;
        }
        try {
            JSONObject reply = new JSONObject(json);
            if (reply.getInt("ret") != 0) {
                return null;
            }
            String data = reply.getString("data");
            Map<String, String> params = new HashMap<>();
            params.put("data", data);
            if (!reply.getString("signature").equals(signature.createSignature(params))) {
                return null;
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The diff of a batch reply, or null when the reply is not valid.
     */
    public static Diff parseBatchDiffData(String json, ICreateSignature signature) {
        String data = readSignedData(json, signature);
        if (data == null) {
            return null;
        }
        try {
            return new Gson().fromJson(data, Diff.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Applies the diff to the cached groups and says whether any group changed. A full group
     * replaces the cached one. Changes are applied to a cached group older than them; changes to a
     * group the client does not hold go to addGroups, to be fetched in full. A group that ends up
     * with another number of items than the server's goes to exceptionGroups while no follow-up
     * fetch was made yet (fetchCount 0).
     */
    public static boolean mergeCacheAndLocal(Diff diff, ArrayMap<String, Group> local, List<String> addGroups,
                                             List<ExceptionGroup> exceptionGroups, int fetchCount) {
        if (diff == null || diff.groups == null) {
            return false;
        }
        boolean merged = false;
        for (Diff.DiffGroup change : diff.groups) {
            if (change == null || change.groupName == null) {
                continue;
            }
            Group group = local.get(change.groupName);
            if (change.full) {
                group = new Group();
                group.version = change.version;
                group.items = change.items != null ? new ArrayList<>(change.items) : new ArrayList<Item>();
                local.put(change.groupName, group);
                merged = true;
            } else if (group == null) {
                addGroups.add(change.groupName);
                continue;
            } else if (change.version > group.version) {
                if (group.items == null) {
                    group.items = new ArrayList<>();
                }
                applyChanges(group, change);
                group.version = change.version;
                merged = true;
            }
            int clientItemNum = group.items == null ? 0 : group.items.size();
            if (change.itemNum > 0 && clientItemNum != change.itemNum && fetchCount < 1) {
                ExceptionGroup exceptionGroup = new ExceptionGroup();
                exceptionGroup.groupName = change.groupName;
                exceptionGroup.version = group.version;
                exceptionGroup.clientItemNum = clientItemNum;
                exceptionGroup.serverItemNum = change.itemNum;
                exceptionGroup.itemValues = itemNames(group);
                exceptionGroups.add(exceptionGroup);
            }
        }
        return merged;
    }

    private static void applyChanges(Group group, Diff.DiffGroup change) {
        if (change.deleteItems != null) {
            for (Iterator<Item> it = group.items.iterator(); it.hasNext(); ) {
                Item item = it.next();
                if (item == null || change.deleteItems.contains(item.name)) {
                    it.remove();
                }
            }
        }
        if (change.items == null) {
            return;
        }
        for (Item changed : change.items) {
            Item cached = null;
            for (Item item : group.items) {
                if (item != null && item.name != null && item.name.equals(changed.name)) {
                    cached = item;
                    break;
                }
            }
            if (cached == null) {
                group.items.add(changed);
            } else {
                try {
                    cached.update(changed);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private static String itemNames(Group group) {
        StringBuilder names = new StringBuilder();
        if (group.items != null) {
            for (Item item : group.items) {
                if (names.length() > 0) {
                    names.append(',');
                }
                names.append(item == null ? null : item.name);
            }
        }
        return names.toString();
    }
}
