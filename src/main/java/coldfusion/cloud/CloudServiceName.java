package coldfusion.cloud;

/**
 * The cloud services that script code reaches; the name tags monitoring events.
 */
public enum CloudServiceName {
	/**
	 * The only service listed, so it is the only tag monitoring events can carry.
	 */
	S3
}
