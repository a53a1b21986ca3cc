/*
 * Checks that a DataCallback bound to a presenter passes results on only while that presenter has
 * a view attached. Results go through either its ResponseCallback or the SoftReference it hands
 * out. Results that arrive while the view is detached are dropped, not replayed on re-attach.
 * After onDestroy the handed-out reference is cleared. An unbound callback delivers every result.
 */
package com.ximalaya.ting.android.car.framework.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.mvp.model.BaseModel;
import com.ximalaya.ting.android.car.mvp.presenter.LifecyclePresenter;
import com.ximalaya.ting.android.car.mvp.view.MvpView;

import org.junit.Test;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class DataCallbackTest {

    /**
     * createModel may return null here because nothing in this test uses a model.
     */
    static class Presenter extends LifecyclePresenter<MvpView, BaseModel> {
        @Override
        public BaseModel createModel() {
            return null;
        }

        @Override
        public void initData() {
        }
    }

    /**
     * canUpdateUi is always true, so only attaching and detaching decide whether results are
     * delivered.
     */
    static class View implements MvpView {
        public void showLoading() {
        }

        public void showNoContent() {
        }

        public void showNetError() {
        }

        public void showNormalContent() {
        }

        public boolean canUpdateUi() {
            return true;
        }

        public void showProgressDialog(String message) {
        }

        public void hideProgressDialog() {
        }

        public Context getContext() {
            return null;
        }
    }

    /**
     * Records each delivery as a string, with errors written as "error " plus the status, so both
     * order and kind can be asserted.
     */
    static class Recorder extends DataCallback<String> {
        final List<String> results = new ArrayList<>();

        @Override
        public void onSuccess(String data) {
            results.add(data);
        }

        @Override
        public void onError(ErrorResponse error) {
            results.add("error " + error.getStatus());
        }
    }

    @Test
    public void resultsReachTheCallbackOnlyWhileThePresenterHasItsView() {
        Presenter presenter = new Presenter();
        View view = new View();
        presenter.attachView(view);
        Recorder recorder = new Recorder();
        recorder.bind(presenter);
        ResponseCallback<String> callback = recorder.toResponseCallback();
        SoftReference<ResponseCallback<String>> reference = recorder.toReference();

        callback.onSuccess("first");
        // Detaches the view while the presenter lives on; the success, the error and the reference
        // call that follow must all be dropped.
        presenter.detachView(false);
        callback.onSuccess("after the view is gone");
        callback.onError(new ErrorResponse(500, "late"));
        reference.get().onSuccess("late too");
        presenter.attachView(view);
        // After re-attaching, delivery resumes: only the 404 is added, giving exactly "first" then
        // "error 404".
        reference.get().onError(new ErrorResponse(404, "missing"));
        assertEquals(2, recorder.results.size());
        assertEquals("first", recorder.results.get(0));
        assertEquals("error 404", recorder.results.get(1));

        // A destroyed presenter clears the references it handed out.
        presenter.onDestroy();
        assertNull(reference.get());

        // Not bound to any presenter: always delivered.
        Recorder unbound = new Recorder();
        unbound.toResponseCallback().onSuccess("json");
        assertEquals("json", unbound.results.get(0));
    }
}
