package coldfusion.s3.consumer;

import coldfusion.s3.request.ObjectCopyRequest;

/**
 * Fills a copy (sourceBucket, sourceKey, and the destination's CopyObject fields such as key).
 */
public class ObjectCopyRequestConsumer extends MapConsumer<ObjectCopyRequest> {
}
