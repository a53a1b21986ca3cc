/*
 * Subclass of SignatureError that forwards an error code and message to its constructor.
 */
package app.signature.error;

public class SignatureCodeException extends SignatureError {
    public SignatureCodeException(int errorCode, String message) {
        super(errorCode, message);
    }
}
