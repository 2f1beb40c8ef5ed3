// Stand-in for the host's in-memory (ram://) file: kept as a file under one temporary folder.
package coldfusion.vfs;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public class VFile extends File {
    private static File root;

    public VFile(String ramPath) {
        super(root(), ramPath.substring(VFSFileFactory.RAM.length()));
    }

    private static synchronized File root() {
        if (root == null) {
            try {
                root = Files.createTempDirectory("ram").toFile();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return root;
    }
}
