/*
 * Runs a UsageReporter on a fixed-rate Timer as a single shared instance. create builds the
 * instance only when none exists, and stop cancels both task and timer and clears it, so a later
 * create starts a fresh one. Each run may stop the schedule when the license service reports usage
 * checks off, then sends a report.
 */
package coldfusion.license.UsageAnalytics;

import coldfusion.license.UsageAnalytics.utils.UsageReporter;
import coldfusion.log.CFLogs;
import coldfusion.server.ServiceFactory;

import java.util.Timer;
import java.util.TimerTask;

public class UsageReportTask extends TimerTask {
    private Timer timer;
    private int intervalMinutes = 60;
    private UsageReporter sender;
    private static UsageReportTask instance = null;
    private int sendHours = 24;

    public static UsageReportTask create(Boolean scheduleTask, Integer intervalHours, String prefix, Boolean forceSend) {
        if (instance == null) {
            instance = new UsageReportTask(scheduleTask, intervalHours, prefix, forceSend);
        }

        return instance;
    }

    private UsageReportTask(Boolean scheduleTask, Integer intervalHours, String prefix, Boolean forceSend) {
        // The period is milliHours * 60 * 60 ms; for example, intervalHours 1 gives 1000 * 3600 =
        // 3,600,000 ms, one hour.
        long milliHours = intervalHours * 1000;

        // Both system properties must be set and the token must match for the override to apply.
        // The override hours are scaled by 1000 like intervalHours, so 0.5 gives 500 and a period
        // of 500 * 3600 = 1,800,000 ms, thirty minutes.
        if (System.getProperty("coldfusion.sendUsageInHours.overrideToken") != null
                && System.getProperty("coldfusion.sendUsageInHours.overrideToken").trim()
                .equals("3777A55D-ADB0-4CB1-8C27-4856FA480F39")) {

            float withHours = Float.valueOf(System.getProperty("coldfusion.license.sendUsageInHours")).floatValue();

            CFLogs.LICENSINGDATA_LOG.debug("UsageOverridden : It will be sent every " + withHours + " Hours.");

            this.sendHours = (int) (withHours * 1000);

            milliHours = this.sendHours;
        }

        try {
            this.sender = UsageReporter.create(prefix, forceSend);
            // Scheduling happens only with a reporter and scheduleTask true, first run after 5000
            // ms; a failure creating the reporter is swallowed, leaving an instance with no timer.
            if (sender != null && scheduleTask) {

                this.timer = new Timer();

                this.timer.scheduleAtFixedRate(this, 5000, milliHours * intervalMinutes * 60);
            }

        } catch (Exception e) {
        }

    }

    @Override
    public void run() {
        try {
            if (this.sender.canSend() && ServiceFactory.getLicenseService() != null
                    && !ServiceFactory.getLicenseService().isCheckUsage()) {
                // Stopping cancels later runs, but the send below still happens for this run.
                stop();
            }
        } catch (Exception pe) {
        }

        this.sender.send();
    }

    public static boolean isRunning() {
        // true once the singleton instance has been created
        return instance != null;
    }

    public static UsageReportTask getInstance() {
        return instance;
    }

    public void stop() {
        cancel();
        this.timer.cancel();
        instance = null;
    }
}
