package coldfusion.s3.request;

import software.amazon.awssdk.services.s3.model.PutObjectRequest;

/**
 * A file upload: the source file, whether to send its MD5, and the PutObject fields.
 */
public class UploadFileRequest {
    private String srcFile;
    /**
     * When true, the upload carries the file's MD5 so the store can check the bytes it received.
     */
    private boolean validateContentMD5;
    private PutObjectRequest.Builder putObjectRequest = PutObjectRequest.builder();

    public String getSrcFile() {
        return srcFile;
    }

    public boolean isValidateContentMD5() {
        return validateContentMD5;
    }

    public PutObjectRequest.Builder getPutObjectRequest() {
        return putObjectRequest;
    }
}
