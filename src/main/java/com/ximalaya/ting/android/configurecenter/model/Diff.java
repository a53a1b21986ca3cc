package com.ximalaya.ting.android.configurecenter.model;

import java.util.List;

/**
 * The server's answer to a batch request: per group, either the whole group (full) or what changed
 * since the version the client sent (items added or changed, names of items deleted). itemNum is
 * the number of items the group has on the server.
 */
public class Diff {
    public List<DiffGroup> groups;

    public static class DiffGroup {
        public String groupName;
        public int version;
        public boolean full;
        public int itemNum;
        public List<Item> items;
        public List<String> deleteItems;
    }
}
