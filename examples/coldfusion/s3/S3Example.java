package coldfusion.s3;

import coldfusion.cloud.aws.AWSCredential;
import coldfusion.runtime.Struct;

import java.io.File;
import java.util.Map;

/**
 * Does the host's part for the S3 service against the in-memory S3: creates a bucket, uploads the
 * files given as arguments, lists them, downloads the first to a file, presigns a GET of it and
 * force-deletes the bucket, printing each result.
 */
public class S3Example {
    /**
     * Arguments alternate key, value; an odd count throws ArrayIndexOutOfBoundsException on the
     * last key.
     */
    private static Struct struct(Object... keysAndValues) {
        Struct struct = new Struct();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            struct.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return struct;
    }

    public static void main(String[] args) throws Throwable {
        // The presigner signs locally with this made-up key pair; nothing is sent anywhere.
        S3ServiceImpl service = new S3ServiceImpl(new InMemoryS3Client(), new AWSCredential("EXAMPLEKEYID", "example-secret", "us-east-1"));
        // The returned reference carries the per-object calls: upload, list, download.
        BucketReference bucket = (BucketReference) service.invoke("createBucket", new Object[]{struct("bucket", "example-bucket")}, null);
        System.out.println("buckets: " + service.invoke("listAll", new Object[0], null));
        for (String path : args) {
            // Each file is stored under its bare file name, so two paths with the same name share
            // one key.
            System.out.println("upload " + path + ": " + bucket.invoke("uploadFile", new Object[]{path, new File(path).getName()}, null));
        }
        System.out.println("objects: " + bucket.invoke("listAll", new Object[0], null));

        // The first argument's file name is the key it was uploaded under; with no arguments this
        // throws.
        String key = new File(args[0]).getName();
        File downloaded = File.createTempFile("download-", "-" + key);
        // createTempFile creates the file, so it is removed to let the download write it fresh and
        // make the length reflect only the download.
        downloaded.delete();
        System.out.println("download " + key + " to " + downloaded + ": "
                + bucket.invoke("downloadToFile", Map.of("destinationFile", downloaded.getPath(), "key", key), null)
                + ", " + downloaded.length() + " bytes");
        System.out.println("presigned GET: " + service.invoke("getPreSignedUrl", new Object[]{struct("bucket", "example-bucket", "key", key)}, null));
        System.out.println("force delete: " + service.invoke("delete", new Object[]{struct("bucket", "example-bucket", "forceDelete", true)}, null));
        System.out.println("buckets: " + service.invoke("listAll", new Object[0], null));
        downloaded.delete();
        System.exit(0);
    }
}
