/*
 * Stand-in for Fragmentation's helper.ExceptionHandler (me.yokeyword.fragmentation; no registry
 * serves that library). Own code written from the app's callers (InitUtil installs one).
 */
package me.yokeyword.fragmentation.helper;

/**
 * Receives the exceptions the fragment stack does not throw, such as a transaction committed
 * after the host saved its state.
 */
public interface ExceptionHandler {
    void onException(Exception e);
}
