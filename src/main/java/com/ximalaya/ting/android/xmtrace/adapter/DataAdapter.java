package com.ximalaya.ting.android.xmtrace.adapter;

/**
 * A RecyclerView adapter that hands the tracing the item shown at a position, reported with
 * clicks and exposures of that item.
 */
public interface DataAdapter {

    Object getItem(int position);
}
