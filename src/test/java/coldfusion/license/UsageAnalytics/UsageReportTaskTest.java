/*
 * Runs UsageReportTask against a temporary usage folder and checks the class file it packs. The
 * test writes usage logs and a Gp time class, points the usage folder property at the directory,
 * and turns usage checking off so the task sends once and stops. The after-each hook restores the
 * property, the license service flag and the task's static instance, because these are shared
 * between tests.
 */
package coldfusion.license.UsageAnalytics;

import static org.junit.jupiter.api.Assertions.*;

import coldfusion.license.UsageAnalytics.utils.GpClassPacker;
import coldfusion.server.ServiceFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.JavaClass;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UsageReportTaskTest {
    @TempDir
    Path dir;

    @AfterEach
    void reset() throws Exception {
        System.clearProperty("coldfusion.license.usageDir");
        ServiceFactory.getLicenseService().setCheckUsage(true);
        // Clearing the private static instance by reflection lets the next create start a fresh
        // task.
        var instance = UsageReportTask.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    void sendPacksTheUsageLogsAndStopsWhenUsageIsNoLongerChecked() throws Exception {
        Files.writeString(dir.resolve("usage-1.log"), "first\nsecond\n");
        Files.writeString(dir.resolve("usage-2.log"), "third\n");
        Files.writeString(dir.resolve("other.log"), "not usage\n");
        GpClassPacker.writeGpTimeClass(4242L, dir.resolve("cf-libgp.jar").toString());
        System.setProperty("coldfusion.license.usageDir", dir.toString());
        ServiceFactory.getLicenseService().setCheckUsage(false);

        UsageReportTask task = UsageReportTask.create(true, 1, "usage", false);
        task.run();

        assertFalse(UsageReportTask.isRunning());
        JavaClass ua = new ClassParser(dir.resolve("cf-libua.jar").toString(), "UA.class").parse();
        // The first field, seqNo, holds the Gp time written above. After it comes one field per
        // log line, numbered from 0, across usage-1 and usage-2. other.log adds no field.
        assertEquals("4242", ua.getFields()[0].getConstantValue().toString());
        assertEquals("[seqNo, 0Logs, 1Logs, 2Logs]", java.util.Arrays.toString(
                java.util.Arrays.stream(ua.getFields()).map(f -> f.getName()).toArray()));
        assertEquals("\"third\"", ua.getFields()[3].getConstantValue().toString());
        // Sending creates no coldfusion subfolder in the usage directory.
        assertFalse(new File(dir.toFile(), "coldfusion").exists());
    }

    @Test
    void withoutTheUsageFolderNothingIsScheduled() {
        UsageReportTask task = UsageReportTask.create(true, 1, "usage", true);
        // cancel() answers true only for a task that a timer holds.
        assertFalse(task.cancel());
    }
}
