// Stand-in for the host's cloud monitoring: logs each event at debug level and does nothing else.
package coldfusion.monitor.util;

import coldfusion.log.Logger;
import coldfusion.monitor.beans.TagAttributeList;

public class CloudMonitoringUtil {
    private static final Logger logger = new Logger("monitor");

    public static void onCloudFunctionEnd(String functionName, String action, String status, TagAttributeList tags) {
        onCloudFunctionEnd(functionName, action, status, null, null, tags);
    }

    public static void onCloudFunctionEnd(String functionName, String action, String status, String resource,
            String object, TagAttributeList tags) {
        logger.debug("end " + functionName + " " + action + " " + status + (object == null ? "" : " " + object) + " " + tags);
    }
}
