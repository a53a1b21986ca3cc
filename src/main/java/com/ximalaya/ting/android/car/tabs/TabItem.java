/*
 * A tab with a numeric id, a display title, and a Fragment built from an argument Bundle.
 */
package com.ximalaya.ting.android.car.tabs;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface TabItem {
    long getTabId();

    CharSequence getTitle();

    Fragment createFragment(Bundle args);
}
