/*
 * Holds a bucket deletion's flags and per-object deletion settings beside a DeleteBucketRequest
 * builder, which is created empty with each instance; the class exposes getters only.
 */
package coldfusion.s3.request;

import software.amazon.awssdk.services.s3.model.DeleteBucketRequest;

/**
 * A bucket deletion: whether its objects are deleted first, with the settings each object deletion
 * needs.
 */
public class BucketDeleteRequest {
    private boolean forceDelete;
    private String requestPayer;
    /**
     * Boxed, so it stays null when no value is given, unlike forceDelete, which defaults to false.
     */
    private Boolean bypassGovernanceRetention;
    private String mfa;
    private DeleteBucketRequest.Builder deleteBucketRequest = DeleteBucketRequest.builder();

    public boolean isForceDelete() {
        return forceDelete;
    }

    public String getRequestPayer() {
        return requestPayer;
    }

    public Boolean getBypassGovernanceRetention() {
        return bypassGovernanceRetention;
    }

    public String getMfa() {
        return mfa;
    }

    public DeleteBucketRequest.Builder getDeleteBucketRequest() {
        return deleteBucketRequest;
    }
}
