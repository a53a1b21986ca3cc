/*
 * Converts between JSON and objects with one shared Gson instance, either synchronously or on an
 * AsyncTask worker. The synchronous calls swallow errors and return null or an empty string. The
 * async calls deliver either onSuccess or onError, posted to the main thread through a shared
 * Handler. For parsing, the target type is read from the callback's own generic declaration.
 */
package com.ximalaya.ting.android.car.base.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.$Gson$Types;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class JsonUtils {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Map keys that are complex objects are written as entry arrays, and NaN and infinities are
     * allowed instead of rejected. Dates use a fixed year-month-day hour:minute:second pattern.
     */
    private static Gson gson = new GsonBuilder()
            .enableComplexMapKeySerialization()
            .serializeSpecialFloatingPointValues()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();

    private static <T> Type resolveCallbackType(ResponseCallback<T> callback) {
        // The callback's class must list ResponseCallback<X>, with a concrete X, as its first
        // directly implemented interface, as an anonymous class does. Otherwise the cast or the
        // index fails, and inside fromJsonAsync that failure reaches onError.
        Type genericInterface = callback.getClass().getGenericInterfaces()[0];
        Type callbackType = ((ParameterizedType) genericInterface)
                .getActualTypeArguments()[0];
        // Normalizes the reflected type into Gson's own representation before parsing.
        return $Gson$Types.canonicalize(callbackType);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    public static <T> void fromJsonAsync(String json, ResponseCallback<T> callback) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    //noinspection unchecked
                    final T response = (T) gson.fromJson(json,
                            resolveCallbackType(callback));

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // Failures are reported with code -1 and the exception message,
                                // which may be null.
                                callback.onError(new ErrorResponse(-1, e.getMessage()));
                            }
                        }
                    });
                }

                return null;
            }
        };
        // Runs on AsyncTask's default serial executor, so queued conversions run one after
        // another.
        task.execute();
    }

    public static <T> String toJson(T data) {
        try {
            return gson.toJson(data);
        } catch (Exception e) {
            e.printStackTrace();
            // An empty string, not null, marks failure.
            return "";
        }
    }

    @SuppressLint("StaticFieldLeak")
    public static <T> void toJsonAsync(final T data, final ResponseCallback<String> callback) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    final String json = gson.toJson(data);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(json);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(new ErrorResponse(-1, e.getMessage()));
                            }
                        }
                    });
                }
                return null;
            }
        };
        task.execute();
    }
}
