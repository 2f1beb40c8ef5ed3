/*
 * Generates a class file holding a long seqNo constant and one string constant per log entry, then
 * packs it into a new jar. writeUaClass builds the class with BCEL, writes it under a temporary
 * coldfusion folder inside cfPath, and calls zipFiles to write every file in that folder into the
 * jar at cfJarLoc, replacing its content. The static baseDir set by writeUaClass is read by
 * zipFiles for entry timestamps, so zipFiles relies on it being set first.
 */
package coldfusion.license.UsageAnalytics.utils;

import coldfusion.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apache.bcel.Constants;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.generic.ClassGen;
import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.FieldGen;
import org.apache.bcel.generic.Type;

public class UaClassPacker {
    private static int BUFFER_SIZE = 10 * 1024;
    private static String baseDir = null;

    protected static void writeUaClass(long gpTime, String[] UALogs, String cfPath, String cfJarLoc) {

        ClassGen classGen = new ClassGen("coldfusion.license.UsageAnalytics.utils.UA",
                "java.lang.Object", "UA.java", Constants.ACC_PUBLIC, null);

        ConstantPoolGen cpgen = classGen.getConstantPool();

        FieldGen fieldGen = new FieldGen(Constants.ACC_PUBLIC | Constants.ACC_STATIC | Constants.ACC_FINAL, Type.LONG,
                "seqNo", cpgen);

        fieldGen.setInitValue(gpTime);

        classGen.addField(fieldGen.getField());

        // One field per log entry, named by its index: two entries give fields 0Logs and 1Logs
        // next to seqNo.
        for (int i = 0; i < UALogs.length; i++) {
            FieldGen logFieldGen = new FieldGen(Constants.ACC_PUBLIC | Constants.ACC_STATIC | Constants.ACC_FINAL,
                    Type.STRING, (i + "Logs"), cpgen);

            logFieldGen.setInitValue(UALogs[i]);

            classGen.addField(logFieldGen.getField());
        }

        // Unlike GpClassPacker, cfPath itself is the base directory, not the parent of the jar
        // path.
        baseDir = cfPath;
        String uaClasspath = baseDir + "/coldfusion/coldfusion/cfUA/UA.class";

        JavaClass javaClass = classGen.getJavaClass();

        try {
            javaClass.dump(uaClasspath);
        } catch (IOException e) {
        }

        try {
            File uaFile = new File(baseDir + "/coldfusion/coldfusion/cfUA");
            File[] files = uaFile.listFiles();
            File dst = new File(cfJarLoc);

            // The jar's date is synced and the temporary folder deleted only when zipFiles ran
            // without an exception; a missing cfUA folder makes listFiles return null and the
            // result false.
            boolean result = zipFiles(dst, files);

            /* If file is created successfully then update date and delete the temp files */
            if (result) {
                dst.setLastModified(new File(baseDir + File.separator + "cfusion.jar").lastModified());
                FileUtils.deleteDirectoryRecusrively(baseDir + "/coldfusion");
            }
        } catch (Exception e) {

        }
    }

    protected static boolean zipFiles(File destFile, File[] files) {
        int result = 0;

        try {
            byte buffer[] = new byte[BUFFER_SIZE];

            FileOutputStream fos = new FileOutputStream(destFile);

            JarOutputStream zos = new JarOutputStream(fos, new Manifest());

            for (int i = 0; i < files.length; i++) {
                if (files[i] == null || !files[i].exists() || files[i].isDirectory()) {
                    continue;
                }
                // Entries take just the file name, so UA.class sits at the jar root, each stamped
                // with the sibling cfusion.jar's modification time.
                JarEntry ze = new JarEntry(files[i].getName());
                ze.setTime(new File(baseDir + "/cfusion.jar").lastModified());
                zos.putNextEntry(ze);
                FileInputStream in = new FileInputStream(files[i]);
                int len;
                while ((len = in.read(buffer, 0, buffer.length)) > 0) {
                    zos.write(buffer, 0, len);
                }
                in.close();
            }

            zos.close();

            fos.close();
        } catch (Exception e) {
            result++;
        }

        if (result == 0) {
            return true;
        } else {
            return false;
        }

    }
}
