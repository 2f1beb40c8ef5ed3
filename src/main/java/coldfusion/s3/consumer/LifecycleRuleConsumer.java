package coldfusion.s3.consumer;

import coldfusion.runtime.Struct;

import software.amazon.awssdk.services.s3.model.LifecycleRule;

/**
 * Fills a lifecycle rule (id, status, filter, expiration, transitions, ...), and turns a rule into
 * a struct of the same keys.
 */
public class LifecycleRuleConsumer extends MapConsumer<LifecycleRule.Builder> {
    private static final LifecycleRuleConsumer instance = new LifecycleRuleConsumer();

    public static LifecycleRuleConsumer getInstance() {
        return instance;
    }

    /**
     * An SDK model always converts to a Struct, so the cast holds; unset members are omitted.
     */
    public Struct getRuleStruct(LifecycleRule rule) {
        return (Struct) toScriptValue(rule);
    }
}
