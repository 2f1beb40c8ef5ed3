package coldfusion.s3.consumer;

import software.amazon.awssdk.services.s3.model.BucketLifecycleConfiguration;

/**
 * Fills a lifecycle configuration from the key rules, a list of rule structs.
 */
public class BucketLifecycleConfigurationConsumer extends MapConsumer<BucketLifecycleConfiguration.Builder> {
}
