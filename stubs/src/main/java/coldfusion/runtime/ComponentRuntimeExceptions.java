// Stand-in for the host runtime's component errors.
package coldfusion.runtime;

public class ComponentRuntimeExceptions {
    public static void throwCreateAbstractComponentException(String alias) {
        throw new IllegalStateException("Abstract component " + alias + " cannot be instantiated.");
    }
}
