package coldfusion.s3.consumer;

import coldfusion.s3.request.UploadFileRequest;

/**
 * Fills a file upload (srcFile, validateContentMD5 and the PutObject fields).
 */
public class UploadFileRequestConsumer extends MapConsumer<UploadFileRequest> {
    /**
     * Shared by every upload; the consumer keeps no per-call state.
     */
    private static final UploadFileRequestConsumer instance = new UploadFileRequestConsumer();

    public static UploadFileRequestConsumer getInstance() {
        return instance;
    }
}
