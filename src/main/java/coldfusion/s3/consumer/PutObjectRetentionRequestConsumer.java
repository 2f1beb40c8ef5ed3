package coldfusion.s3.consumer;

import software.amazon.awssdk.services.s3.model.PutObjectRetentionRequest;

/**
 * Fills a retention change (key, retention with mode and retainUntilDate).
 */
public class PutObjectRetentionRequestConsumer extends MapConsumer<PutObjectRetentionRequest.Builder> {
    /**
     * Shared by every caller; nothing is kept from one fill to the next.
     */
    private static final PutObjectRetentionRequestConsumer instance = new PutObjectRetentionRequestConsumer();

    public static PutObjectRetentionRequestConsumer getInstance() {
        return instance;
    }
}
