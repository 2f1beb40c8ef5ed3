// Stand-in for the host runtime's iterator over the value that a destructuring pattern takes apart.
package coldfusion.runtime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CFObjectIterable {
    private final List<?> elements;
    private int position;

    private CFObjectIterable(List<?> elements) {
        this.elements = elements;
    }

    public static CFObjectIterable getIterable(Object value) {
        if (value instanceof Object[]) {
            return new CFObjectIterable(Arrays.asList((Object[]) value));
        }
        if (value instanceof List) {
            return new CFObjectIterable((List<?>) value);
        }
        throw new IllegalArgumentException("Only an array can be destructured by an array pattern, not " + value);
    }

    public boolean hasNext() {
        return position < elements.size();
    }

    /** The next element; null when there is none. A nested object pattern takes it as it is. */
    public Object nextForDeref(boolean objectPattern) {
        return hasNext() ? elements.get(position++) : null;
    }

    /** The next element, or the default when it is missing or null. */
    public Object nextForDeref(boolean objectPattern, Object defaultValue) {
        Object next = nextForDeref(objectPattern);
        return next == null ? defaultValue : next;
    }

    /** Skips n - 1 elements and returns how many were skipped. */
    public int skip(int n) {
        int skipped = Math.min(n - 1, elements.size() - position);
        position += skipped;
        return skipped;
    }

    public List rest() {
        List remaining = new ArrayList(elements.subList(Math.min(position, elements.size()), elements.size()));
        position = elements.size();
        return remaining;
    }

    /** Skips n - 1 elements, then returns the remaining ones. */
    public List rest(int n) {
        skip(n);
        return rest();
    }
}
