/*
 * Wraps one boolean that the constructor sets and that is only read afterwards.
 */
package com.ximalaya.ting.android.ecarx.mcapi;

public class EnabledFlag {
    private boolean enabled;

    public EnabledFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
