package com.ximalaya.ting.android.xmtrace.model;

/**
 * Trace data a view's data provider supplied at click time, with the module it belongs to.
 */
public class WrapModuleData {

    public Object module;
    public Object data;

    public WrapModuleData(Object module, Object data) {
        this.module = module;
        this.data = data;
    }
}
