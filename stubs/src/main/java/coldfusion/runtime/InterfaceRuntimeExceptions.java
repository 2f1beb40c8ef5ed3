// Stand-in for the host runtime's interface errors.
package coldfusion.runtime;

public class InterfaceRuntimeExceptions {
    public static void throwCreateInterfaceException(String alias) {
        throw new IllegalStateException("Interface " + alias + " cannot be instantiated.");
    }
}
