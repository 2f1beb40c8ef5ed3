package coldfusion.s3.consumer;

import coldfusion.runtime.Struct;

import software.amazon.awssdk.services.s3.model.GetObjectTaggingRequest;
import software.amazon.awssdk.services.s3.model.GetObjectTaggingResponse;

/**
 * Fills an object tag read (key, versionId), and turns the answer into a struct: tagSet, a list of
 * key and value structs, and versionId.
 */
public class GetObjectTaggingRequestConsumer extends MapConsumer<GetObjectTaggingRequest.Builder> {
    private static final GetObjectTaggingRequestConsumer instance = new GetObjectTaggingRequestConsumer();

    public static GetObjectTaggingRequestConsumer getInstance() {
        return instance;
    }

    /**
     * The cast holds because an SDK model always becomes a Struct; members the response leaves
     * unset are left out of it.
     */
    public Struct getObjectTagging(GetObjectTaggingResponse response) {
        return (Struct) toScriptValue(response);
    }
}
