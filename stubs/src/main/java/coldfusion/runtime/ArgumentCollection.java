// Stand-in for the host runtime's named arguments of a call, looked up case-insensitively.
package coldfusion.runtime;

import java.util.Map;

public class ArgumentCollection {
    private final Struct args = new Struct();

    public ArgumentCollection(String[] names, Map args) {
        this.args.putAll(args);
    }

    public Object get(String name) {
        return args.get(name);
    }
}
