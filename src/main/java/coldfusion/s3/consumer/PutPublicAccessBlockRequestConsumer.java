package coldfusion.s3.consumer;

import software.amazon.awssdk.services.s3.model.PutPublicAccessBlockRequest;

/**
 * Fills a public access block change (publicAccessBlockConfiguration).
 */
public class PutPublicAccessBlockRequestConsumer extends MapConsumer<PutPublicAccessBlockRequest.Builder> {
}
