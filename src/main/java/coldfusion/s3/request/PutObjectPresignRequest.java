package coldfusion.s3.request;

import java.time.Duration;

import software.amazon.awssdk.services.s3.model.PutObjectRequest;

/**
 * A presigned PUT: how long the URL is valid, and the PutObject fields.
 */
public class PutObjectPresignRequest {
    /**
     * Validity of the URL; a duration of 120 shows up in it as X-Amz-Expires=120.
     */
    private Duration duration;
    private PutObjectRequest.Builder putObjectRequest = PutObjectRequest.builder();

    public Duration getDuration() {
        return duration;
    }

    public PutObjectRequest.Builder getPutObjectRequest() {
        return putObjectRequest;
    }
}
