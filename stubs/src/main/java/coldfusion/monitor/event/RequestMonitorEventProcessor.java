// Stand-in for the host's request monitor: logs each event at debug level and does nothing else.
package coldfusion.monitor.event;

import coldfusion.log.Logger;

import java.util.Map;

public class RequestMonitorEventProcessor {
    private static final Logger logger = new Logger("monitor");

    public static void onFunctionStart(String functionName, boolean isCloudFunction) {
        logger.debug("start " + functionName);
    }

    public static void onFunctionEnd(String functionName, Object result, Map<String, String> tagAttributes, boolean isCloudFunction) {
        logger.debug("end " + functionName + " " + tagAttributes);
    }
}
