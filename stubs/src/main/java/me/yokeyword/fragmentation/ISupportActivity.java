/*
 * Stand-in for Fragmentation's ISupportActivity (me.yokeyword.fragmentation; no registry serves
 * that library). Own code written from the app's callers.
 */
package me.yokeyword.fragmentation;

/**
 * An activity that hosts a fragment stack; it hands its stack operations to its delegate.
 */
public interface ISupportActivity {
    SupportActivityDelegate getSupportDelegate();
}
