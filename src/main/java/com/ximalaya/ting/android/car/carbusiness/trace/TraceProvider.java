package com.ximalaya.ting.android.car.carbusiness.trace;

/**
 * A page that traces clicks in its lists with a builder of its own; null means no trace.
 */
public interface TraceProvider {
    TraceBuilder getTraceBuilder();
}
