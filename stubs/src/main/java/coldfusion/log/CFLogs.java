// Stand-in for the host runtime's named logs.
package coldfusion.log;

public class CFLogs {
    public static final Logger LICENSINGDATA_LOG = new Logger("licensingdata");
}
