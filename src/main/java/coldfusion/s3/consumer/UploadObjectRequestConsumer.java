package coldfusion.s3.consumer;

import coldfusion.s3.request.UploadObjectRequest;

/**
 * Fills a value upload (object, type, useCustomSerializer, validateContentMD5 and the PutObject
 * fields).
 */
public class UploadObjectRequestConsumer extends MapConsumer<UploadObjectRequest> {
    /**
     * One instance serves all value uploads; nothing is stored between calls.
     */
    private static final UploadObjectRequestConsumer instance = new UploadObjectRequestConsumer();

    public static UploadObjectRequestConsumer getInstance() {
        return instance;
    }
}
