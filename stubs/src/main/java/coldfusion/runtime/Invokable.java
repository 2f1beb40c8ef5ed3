// Stand-in for the host runtime's interface of objects whose methods a script calls by name.
package coldfusion.runtime;

import javax.servlet.jsp.PageContext;

public interface Invokable {
    Object invoke(String methodName, Object[] args, PageContext pageContext) throws Throwable;
}
