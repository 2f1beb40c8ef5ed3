/*
 * Reads the gpTime constant back out of a GP.class entry inside a jar. The jar is either the given
 * path or, when none is given, the first file in cfJarPath whose name contains cf-libgp; any
 * failure along the way yields 0.
 */
package coldfusion.license.UsageAnalytics.utils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;

import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.ConstantValue;
import org.apache.bcel.classfile.Field;
import org.apache.bcel.classfile.JavaClass;

public class GpTimeReader {

    public long readGpTime(String cfJarPath, String gpFilePath) {
        File jarDirectory = new File(cfJarPath);

        String cfPathForFile = null;

        ConstantValue classFieldValue = null;

        try {
            // Without an explicit path, look for a cf-libgp file in the directory
            if (gpFilePath == null) {
                File[] matchFiles = jarDirectory.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File d, String name) {
                        if (name.contains("cf-libgp")) {
                            return true;
                        }

                        return false;
                    }
                });

                // File.listFiles gives no guaranteed order, so with several matches the chosen
                // file may vary.
                if (matchFiles != null && matchFiles.length > 0) {
                    cfPathForFile = matchFiles[0].toString();
                }
            } else if (gpFilePath != null && gpFilePath.length() > 0) {
                cfPathForFile = gpFilePath;
            }

            InputStream classInput = null;

            JavaClass gpClass = new ClassParser(cfPathForFile, "GP.class").parse();

            Field[] gpFields = gpClass.getFields();

            for (int i = 0; i < gpFields.length; i++) {

                // Any field whose name contains gpTime matches and the last such field wins; with
                // none, the value stays null and the read ends in 0.
                if (gpFields[i].getName().contains("gpTime")) {
                    classFieldValue = gpFields[i].getConstantValue();
                }
            }

            return Long.parseLong(classFieldValue.toString());

        } catch (NumberFormatException nme) {
            return 0;
        } catch (IOException ioE) {
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
