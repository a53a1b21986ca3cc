package com.ximalaya.ting.android.configurecenter.model;

import java.util.List;

/**
 * A configuration group as cached and as the server sends it: its version and its items.
 */
public class Group {
    public int version;
    public List<Item> items;
}
