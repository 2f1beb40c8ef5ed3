package coldfusion.s3.consumer;

import coldfusion.s3.request.PutObjectPresignRequest;

/**
 * Fills a presigned PUT (duration in seconds and the PutObject fields).
 */
public class PutObjectPresignedRequestConsumer extends MapConsumer<PutObjectPresignRequest> {
    /**
     * One instance serves every presigned PUT; no per-call state is kept.
     */
    private static final PutObjectPresignedRequestConsumer instance = new PutObjectPresignedRequestConsumer();

    public static PutObjectPresignedRequestConsumer getInstance() {
        return instance;
    }
}
