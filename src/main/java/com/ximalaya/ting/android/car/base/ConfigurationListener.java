/*
 * Callback contract with two hooks, one for configuration changes and one for teardown.
 */
package com.ximalaya.ting.android.car.base;

public interface ConfigurationListener {

    /**
     * 配置变化时回调
     */
    void onConfigurationChange();

    void onDestory();

}
