/*
 * Unchecked exception that carries a message together with the underlying cause of a failure.
 */
package app.provider;

public class ProvisionException extends RuntimeException {
    public ProvisionException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
