/*
 * Checked exception that adds no members to those of Exception.
 */
package app.signature.error;

public class SignatureException extends Exception {

}
