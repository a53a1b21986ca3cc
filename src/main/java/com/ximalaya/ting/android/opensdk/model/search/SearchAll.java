package com.ximalaya.ting.android.opensdk.model.search;

/**
 * Reply of a search over all content types, handed on as JSON to the player service's caller.
 * Nothing in the app reads a field of it.
 */
public class SearchAll {
}
