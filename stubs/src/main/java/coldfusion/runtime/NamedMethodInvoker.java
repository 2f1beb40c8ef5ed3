// Stand-in for the host runtime's call of one script-visible method with named arguments.
package coldfusion.runtime;

import java.util.Map;

public interface NamedMethodInvoker<T> {
    Object invoke(T target, Map args) throws Throwable;
}
