package coldfusion.s3.request;

import software.amazon.awssdk.services.s3.model.CreateMultipartUploadRequest;

/**
 * A file uploaded in parts: part size (32 MiB unless given), the wait for each part (five minutes
 * unless given), MD5 settings, and the CreateMultipartUpload fields.
 */
public class FileMultipartUploadRequest {
    private String srcFile;
    /**
     * Boxed, so it stays null when not given; a number with a fraction is truncated.
     */
    private Integer partSize;
    /**
     * 300 holds unless the struct sets timeOutInSeconds; text such as "600" is parsed.
     */
    private long timeOutInSeconds = 300;
    private boolean validateContentMD5;
    private String contentMd5;
    /**
     * Must stay non-null; the key and other CreateMultipartUpload fields are filled into it.
     */
    private CreateMultipartUploadRequest.Builder partUploadRequest = CreateMultipartUploadRequest.builder();

    public String getSrcFile() {
        return srcFile;
    }

    public Integer getPartSize() {
        return partSize;
    }

    public long getTimeOutInSeconds() {
        return timeOutInSeconds;
    }

    public boolean isValidateContentMD5() {
        return validateContentMD5;
    }

    public String getContentMd5() {
        return contentMd5;
    }

    public CreateMultipartUploadRequest.Builder getPartUploadRequest() {
        return partUploadRequest;
    }
}
