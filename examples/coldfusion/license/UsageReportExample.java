package coldfusion.license;

import coldfusion.license.UsageAnalytics.UsageReportTask;
import coldfusion.license.UsageAnalytics.utils.GpClassPacker;
import coldfusion.server.ServiceFactory;

import java.io.File;

import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.Field;

/**
 * Does the host's part for usage reporting on the usage folder given as argument: writes the
 * grace-period jar, starts the task, lets it send once and stop, and prints what was packed.
 */
public class UsageReportExample {
    public static void main(String[] args) throws Exception {
        String folder = new File(args[0]).getAbsolutePath();
        File usageJar = new File(folder, "cf-libua.jar");
        // Deleting first means the wait loop below ends only on a jar written by this run.
        usageJar.delete();
        System.setProperty("coldfusion.license.usageDir", folder);
        GpClassPacker.writeGpTimeClass(System.currentTimeMillis(), folder + "/cf-libgp.jar");
        // The host has nothing more to report after this send, so the task stops after its first run.
        ServiceFactory.getLicenseService().setCheckUsage(false);
        UsageReportTask.create(true, 24, "usage", true);
        // The packer removes its temporary folder once the jar is written.
        while (UsageReportTask.isRunning() || !usageJar.exists() || new File(folder, "coldfusion").exists()) {
            Thread.sleep(200);
        }
        // BCEL reads UA.class straight out of the jar without loading it, so the packed constant
        // values can be printed as stored.
        for (Field field : new ClassParser(usageJar.getPath(), "UA.class").parse().getFields()) {
            System.out.println(field.getName() + " = " + field.getConstantValue());
        }
    }
}
