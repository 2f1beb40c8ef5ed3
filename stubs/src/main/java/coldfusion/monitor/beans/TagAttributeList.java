// Stand-in for the host's monitoring tags: name and value pairs attached to a monitoring event.
package coldfusion.monitor.beans;

import java.util.LinkedHashMap;
import java.util.Map;

public class TagAttributeList {
    private final Map<String, String> tagAttributes = new LinkedHashMap<>();

    private TagAttributeList() {
    }

    public TagAttributeList(String name, String value) {
        addTagAttribute(name, value);
    }

    public static TagAttributeList getInstance(TagAttributeList other) {
        TagAttributeList copy = new TagAttributeList();
        copy.tagAttributes.putAll(other.tagAttributes);
        return copy;
    }

    public TagAttributeList addTagAttribute(String name, String value) {
        tagAttributes.put(name, value);
        return this;
    }

    public Map<String, String> getTagAttributes() {
        return tagAttributes;
    }

    @Override
    public String toString() {
        return tagAttributes.toString();
    }
}
