package coldfusion.s3.request;

import software.amazon.awssdk.services.s3.model.GetObjectRequest;

/**
 * A value download: how the stored text is deserialized, and the GetObject fields.
 */
public class DownloadObjectRequest {
    private String type;
    /**
     * A primitive, so it is false when the struct leaves it out.
     */
    private boolean useCustomSerializer;
    /**
     * Must stay non-null: MapConsumer fills it from the same struct as type.
     */
    private GetObjectRequest.Builder objectRequest = GetObjectRequest.builder();

    public String getType() {
        return type;
    }

    public boolean isUseCustomSerializer() {
        return useCustomSerializer;
    }

    public GetObjectRequest.Builder getObjectRequest() {
        return objectRequest;
    }
}
