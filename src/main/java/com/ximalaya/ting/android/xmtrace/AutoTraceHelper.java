package com.ximalaya.ting.android.xmtrace;

import android.view.View;

import com.ximalaya.ting.android.car.dg.R;

/**
 * Binds the data a view shows to the view, for click tracing to report with its clicks.
 */
public class AutoTraceHelper {

    private AutoTraceHelper() {
    }

    public static void bindData(View view, String module, Object data) {
        if (view != null) {
            view.setTag(R.id.trace_id_key_bind_trace_data, data);
        }
    }

    public static void bindData(View view, String moduleType, String module, Object data) {
        bindData(view, module, data);
    }

    /** Supplies a view's trace data when it is clicked, instead of data bound in advance. */
    public interface IDataProvider {
        Object getData();

        Object getModule();
    }
}
