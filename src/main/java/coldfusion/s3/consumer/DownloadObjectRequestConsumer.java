package coldfusion.s3.consumer;

import coldfusion.s3.request.DownloadObjectRequest;

/**
 * Fills a value download (type, useCustomSerializer and the GetObject fields).
 */
public class DownloadObjectRequestConsumer extends MapConsumer<DownloadObjectRequest> {
    /**
     * Shared by every caller; the consumer keeps no state between calls.
     */
    private static final DownloadObjectRequestConsumer instance = new DownloadObjectRequestConsumer();

    public static DownloadObjectRequestConsumer getInstance() {
        return instance;
    }
}
