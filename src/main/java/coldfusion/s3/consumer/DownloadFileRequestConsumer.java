package coldfusion.s3.consumer;

import coldfusion.s3.request.DownloadFileRequest;

/**
 * Fills a download to a file (destinationFile and the GetObject fields).
 */
public class DownloadFileRequestConsumer extends MapConsumer<DownloadFileRequest> {
    /**
     * One instance serves all downloads; nothing is kept between calls.
     */
    private static final DownloadFileRequestConsumer instance = new DownloadFileRequestConsumer();

    public static DownloadFileRequestConsumer getInstance() {
        return instance;
    }
}
