package coldfusion.s3.consumer;

import coldfusion.s3.request.FileMultipartUploadRequest;

/**
 * Fills a multipart upload (srcFile, partSize, timeOutInSeconds, validateContentMD5, contentMd5,
 * key, ...).
 */
public class FileMultipartUploadRequestConsumer extends MapConsumer<FileMultipartUploadRequest> {
}
