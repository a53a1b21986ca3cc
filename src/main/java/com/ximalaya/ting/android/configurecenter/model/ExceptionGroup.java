package com.ximalaya.ting.android.configurecenter.model;

/**
 * A group whose merged copy does not match the server (another number of items), to be fetched
 * again in full and reported.
 */
public class ExceptionGroup {
    public String groupName;
    public int version;
    public int clientItemNum;
    public int serverItemNum;
    /**
     * The names of the items the client holds, comma separated.
     */
    public String itemValues;
}
