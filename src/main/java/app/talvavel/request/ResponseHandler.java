/*
 * Forms a base for request callbacks: each protected trigger, from start, cancel and complete to
 * the dispatch and publish methods, passes straight to one hook, and subclasses must supply
 * onProgress, onFailure and onResponse. The other hooks are empty by default.
 */
package app.talvavel.request;

import java.util.Map;

public abstract class ResponseHandler<T1, T2> {
    /**
     * http status code
     */
    protected int statusCode = Integer.MIN_VALUE;
    protected boolean finished;

    /**
     * These hooks are package-private, so only subclasses in this package can override them.
     */
    void onHeaders(Map<String, String> headers) {
    }

    void onText(String content) {
    }

    void onPayload(T1 result) {
    }

    void onWarning(Exception e) {
    }

    void onResult(T2 result) {
    }

    /**
     * 设置 status code
     */
    protected void setStatusCode(int code) {
        statusCode = code;
    }

    protected void dispatchProgress(final int total, final T1 result) {
        onProgress(total, result);
    }

    protected abstract void onProgress(final int total, final T1 result);

    /**
     * This reaches onUpdate, not onProgress; dispatchProgress is the path to onProgress.
     */
    protected void publishProgress(int progress, T1 result) {
        onUpdate(progress, result);
    }

    protected void complete() {
        onFinish();
    }

    protected void onFinish() {
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * 200 - 299 之间
     */
    public boolean isSuccessful() {
        // The range is half-open: 200 and 299 pass, while 300 and the unset value fail.
        return statusCode >= 200 && statusCode < 300;
    }

    protected void onStart() {
    }

    protected void dispatchFailure(Exception e) {
        onFailure(e);
    }

    protected abstract void onFailure(Exception e);

    protected void onRequest(RequestBuilder builder) {
    }

    protected void onCancel() {

    }

    protected void start() {
        onStart();
    }

    protected void cancel() {
        onCancel();
    }


    protected void onUpdate(int total, T1 result) {
    }

    /**
     * The status code goes only to onResponse and is not stored in the field, so isSuccessful
     * depends on a separate setStatusCode call.
     */
    protected void dispatchResponse(int statusCode, T2 result) {
        onResponse(statusCode, result);
    }

    protected abstract void onResponse(int statusCode, T2 result);
}
