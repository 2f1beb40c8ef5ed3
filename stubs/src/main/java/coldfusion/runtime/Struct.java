// Stand-in for the host runtime's struct: a map whose keys are strings (any other key is stored
// under its toString()), looked up case-insensitively and kept in the case they were first written.
package coldfusion.runtime;

import java.util.LinkedHashMap;
import java.util.Map;

public class Struct extends LinkedHashMap {

    private Object writtenKey(Object key) {
        String name = String.valueOf(key);
        for (Object existing : keySet()) {
            if (((String) existing).equalsIgnoreCase(name)) {
                return existing;
            }
        }
        return name;
    }

    @Override
    public Object put(Object key, Object value) {
        return super.put(writtenKey(key), value);
    }

    @Override
    public void putAll(Map map) {
        for (Object entry : map.entrySet()) {
            put(((Map.Entry) entry).getKey(), ((Map.Entry) entry).getValue());
        }
    }

    @Override
    public Object get(Object key) {
        return super.get(writtenKey(key));
    }

    @Override
    public boolean containsKey(Object key) {
        return super.containsKey(writtenKey(key));
    }

    @Override
    public Object remove(Object key) {
        return super.remove(writtenKey(key));
    }
}
