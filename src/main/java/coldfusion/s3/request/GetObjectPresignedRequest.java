package coldfusion.s3.request;

import java.time.Duration;

import software.amazon.awssdk.services.s3.model.GetObjectRequest;

/**
 * A presigned GET: how long the URL is valid, and the GetObject fields.
 */
public class GetObjectPresignedRequest {
    /**
     * Given in seconds, so 900 becomes fifteen minutes; null when the struct omits it.
     */
    private Duration duration;
    private GetObjectRequest.Builder objectRequest = GetObjectRequest.builder();

    public Duration getDuration() {
        return duration;
    }

    public GetObjectRequest.Builder getObjectRequest() {
        return objectRequest;
    }
}
