package coldfusion.s3.consumer;

import coldfusion.s3.request.BucketDeleteRequest;

/**
 * Fills a bucket deletion (bucket, forceDelete, and the settings each object deletion needs).
 */
public class BucketDeleteRequestConsumer extends MapConsumer<BucketDeleteRequest> {
}
