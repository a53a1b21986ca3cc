/*
 * Turns a raw response string into a result of type T, throwing on failure.
 */
package com.ximalaya.ting.android.loginservice.l;

/**
 * 请求结果的解析
 */
public interface ResponseParser<T> {
    public T success(String response) throws Exception;
}
