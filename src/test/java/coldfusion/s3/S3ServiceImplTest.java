/*
 * Tests the service-level entry points: finding, creating, listing and deleting buckets and roots,
 * presigned URLs, and how argument dispatch fails. It calls the service dynamically against an
 * in-memory client. It also provides the static helpers struct, call and callNamed that
 * BucketSettingsTest imports.
 */
package coldfusion.s3;

import static org.junit.jupiter.api.Assertions.*;

import coldfusion.cloud.aws.AWSCredential;
import coldfusion.cloud.exception.ValidationException;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.Invokable;
import coldfusion.runtime.NamedInvokable;
import coldfusion.runtime.Struct;
import coldfusion.s3.exception.S3APIException;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import software.amazon.awssdk.services.s3.model.BucketAlreadyOwnedByYouException;
import software.amazon.awssdk.services.s3.model.S3Exception;

class S3ServiceImplTest {
    /**
     * JUnit creates a new test instance for each test method by default, so each test starts with
     * an empty client and no buckets.
     */
    final S3ServiceImpl service = new S3ServiceImpl(new InMemoryS3Client(), new AWSCredential("TESTKEYID", "test-secret", "us-east-1"));

    /**
     * Builds a Struct from alternating keys and values; for example, struct("key", "a.json",
     * "object", "first") gives two entries. An odd number of arguments makes the loop read past
     * the array and throw ArrayIndexOutOfBoundsException.
     */
    static Struct struct(Object... keysAndValues) {
        Struct struct = new Struct();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            struct.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return struct;
    }

    /**
     * The target must implement Invokable or the cast throws a ClassCastException. The method's
     * own exceptions propagate unchanged, which lets assertThrows check their types.
     */
    static Object call(Object target, String method, Object... args) throws Throwable {
        return ((Invokable) target).invoke(method, args, null);
    }

    /**
     * Named-argument form: the map's keys are parameter names such as bucketName or
     * createIfNotExists.
     */
    static Object callNamed(Object target, String method, Map args) throws Throwable {
        return ((NamedInvokable) target).invoke(method, args, null);
    }

    /**
     * The names of all buckets from listAll, in the order the service returns them; the tests
     * expect creation order.
     */
    private List<Object> bucketNames() throws Throwable {
        return ((List<Map>) call(service, "listAll")).stream().map(b -> b.get("name")).collect(Collectors.toList());
    }

    @Test
    void bucketsAreFoundCreatedAndListed() throws Throwable {
        // Looking up a missing bucket without the create flag fails with a ValidationException,
        // not an S3 error.
        ValidationException missing = assertThrows(ValidationException.class, () -> call(service, "bucket", "photos"));
        assertEquals("The bucket does not exist.", missing.getMessage());

        // The create flag also accepts the string yes. Once photos exists, lookups without the
        // flag succeed, in positional, named and struct form.
        assertInstanceOf(BucketReference.class, call(service, "bucket", "photos", "yes"));
        assertInstanceOf(BucketReference.class, call(service, "bucket", "photos"));
        assertInstanceOf(BucketReference.class, callNamed(service, "bucket", struct("bucketName", "photos", "createIfNotExists", false)));
        assertInstanceOf(BucketReference.class, call(service, "bucket", struct("bucket", "photos")));
        assertInstanceOf(BucketReference.class, call(service, "createBucket", struct("bucket", "docs")));
        // Creating a bucket that already exists fails with a generic message, and the SDK's
        // BucketAlreadyOwnedByYouException is kept as the cause.
        S3APIException exists = assertThrows(S3APIException.class, () -> call(service, "createBucket", struct("bucket", "docs")));
        assertEquals("The bucket could not be created.", exists.getMessage());
        assertInstanceOf(BucketAlreadyOwnedByYouException.class, exists.getCause());

        // Only photos and docs exist: the repeated lookups and the failed create added nothing.
        assertEquals(List.of("photos", "docs"), bucketNames());
    }

    @Test
    void rootsWrapBuckets() throws Throwable {
        // root follows the same create-or-fail rules as bucket but returns a
        // BucketAsRootReference; its named form uses rootName.
        assertThrows(ValidationException.class, () -> call(service, "root", "site"));
        assertInstanceOf(BucketAsRootReference.class, call(service, "root", "site", true));
        assertInstanceOf(BucketAsRootReference.class, callNamed(service, "root", struct("rootName", "site")));
        assertInstanceOf(BucketAsRootReference.class, call(service, "createRoot", struct("bucket", "archive")));
        assertThrows(S3APIException.class, () -> call(service, "createRoot", struct("bucket", "archive")));
        // Roots are ordinary buckets, so they appear in listAll.
        assertEquals(List.of("site", "archive"), bucketNames());
    }

    @Test
    void deleteRefusesABucketWithObjectsUnlessForced() throws Throwable {
        Object bucket = call(service, "bucket", "logs", true);
        call(bucket, "uploadObject", struct("key", "a.json", "object", "first"));
        call(bucket, "uploadObject", struct("key", "b.json", "object", "second"));
        // Versioning is enabled before a.json is deleted, so a.json's versions remain, and b.json
        // is still present as well.
        call(bucket, "enableVersioning");
        call(bucket, "delete", "a.json");

        // A plain delete of a bucket that is not empty fails with the S3 error code
        // BucketNotEmpty.
        S3APIException notEmpty = assertThrows(S3APIException.class, () -> call(service, "delete", "logs"));
        assertEquals("BucketNotEmpty", ((S3Exception) notEmpty.getCause()).awsErrorDetails().errorCode());
        // With forceDelete the bucket is deleted despite its objects and versions, and no buckets
        // remain.
        assertEquals("Success", ((Map) call(service, "delete", struct("bucket", "logs", "forceDelete", true))).get("status"));
        assertEquals(List.of(), bucketNames());

        // An empty bucket needs no force flag, and this also works in named form.
        call(service, "bucket", "empty", true);
        assertEquals("Success", ((Map) callNamed(service, "delete", struct("bucket", "empty"))).get("status"));
    }

    @Test
    void presignedUrlAndDispatchErrors() throws Throwable {
        // Presigning needs no existing bucket: photos was never created in this test's service.
        // The URL puts the bucket in the host name, carries the credential's access key id, and
        // the method is GET.
        Map presigned = (Map) call(service, "getPreSignedUrl", struct("bucket", "photos", "key", "cat.jpg"));
        assertTrue(((String) presigned.get("url")).startsWith("https://photos.s3.amazonaws.com/cat.jpg?"));
        assertTrue(((String) presigned.get("url")).contains("X-Amz-Credential=TESTKEYID"));
        assertEquals("GET", presigned.get("method"));

        // An unknown method name, an argument to the no-argument listAll, and a named bucket call
        // with no name all fail with UnsupportedBaseTypeException rather than a validation error.
        assertThrows(CfJspPage.UnsupportedBaseTypeException.class, () -> call(service, "rename", "photos"));
        assertThrows(CfJspPage.UnsupportedBaseTypeException.class, () -> call(service, "listAll", "photos"));
        assertThrows(CfJspPage.UnsupportedBaseTypeException.class, () -> callNamed(service, "bucket", struct()));
    }
}
