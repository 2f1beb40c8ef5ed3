// Stand-in for the host runtime's file utilities.
package coldfusion.util;

import java.io.File;

public class FileUtils {
    public static boolean deleteDirectoryRecusrively(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
