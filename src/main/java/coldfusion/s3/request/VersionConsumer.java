package coldfusion.s3.request;

import coldfusion.s3.consumer.MapConsumer;

/**
 * Fills the MFA settings of a versioning change from the script's struct.
 */
public class VersionConsumer extends MapConsumer<ObjectVersioning> {
}
