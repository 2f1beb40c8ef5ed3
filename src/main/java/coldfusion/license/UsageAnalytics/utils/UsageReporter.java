/*
 * Gathers the usage log lines from the folder named by a system property and packs them into a jar
 * in that folder, together with the grace-period time read from the same folder. create() returns
 * no reporter when the property is unset, canSend() checks whether there is anything to pack, and
 * send() reads the matching logs in name order and then writes the jar.
 */
package coldfusion.license.UsageAnalytics.utils;

import coldfusion.log.CFLogs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Packs the usage logs of the folder named by the setting coldfusion.license.usageDir into the
 * usage jar cf-libua.jar there, stamped with the grace-period time.
 */
public class UsageReporter {
    public static final String USAGE_DIR = "coldfusion.license.usageDir";
    private static final String UA_JAR = "cf-libua.jar";

    private final File usageDir;
    private final String prefix;
    private final boolean forceSend;

    private UsageReporter(File usageDir, String prefix, boolean forceSend) {
        this.usageDir = usageDir;
        this.prefix = prefix;
        this.forceSend = forceSend;
    }

    /** Returns null when the usage folder is not set. */
    public static UsageReporter create(String prefix, Boolean forceSend) {
        String dir = System.getProperty(USAGE_DIR);
        if (dir == null) {
            // Callers must handle null, since no reporter exists without the property.
            return null;
        }
        // A null forceSend counts as false.
        return new UsageReporter(new File(dir), prefix, Boolean.TRUE.equals(forceSend));
    }

    public boolean canSend() {
        // A forced send packs even when no log matches, which gives a jar with no lines.
        return forceSend || usageLogs().length > 0;
    }

    public void send() {
        List<String> lines = new ArrayList<>();
        try {
            for (File log : usageLogs()) {
                lines.addAll(Files.readAllLines(log.toPath()));
            }
        } catch (IOException e) {
            CFLogs.LICENSINGDATA_LOG.error("Usage logs could not be read", e);
            // Reading stops at the first unreadable log and no jar is written, so only complete
            // sets of lines are packed.
            return;
        }
        String folder = usageDir.getPath();
        long gpTime = new GpTimeReader().readGpTime(folder, null);
        UaClassPacker.writeUaClass(gpTime, lines.toArray(new String[0]), folder, new File(usageDir, UA_JAR).getPath());
        CFLogs.LICENSINGDATA_LOG.info("Usage packed: " + lines.size() + " lines, grace-period time " + gpTime);
    }

    private File[] usageLogs() {
        File[] logs = usageDir.listFiles((d, name) -> name.startsWith(prefix) && name.endsWith(".log"));
        if (logs == null) {
            // listFiles returns null when the folder is missing or unreadable.
            return new File[0];
        }
        Arrays.sort(logs);
        return logs;
    }
}
