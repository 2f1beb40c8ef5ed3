package coldfusion.cloud.util;

import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Fills a request object from a script's struct through the consumer that knows its keys. A value
 * that cannot be converted to its field's type ends in a ValidationException naming the key.
 */
public enum ValidatorFiller {
	INSTANCE;

	public <T> void fillObject(T target, Map map, BiConsumer<T, Map> consumer) {
		// With a null map the consumer is never called and the target is left as it was.
		if (map != null) {
			consumer.accept(target, map);
		}
	}
}
