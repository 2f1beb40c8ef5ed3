// Stand-in for the host runtime's page base class: a variables scope and the page-side setters that
// compiled destructuring calls. A variable set as final cannot be set again.
package coldfusion.runtime;

import java.util.Arrays;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CfJspPage {
    public final Struct variables = new Struct();
    private final Map<Object, Set<String>> finals = new IdentityHashMap<>();

    public void _setDref_Array(String name, CFObjectIterable it) {
        setAt(variables, new Object[]{name}, it.nextForDeref(false), false);
    }

    public void _setDref_Array(String name, CFObjectIterable it, Object defaultValue) {
        setAt(variables, new Object[]{name}, it.nextForDeref(false, defaultValue), false);
    }

    public void _setDref_Array(String name, Object[] keys, CFObjectIterable it, boolean isFinal) {
        setAt(variables, path(name, keys), it.nextForDeref(false), isFinal);
    }

    public void _setDref_Array(String name, Object[] keys, CFObjectIterable it, boolean isFinal, Object defaultValue) {
        setAt(variables, path(name, keys), it.nextForDeref(false, defaultValue), isFinal);
    }

    public void _setDref_Array_Final(String name, CFObjectIterable it) {
        setAt(variables, new Object[]{name}, it.nextForDeref(false), true);
    }

    public void _setDref_Array_Final(String name, CFObjectIterable it, Object defaultValue) {
        setAt(variables, new Object[]{name}, it.nextForDeref(false, defaultValue), true);
    }

    public void _structSetAtDRef(Object scope, Object[] path, CFObjectIterable it) {
        setAt(scope, path, it.nextForDeref(false), false);
    }

    public void _structSetAtDRef_Default(Object scope, Object[] path, CFObjectIterable it, Object defaultValue) {
        setAt(scope, path, it.nextForDeref(false, defaultValue), false);
    }

    public void _structSetAt_FinalDRef(Object scope, Object[] path, CFObjectIterable it) {
        setAt(scope, path, it.nextForDeref(false), true);
    }

    public void _structSetAt_FinalDRef_Default(Object scope, Object[] path, CFObjectIterable it, Object defaultValue) {
        setAt(scope, path, it.nextForDeref(false, defaultValue), true);
    }

    public void _set(String name, Object value) {
        setAt(variables, new Object[]{name}, value, false);
    }

    public void _set_Final(String name, Object value) {
        setAt(variables, new Object[]{name}, value, true);
    }

    public void _structSetObject(Object scope, Object[] path, Object value) {
        setAt(scope, path, value, false);
    }

    public void _structSetObject_Final(Object scope, Object[] path, Object value) {
        setAt(scope, path, value, true);
    }

    private static Object[] path(String name, Object[] keys) {
        Object[] path = new Object[keys.length + 1];
        path[0] = name;
        System.arraycopy(keys, 0, path, 1, keys.length);
        return path;
    }

    /** Sets the value at the path in the scope; a list in the path is indexed from 1. */
    private void setAt(Object scope, Object[] path, Object value, boolean isFinal) {
        String key = Arrays.toString(path).toLowerCase();
        Set<String> scopeFinals = finals.computeIfAbsent(scope, s -> new HashSet<>());
        if (scopeFinals.contains(key)) {
            throw new IllegalStateException("Cannot modify the final variable " + key + ".");
        }
        Object container = scope;
        for (int i = 0; i < path.length - 1; i++) {
            Object next = get(container, path[i]);
            if (next == null) {
                next = new Struct();
                put(container, path[i], next);
            }
            container = next;
        }
        put(container, path[path.length - 1], value);
        if (isFinal) {
            scopeFinals.add(key);
        }
    }

    private static Object get(Object container, Object key) {
        if (container instanceof List) {
            List list = (List) container;
            int index = ((Number) key).intValue() - 1;
            return index < list.size() ? list.get(index) : null;
        }
        return ((Map) container).get(key);
    }

    private static void put(Object container, Object key, Object value) {
        if (container instanceof List) {
            List list = (List) container;
            int index = ((Number) key).intValue() - 1;
            while (list.size() <= index) {
                list.add(null);
            }
            list.set(index, value);
        } else {
            ((Map) container).put(key, value);
        }
    }

    /** Thrown when a method is called by a name or argument count that the target does not have. */
    public static class UnsupportedBaseTypeException extends RuntimeException {
        public UnsupportedBaseTypeException(String methodName, Object target) {
            super("The method " + methodName + " was not found in " + (target == null ? null : target.getClass().getName()) + ".");
        }
    }
}
