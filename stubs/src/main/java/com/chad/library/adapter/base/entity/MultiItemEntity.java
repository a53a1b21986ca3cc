/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.entity.MultiItemEntity),
 * which no registry serves. Own code, written from the app's callers.
 */
package com.chad.library.adapter.base.entity;

/**
 * An item that tells a multi-type adapter which of its registered layouts it uses.
 */
public interface MultiItemEntity {
    int getItemType();
}
