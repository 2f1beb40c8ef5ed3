// Stand-in for the host runtime's value conversions that generated invoke code calls.
package coldfusion.runtime;

import java.util.List;
import java.util.Map;

public class Cast {
    public static String _String(Object value) {
        return value == null ? "" : value.toString();
    }

    /** true/false, yes/no, and numbers (0 is false). */
    public static boolean _boolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        String text = _String(value).trim();
        if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("yes")) {
            return true;
        }
        if (text.equalsIgnoreCase("false") || text.equalsIgnoreCase("no")) {
            return false;
        }
        try {
            return Double.parseDouble(text) != 0;
        } catch (NumberFormatException e) {
            throw new ClassCastException("The value " + text + " cannot be converted to a boolean.");
        }
    }

    public static Map _Map(Object value) {
        return (Map) _castForInvokeGen(value, Map.class);
    }

    /** Null and instances pass; a List becomes Object[] when that is asked; anything else throws. */
    public static Object _castForInvokeGen(Object value, Class type) {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        if (type == Object[].class && value instanceof List) {
            return ((List) value).toArray();
        }
        throw new ClassCastException("The value " + value + " cannot be converted to " + type.getSimpleName() + ".");
    }
}
