// Stand-in for the host runtime's file tag utilities.
package coldfusion.tagext.io;

import coldfusion.vfs.VFSFileFactory;
import coldfusion.vfs.VFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {
    public static void copyFile(File source, String destination) throws IOException {
        Files.copy(source.toPath(), VFSFileFactory.getFileObject(destination).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public static void bufferCopy(InputStream in, VFile destination) throws IOException {
        destination.getParentFile().mkdirs();
        Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
