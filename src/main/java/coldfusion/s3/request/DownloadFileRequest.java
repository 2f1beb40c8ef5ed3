package coldfusion.s3.request;

import software.amazon.awssdk.services.s3.model.GetObjectRequest;

/**
 * A download to a file: the destination path and the GetObject fields.
 */
public class DownloadFileRequest {
    private String destinationFile;
    /**
     * Filled from the same struct as destinationFile, so bucket and key sit beside it.
     */
    private GetObjectRequest.Builder objectRequest = GetObjectRequest.builder();

    public String getDestinationFile() {
        return destinationFile;
    }

    public GetObjectRequest.Builder getObjectRequest() {
        return objectRequest;
    }
}
