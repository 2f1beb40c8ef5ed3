// Stand-in for the host runtime's table of script-visible method names to named-argument invokers.
package coldfusion.runtime;

import java.util.HashMap;

public class InvokeNamedMethodInvocationMap<T> extends HashMap<String, NamedMethodInvoker<T>> {
}
