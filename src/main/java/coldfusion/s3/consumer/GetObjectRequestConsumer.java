package coldfusion.s3.consumer;

import software.amazon.awssdk.services.s3.model.GetObjectRequest;

/**
 * Fills an object read (bucket, key, versionId, range, ifMatch, ...).
 */
public class GetObjectRequestConsumer extends MapConsumer<GetObjectRequest.Builder> {
    /**
     * Shared by all callers; the consumer holds no state between calls.
     */
    private static final GetObjectRequestConsumer instance = new GetObjectRequestConsumer();

    public static GetObjectRequestConsumer getInstance() {
        return instance;
    }
}
