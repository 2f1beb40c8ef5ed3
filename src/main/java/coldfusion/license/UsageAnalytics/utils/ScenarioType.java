/*
 * Lists the usage reporting scenarios.
 */
package coldfusion.license.UsageAnalytics.utils;

import com.fasterxml.jackson.annotation.JsonValue;

public enum ScenarioType {

    /**
     * Order matters: CLOUD_ONLINE_HOURLY is written as 0 and FULLY_OFFLINE as 4, so reordering
     * changes the serialized values.
     */
    CLOUD_ONLINE_HOURLY, CLOUD_ONLINE_YEARLY, NON_CLOUD_ONLINE, NON_CLOUD_OFFLINE, FULLY_OFFLINE;

    // Serialized as the enum's ordinal
    @JsonValue
    public int toValue() {
        return ordinal();
    }
}
