// Stand-in for the host runtime's interface of objects whose methods a script calls with named arguments.
package coldfusion.runtime;

import java.util.Map;

import javax.servlet.jsp.PageContext;

public interface NamedInvokable {
    Object invoke(String methodName, Map args, PageContext pageContext) throws Throwable;
}
