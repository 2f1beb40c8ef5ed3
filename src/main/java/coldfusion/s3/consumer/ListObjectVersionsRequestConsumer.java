package coldfusion.s3.consumer;

import software.amazon.awssdk.services.s3.model.ListObjectVersionsRequest;

/**
 * Fills a version listing (prefix, delimiter, maxKeys, ...).
 */
public class ListObjectVersionsRequestConsumer extends MapConsumer<ListObjectVersionsRequest.Builder> {
}
