// Stand-in for the host runtime's logger: writes to standard error with the level and the
// logger's name; debug only when the system property coldfusion.log.debug is set.
package coldfusion.log;

public class Logger {
    private final String name;

    public Logger(String name) {
        this.name = name;
    }

    public void debug(Object message) {
        debug(message, null);
    }

    public void debug(Object message, Throwable t) {
        if (Boolean.getBoolean("coldfusion.log.debug")) {
            write("DEBUG", message, t);
        }
    }

    public void info(Object message) {
        info(message, null);
    }

    public void info(Object message, Throwable t) {
        write("INFO", message, t);
    }

    public void error(Object message, Throwable t) {
        write("ERROR", message, t);
    }

    private void write(String level, Object message, Throwable t) {
        System.err.println(level + " [" + name + "] " + message + (t == null ? "" : ": " + t));
    }
}
