package coldfusion.s3.consumer;

import coldfusion.runtime.Struct;

import software.amazon.awssdk.services.s3.model.ObjectLockConfiguration;

/**
 * Fills an object lock configuration (objectLockEnabled, rule with its defaultRetention), and
 * turns one into a struct of the same keys.
 */
public class ObjectLockConfigurationConsumer extends MapConsumer<ObjectLockConfiguration.Builder> {
    private static final ObjectLockConfigurationConsumer instance = new ObjectLockConfigurationConsumer();

    public static ObjectLockConfigurationConsumer getInstance() {
        return instance;
    }

    /**
     * The configuration is an SDK model, so toScriptValue gives a Struct; members that are unset
     * get no key.
     */
    public Struct getStruct(ObjectLockConfiguration configuration) {
        return (Struct) toScriptValue(configuration);
    }
}
