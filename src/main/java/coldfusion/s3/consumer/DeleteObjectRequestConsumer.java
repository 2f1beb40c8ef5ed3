package coldfusion.s3.consumer;

import software.amazon.awssdk.services.s3.model.DeleteObjectRequest;

/**
 * Fills an object deletion (key, versionId, mfa, requestPayer, bypassGovernanceRetention).
 */
public class DeleteObjectRequestConsumer extends MapConsumer<DeleteObjectRequest.Builder> {
    /**
     * Shared by every caller; the consumer keeps no per-call state.
     */
    private static final DeleteObjectRequestConsumer instance = new DeleteObjectRequestConsumer();

    public static DeleteObjectRequestConsumer getInstance() {
        return instance;
    }
}
