package coldfusion.cloud.aws;

/**
 * The key pair and region that a service signs its requests with.
 */
public class AWSCredential {
	private final String accessKeyId;
	private final String secretAccessKey;
	private final String region;

	/**
	 * Values are stored without checks; region travels with the key pair because requests are
	 * signed with all three.
	 */
	public AWSCredential(String accessKeyId, String secretAccessKey, String region) {
		this.accessKeyId = accessKeyId;
		this.secretAccessKey = secretAccessKey;
		this.region = region;
	}

	public String getAccessKeyId() {
		return accessKeyId;
	}

	public String getSecretAccessKey() {
		return secretAccessKey;
	}

	public String getRegion() {
		return region;
	}
}
