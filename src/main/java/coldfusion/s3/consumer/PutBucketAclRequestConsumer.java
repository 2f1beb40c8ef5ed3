package coldfusion.s3.consumer;

import software.amazon.awssdk.services.s3.model.PutBucketAclRequest;

/**
 * Fills a bucket ACL change (acl, a canned ACL, or accessControlPolicy).
 */
public class PutBucketAclRequestConsumer extends MapConsumer<PutBucketAclRequest.Builder> {
}
