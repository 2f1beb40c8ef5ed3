/*
 * Provides one shared consumer, reached through getInstance, that fills a
 * PutObjectLockConfigurationRequest builder using the map-filling behaviour it inherits from
 * MapConsumer.
 */
package coldfusion.s3.consumer;

import software.amazon.awssdk.services.s3.model.PutObjectLockConfigurationRequest;

/**
 * Fills an object lock configuration change (objectLockConfiguration with its rule).
 */
public class PutObjectLockConfigurationRequestConsumer extends MapConsumer<PutObjectLockConfigurationRequest.Builder> {
    private static final PutObjectLockConfigurationRequestConsumer instance = new PutObjectLockConfigurationRequestConsumer();

    public static PutObjectLockConfigurationRequestConsumer getInstance() {
        return instance;
    }
}
