package coldfusion.s3.consumer;

import coldfusion.s3.request.ParallelFileDownloadRequest;

/**
 * Fills a chunked download (destinationFile, chunkLengthInBytes and the GetObject fields).
 */
public class ParallelFileDownloadConsumer extends MapConsumer<ParallelFileDownloadRequest> {
    /**
     * Shared by every chunked download; the consumer keeps no per-call state.
     */
    private static final ParallelFileDownloadConsumer instance = new ParallelFileDownloadConsumer();

    public static ParallelFileDownloadConsumer getInstance() {
        return instance;
    }
}
