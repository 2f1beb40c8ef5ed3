package coldfusion.s3.consumer;

import software.amazon.awssdk.services.s3.model.ListObjectsRequest;

/**
 * Fills an object listing (prefix, delimiter, marker, maxKeys, ...).
 */
public class ListObjectsRequestConsumer extends MapConsumer<ListObjectsRequest.Builder> {
}
