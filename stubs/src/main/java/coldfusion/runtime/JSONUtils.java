// Stand-in for the host runtime's JSON reader: Jackson parses the text; objects become Struct,
// arrays List, scalars stay scalars.
package coldfusion.runtime;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JSONUtils {
    private static final ObjectMapper mapper = new ObjectMapper();

    public static Object deserializeJSON(String json) {
        try {
            return toValue(mapper.readTree(json));
        } catch (Exception e) {
            throw new IllegalArgumentException("JSON parsing failure: " + e.getMessage(), e);
        }
    }

    /** The flags are the host's parsing options; Jackson's defaults serve for all of them here. */
    public static Object deserializeJSON(String json, boolean strictMapping, boolean useCustomSerializer, boolean preserveCase) {
        return deserializeJSON(json);
    }

    private static Object toValue(JsonNode node) {
        if (node.isObject()) {
            Struct struct = new Struct();
            for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> field = it.next();
                struct.put(field.getKey(), toValue(field.getValue()));
            }
            return struct;
        }
        if (node.isArray()) {
            List list = new ArrayList();
            node.forEach(element -> list.add(toValue(element)));
            return list;
        }
        if (node.isNumber()) {
            return node.numberValue();
        }
        if (node.isBoolean()) {
            return node.booleanValue();
        }
        return node.isNull() || node.isMissingNode() ? null : node.asText();
    }
}
