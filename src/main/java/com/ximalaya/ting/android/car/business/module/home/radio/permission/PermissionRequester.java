package com.ximalaya.ting.android.car.business.module.home.radio.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Asks for runtime permissions on behalf of a fragment. The answer comes back through a headless
 * child fragment, so the calling fragment needs no result callback of its own.
 */
public class PermissionRequester {

    private static final String TAG = "PermissionRequester";
    private static final int REQUEST_CODE = 42;

    private final Fragment fragment;

    public PermissionRequester(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Emits once, then completes: true when at least one of the permissions is granted (the
     * location provider works with coarse or fine location), false otherwise. The user is asked
     * only when none is granted yet. A fragment that is not attached gets false.
     */
    public Observable<Boolean> request(String[] permissions) {
        return Observable.create(emitter -> {
            Context context = fragment.getContext();
            if (context == null || !fragment.isAdded()) {
                emit(emitter, false);
                return;
            }
            if (anyGranted(context, permissions)) {
                emit(emitter, true);
                return;
            }
            FragmentManager manager = fragment.getChildFragmentManager();
            ResultFragment resultFragment = (ResultFragment) manager.findFragmentByTag(TAG);
            if (resultFragment == null) {
                resultFragment = new ResultFragment();
                manager.beginTransaction().add(resultFragment, TAG).commitNow();
            }
            resultFragment.request(permissions, emitter);
        });
    }

    private static boolean anyGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    private static void emit(ObservableEmitter<Boolean> emitter, boolean granted) {
        if (!emitter.isDisposed()) {
            emitter.onNext(granted);
            emitter.onComplete();
        }
    }

    /**
     * Holds the one pending request; a new request replaces it.
     */
    public static class ResultFragment extends Fragment {

        private ObservableEmitter<Boolean> pending;

        void request(String[] permissions, ObservableEmitter<Boolean> emitter) {
            pending = emitter;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || pending == null) {
                return;
            }
            boolean granted = false;
            for (int result : grantResults) {
                granted |= result == PackageManager.PERMISSION_GRANTED;
            }
            ObservableEmitter<Boolean> emitter = pending;
            pending = null;
            emit(emitter, granted);
        }
    }
}
