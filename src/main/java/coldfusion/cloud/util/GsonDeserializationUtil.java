package coldfusion.cloud.util;

import coldfusion.runtime.JSONUtils;
import coldfusion.runtime.Struct;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 * Single-instance enum wrapping a shared Gson, for beans that Gson serializes better than Jackson.
 */
public enum GsonDeserializationUtil {
	INSTANCE;
	/**
	 * Gson is thread-safe, so one static instance serves all callers.
	 */
	private static final Gson gson = new Gson();

	public String toJsonString(Object obj) {
		return gson.toJson(obj);
	}

	/**
	 * In a queue's receive response, each message body that is JSON text is replaced by its parsed
	 * value; any other body is kept as it is.
	 */
	public void updateMessageResponse(Struct response) {
		Object messages = response.get("messages");
		if (!(messages instanceof List)) {
			return;
		}
		for (Object message : (List) messages) {
			// Messages that are not maps, or whose body is missing or not text, are left
			// untouched.
			if (message instanceof Map && ((Map) message).get("body") instanceof String) {
				Map messageMap = (Map) message;
				try {
					// Only the list is being iterated, so replacing a map entry here does not
					// disturb the loop.
					messageMap.put("body", JSONUtils.deserializeJSON((String) messageMap.get("body")));
				} catch (IllegalArgumentException notJson) {
				}
			}
		}
	}
}
