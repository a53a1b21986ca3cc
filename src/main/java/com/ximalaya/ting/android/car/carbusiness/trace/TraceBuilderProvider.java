package com.ximalaya.ting.android.car.carbusiness.trace;

/**
 * Makes a fresh builder for each trace sent by PageTraceBinder.
 */
public interface TraceBuilderProvider {
    TraceBuilder createBuilder();
}
