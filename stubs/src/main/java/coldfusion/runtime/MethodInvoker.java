// Stand-in for the host runtime's call of one script-visible method with positional arguments.
package coldfusion.runtime;

public interface MethodInvoker<T> {
    Object invoke(T target, Object[] args) throws Throwable;
}
