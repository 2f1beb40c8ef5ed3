package coldfusion.s3.request;

/**
 * A directory upload: the folder, the key prefix, and whether subfolders are uploaded too.
 */
public class UploadDirectoryS3Request {
    private String srcDirectory;
    private String prefix;
    /**
     * False uploads only the folder's own files: top.txt but not sub/inner.txt. A prefix t/ gives
     * t/top.txt.
     */
    private boolean uploadNestedDirectory;

    public String getSrcDirectory() {
        return srcDirectory;
    }

    public String getPrefix() {
        return prefix;
    }

    public boolean isUploadNestedDirectory() {
        return uploadNestedDirectory;
    }
}
