package coldfusion.s3.consumer;

import software.amazon.awssdk.services.s3.model.CreateBucketRequest;

/**
 * Fills a create-bucket request (bucket, acl, objectLockEnabledForBucket, ...).
 */
public class CreateBucketRequestConsumer extends MapConsumer<CreateBucketRequest.Builder> {
}
