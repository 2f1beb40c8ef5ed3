package coldfusion.s3.consumer;

import software.amazon.awssdk.services.s3.model.PutBucketPolicyRequest;

/**
 * Fills a bucket policy change (policy, the policy's JSON text).
 */
public class PutBucketPolicyRequestConsumer extends MapConsumer<PutBucketPolicyRequest.Builder> {
}
