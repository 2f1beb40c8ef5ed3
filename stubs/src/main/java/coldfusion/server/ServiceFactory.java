// Stand-in for the host runtime's service registry: the logging service and the licence service.
package coldfusion.server;

import coldfusion.log.Logger;

public class ServiceFactory {
    private static final LoggingService loggingService = new LoggingService();
    private static final LicenseService licenseService = new LicenseService();

    public static LoggingService getLoggingService() {
        return loggingService;
    }

    public static LicenseService getLicenseService() {
        return licenseService;
    }

    public static class LoggingService {
        public Logger getLogger(String name) {
            return new Logger(name);
        }
    }

    /** Says whether usage is still to be reported; true unless the host sets it off. */
    public static class LicenseService {
        private volatile boolean checkUsage = true;

        public boolean isCheckUsage() {
            return checkUsage;
        }

        public void setCheckUsage(boolean checkUsage) {
            this.checkUsage = checkUsage;
        }
    }
}
