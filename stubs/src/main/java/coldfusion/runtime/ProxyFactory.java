// Stand-in for the host runtime's base of the factories that turn a name into a proxy.
package coldfusion.runtime;

import java.util.Map;

public abstract class ProxyFactory {
    public abstract Invokable getProxy(String name, Map props) throws Throwable;
}
