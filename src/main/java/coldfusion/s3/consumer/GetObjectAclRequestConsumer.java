/*
 * Fills an SDK request for reading an object's ACL from a script's struct by the shared
 * MapConsumer rules, through one shared instance.
 */
package coldfusion.s3.consumer;

import software.amazon.awssdk.services.s3.model.GetObjectAclRequest;

/**
 * Fills an object ACL read (key, versionId).
 */
public class GetObjectAclRequestConsumer extends MapConsumer<GetObjectAclRequest.Builder> {
    private static final GetObjectAclRequestConsumer instance = new GetObjectAclRequestConsumer();

    public static GetObjectAclRequestConsumer getInstance() {
        return instance;
    }
}
