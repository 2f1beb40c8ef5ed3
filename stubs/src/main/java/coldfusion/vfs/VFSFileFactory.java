// Stand-in for the host's virtual file system: a ram:// path is an in-memory file (VFile), any
// other path a plain File.
package coldfusion.vfs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class VFSFileFactory {
    static final String RAM = "ram://";

    public static File getFileObject(String path) {
        return path.startsWith(RAM) ? new VFile(path) : new File(path);
    }

    public static InputStream getInputStream(File file) throws IOException {
        return new FileInputStream(file);
    }

    public static RandomAccessFile getRandomAccessFile(File file, String mode) throws IOException {
        return new RandomAccessFile(file, mode);
    }
}
