/*
 * Generates a class file holding a single long constant, gpTime, and packs it into a new jar.
 * writeGpTimeClass builds the class with BCEL, writes it under a temporary coldfusion folder next
 * to the target jar, then calls zipFiles to write every file in that folder into the jar at
 * cfJarLoc, replacing its content. The static baseDir set by writeGpTimeClass is read by zipFiles
 * for entry timestamps, so zipFiles depends on running after it.
 */
package coldfusion.license.UsageAnalytics.utils;

import coldfusion.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apache.bcel.Constants;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.generic.ClassGen;
import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.FieldGen;
import org.apache.bcel.generic.Type;

public class GpClassPacker {
    private static int BUFFER_SIZE = 10 * 1024;
    private static String baseDir = null;

    public static void writeGpTimeClass(long timeStamp, String cfJarLoc) {

        ClassGen classGen = new ClassGen("coldfusion.license.GP", "java.lang.Object", "GP.java",
                Constants.ACC_PUBLIC, null);

        ConstantPoolGen cpgen = classGen.getConstantPool();

        FieldGen fieldGen = new FieldGen(Constants.ACC_PUBLIC | Constants.ACC_STATIC | Constants.ACC_FINAL, Type.LONG,
                "gpTime", cpgen);

        fieldGen.setInitValue(timeStamp);

        classGen.addField(fieldGen.getField());

        Path jarPath = Paths.get(cfJarLoc);
        // cfJarLoc must name a file inside a directory; that directory becomes baseDir, and both
        // the class output and the sibling cfusion.jar are resolved against it.
        baseDir = jarPath.getParent().toString();
        String gpClasspath = baseDir + "/coldfusion/coldfusion/GP/GP.class";

        JavaClass javaClass = classGen.getJavaClass();

        try {
            javaClass.dump(gpClasspath);
        } catch (IOException e) {
        }

        try {
            File gpFile = new File(baseDir + "/coldfusion/coldfusion/GP");
            File[] files = gpFile.listFiles();
            File dst = new File(cfJarLoc);

            // zipFiles returns true only when no exception occurs, so a missing GP folder, where
            // listFiles returns null, gives false; only on true does the jar get the sibling jar's
            // modification time and the temporary folder get deleted.
            boolean result = zipFiles(dst, files);

            /* If file is created successfully then update date and delete the temp files */
            if (result) {
                dst.setLastModified(new File(baseDir + "/cfusion.jar").lastModified());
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
                // Entries take just the file name, so GP.class lands at the jar root rather than
                // under a package path.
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
