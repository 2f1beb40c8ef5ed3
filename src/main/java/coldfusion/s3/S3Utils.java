/*
 * Turns the service's own credential into a credentials provider for the AWS SDK. Only the key
 * pair is used here, and the region is left out.
 */
package coldfusion.s3;

import coldfusion.cloud.aws.AWSCredential;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.AwsCredentialsProvider;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;

public class S3Utils {
    /** A provider that always gives the credential's key pair. */
    public static AwsCredentialsProvider getAWSCredential(AWSCredential credential) {
        return StaticCredentialsProvider.create(
                AwsBasicCredentials.create(credential.getAccessKeyId(), credential.getSecretAccessKey()));
    }
}
