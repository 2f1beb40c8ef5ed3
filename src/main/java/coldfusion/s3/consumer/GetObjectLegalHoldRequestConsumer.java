package coldfusion.s3.consumer;

import software.amazon.awssdk.services.s3.model.GetObjectLegalHoldRequest;

/**
 * Fills a legal hold read (key, versionId).
 */
public class GetObjectLegalHoldRequestConsumer extends MapConsumer<GetObjectLegalHoldRequest.Builder> {
}
