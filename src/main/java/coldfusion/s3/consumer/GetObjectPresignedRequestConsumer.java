package coldfusion.s3.consumer;

import coldfusion.s3.request.GetObjectPresignedRequest;

/**
 * Fills a presigned GET (duration in seconds and the GetObject fields).
 */
public class GetObjectPresignedRequestConsumer extends MapConsumer<GetObjectPresignedRequest> {
    /**
     * One instance serves every presign; the consumer keeps no per-call state.
     */
    private static final GetObjectPresignedRequestConsumer instance = new GetObjectPresignedRequestConsumer();

    public static GetObjectPresignedRequestConsumer getInstance() {
        return instance;
    }
}
