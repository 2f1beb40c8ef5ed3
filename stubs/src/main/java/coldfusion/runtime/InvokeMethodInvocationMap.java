// Stand-in for the host runtime's table of script-visible method names to positional invokers.
package coldfusion.runtime;

import java.util.HashMap;

public class InvokeMethodInvocationMap<T> extends HashMap<String, MethodInvoker<T>> {
}
