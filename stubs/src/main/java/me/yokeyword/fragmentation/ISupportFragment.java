/*
 * Stand-in for Fragmentation's ISupportFragment (me.yokeyword.fragmentation; no registry serves
 * that library). Own code written from the app's callers.
 */
package me.yokeyword.fragmentation;

import android.os.Bundle;

/**
 * A fragment of the stack. The implementing class must be an androidx Fragment that forwards
 * its life cycle to {@link SupportFragmentDelegate}.
 */
public interface ISupportFragment {
    /** Launch mode: always push a new instance. */
    int STANDARD = 0;
    /** Launch mode: reuse an instance of the same class in the stack, popping what covers it. */
    int SINGLETASK = 2;

    SupportFragmentDelegate getSupportDelegate();

    /** Called once the fragment is visible for the first time with its current view. */
    void onLazyInitView(Bundle savedInstanceState);

    /** Called once the fragment's entering has finished (this stack has no animations). */
    void onEnterAnimationEnd(Bundle savedInstanceState);

    void onSupportVisible();

    void onSupportInvisible();

    boolean isSupportVisible();

    /** A SINGLETASK start reached this instance again, with the new instance's arguments. */
    void onNewBundle(Bundle args);
}
