package coldfusion.cloud.util;

import coldfusion.cloud.exception.ValidationException;
import coldfusion.runtime.JSONUtils;

/**
 * Turns a script value into text for storage and back. Type json, the default, is the only type;
 * the custom-serializer flag is the host's, which has none here.
 */
public class SerializationUtil {
	private static final String JSON = "json";

	/**
	 * A serialization failure yields the empty string from toJsonString, not an exception.
	 */
	public static String Serialize(Object object, String type, boolean useCustomSerializer) {
		checkType(type);
		return CloudDeserializationUtil.INSTANCE.toJsonString(object);
	}

	public static Object Deserialize(String text, String type, boolean useCustomSerializer) {
		checkType(type);
		return JSONUtils.deserializeJSON(text);
	}

	private static void checkType(String type) {
		// A null type counts as json and the match ignores case, so JSON passes; the check runs
		// before any conversion.
		if (type != null && !JSON.equalsIgnoreCase(type)) {
			throw new ValidationException("Unsupported serialization type: " + type);
		}
	}
}
