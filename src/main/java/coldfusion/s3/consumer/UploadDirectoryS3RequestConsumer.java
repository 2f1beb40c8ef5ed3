package coldfusion.s3.consumer;

import coldfusion.s3.request.UploadDirectoryS3Request;

/**
 * Fills a directory upload (srcDirectory, prefix, uploadNestedDirectory).
 */
public class UploadDirectoryS3RequestConsumer extends MapConsumer<UploadDirectoryS3Request> {
}
