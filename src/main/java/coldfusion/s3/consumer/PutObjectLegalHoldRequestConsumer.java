package coldfusion.s3.consumer;

import software.amazon.awssdk.services.s3.model.PutObjectLegalHoldRequest;

/**
 * Fills a legal hold change (key, legalHold with its status ON or OFF).
 */
public class PutObjectLegalHoldRequestConsumer extends MapConsumer<PutObjectLegalHoldRequest.Builder> {
    /**
     * One instance serves all callers; nothing is kept from one fill to the next.
     */
    private static final PutObjectLegalHoldRequestConsumer instance = new PutObjectLegalHoldRequestConsumer();

    public static PutObjectLegalHoldRequestConsumer getInstance() {
        return instance;
    }
}
