package coldfusion.cloud.exception;

/**
 * A script's request that cannot be used as given: a missing resource or a value of the wrong type.
 */
public class ValidationException extends RuntimeException {
	/**
	 * Unchecked, so service methods can throw it without declaring it.
	 */
	public ValidationException(String message) {
		super(message);
	}
}
