package app.signature.error;

/**
 * Checked exception that adds no members to those of Exception.
 */
public class SignatureParseException extends Exception {

}
