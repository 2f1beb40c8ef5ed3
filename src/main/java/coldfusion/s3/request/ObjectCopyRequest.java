package coldfusion.s3.request;

import software.amazon.awssdk.services.s3.model.CopyObjectRequest;

/**
 * A copy: the source bucket and key, and the CopyObject fields of the destination.
 */
public class ObjectCopyRequest {
    /**
     * Only the source's bucket and key live here; the builder below takes the destination fields.
     */
    private String sourceBucket;
    private String sourceKey;
    private CopyObjectRequest.Builder objectCopyRequest = CopyObjectRequest.builder();

    public String getSourceBucket() {
        return sourceBucket;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public CopyObjectRequest.Builder getObjectCopyRequest() {
        return objectCopyRequest;
    }
}
