package coldfusion.s3.consumer;

import software.amazon.awssdk.services.s3.model.GetObjectRetentionRequest;

/**
 * Fills a retention read (key, versionId).
 */
public class GetObjectRetentionRequestConsumer extends MapConsumer<GetObjectRetentionRequest.Builder> {
}
