/*
 * Base exception that pairs an integer error code with a message, and holds a shared static table
 * from some error codes to default message text.
 */
package app.signature.error;

import java.util.HashMap;
import java.util.Map;

/**
 * 签名 异常基类
 */
public class SignatureError extends Exception {
    /**
     * Filled in once when the class loads, using an anonymous HashMap subclass with an initializer
     * block.
     */
    public static final Map<Integer, String> ERROR_MESSAGES = new HashMap<Integer, String>() {{
        put(1001, "request url is empty");
        put(1002, "");
        put(1012, "request url parse error");
        put(1011, "http error");
        put(1015, "没有初始化 CreateSignature，请调用init传入非空实例");
    }};

    public SignatureError(int errorCode, String message) {

    }
}
