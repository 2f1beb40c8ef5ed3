package coldfusion.s3.consumer;

import coldfusion.s3.request.DownloadObjectRequest;

/**
 * Fills the read of an object's details or metadata (the GetObject fields).
 */
public class GetObjectDetailConsumer extends MapConsumer<DownloadObjectRequest> {
    /**
     * Shared by every caller; nothing is stored between fills.
     */
    private static final GetObjectDetailConsumer instance = new GetObjectDetailConsumer();

    public static GetObjectDetailConsumer getInstance() {
        return instance;
    }
}
