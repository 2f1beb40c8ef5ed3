package coldfusion.s3.consumer;

import software.amazon.awssdk.services.s3.model.PutObjectAclRequest;

/**
 * Fills an object ACL change (key, acl, versionId, ...).
 */
public class PutObjectAclRequestConsumer extends MapConsumer<PutObjectAclRequest.Builder> {
}
