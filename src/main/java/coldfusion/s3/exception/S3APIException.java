package coldfusion.s3.exception;

/**
 * An S3 operation that failed; the cause is the service's or the client's error.
 */
public class S3APIException extends RuntimeException {
    /**
     * The cause is kept, so the SDK's own error stays reachable.
     */
    public S3APIException(String message, Throwable cause) {
        super(message, cause);
    }
}
