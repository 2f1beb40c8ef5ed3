/*
 * Exercises the bucket-level settings of a bucket reference by calling it through its dynamic
 * invoke dispatch, against an in-memory S3 client. Before each test a fresh service creates a
 * bucket named settings that holds one object, doc.json, with the content v1. Calls go through the
 * static helpers from S3ServiceImplTest: call passes positional arguments and callNamed passes a
 * struct of named ones. Results come back as maps whose keys the assertions read. An S3 failure
 * arrives as an S3APIException wrapping the SDK's S3Exception, and errorCode pulls the error code
 * out of that.
 */
package coldfusion.s3;

import static coldfusion.s3.S3ServiceImplTest.call;
import static coldfusion.s3.S3ServiceImplTest.callNamed;
import static coldfusion.s3.S3ServiceImplTest.struct;
import static org.junit.jupiter.api.Assertions.*;

import coldfusion.cloud.aws.AWSCredential;
import coldfusion.cloud.exception.ValidationException;
import coldfusion.s3.exception.S3APIException;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import software.amazon.awssdk.services.s3.model.S3Exception;

class BucketSettingsTest {
    /**
     * The bucket under test, replaced before every test. It is held as Object because the tests
     * only reach it through the Invokable and NamedInvokable casts inside call and callNamed.
     */
    Object bucket;

    @BeforeEach
    void bucket() throws Throwable {
        // A new client and service for each test, so versioning, rules or tags set by one test
        // never show up in another.
        S3ServiceImpl service = new S3ServiceImpl(new InMemoryS3Client(), new AWSCredential("TESTKEYID", "test-secret", "us-east-1"));
        // The true flag creates the bucket when it is missing; S3ServiceImplTest shows that the
        // same lookup without the flag throws a ValidationException.
        bucket = call(service, "bucket", "settings", true);
        // doc.json is written before versioning is enabled, which is why listAllVersions later
        // reports this copy's version id as the string null.
        call(bucket, "uploadObject", struct("key", "doc.json", "object", "v1"));
    }

    /**
     * Only valid when the cause is an S3Exception; any other cause makes the cast throw a
     * ClassCastException.
     */
    private static String errorCode(S3APIException e) {
        return ((S3Exception) e.getCause()).awsErrorDetails().errorCode();
    }

    /**
     * Invokes the method on the bucket with positional arguments and casts the result to a Map.
     * Tests use call directly where the result is not needed.
     */
    private Map get(String method, Object... args) throws Throwable {
        return (Map) call(bucket, method, args);
    }

    /**
     * Pulls one key out of each struct in a list result and keeps the order, so for example the
     * ids of the rules can be compared as a plain list. A struct without the key contributes null.
     */
    private static List<Object> values(Object list, String key) {
        return ((List<Map>) list).stream().map(m -> m.get(key)).collect(Collectors.toList());
    }

    @Test
    void bucketPolicy() throws Throwable {
        String policy = "{\"Version\":\"2012-10-17\",\"Statement\":[{\"Effect\":\"Allow\",\"Principal\":\"*\",\"Action\":\"s3:GetObject\"}]}";
        call(bucket, "putPolicy", struct("policy", policy));
        assertEquals(policy, get("getPolicies").get("policy"));
        call(bucket, "deletePolicies");
        // Once deletePolicies has run, getPolicies does not return an empty result; it fails with
        // the S3 error code NoSuchBucketPolicy.
        assertEquals("NoSuchBucketPolicy", errorCode(assertThrows(S3APIException.class, () -> call(bucket, "getPolicies"))));
    }

    @Test
    void versioning() throws Throwable {
        // A bucket that has never had versioning already reports SUSPENDED.
        assertEquals("SUSPENDED", get("getVersioningStatus").get("versionStatus"));
        call(bucket, "enableVersioning");
        assertEquals("ENABLED", get("getVersioningStatus").get("versionStatus"));
        // Uploading doc.json again after enabling versioning returns a fresh version id and keeps
        // the earlier v1 copy.
        String versionId = (String) get("uploadObject", struct("key", "doc.json", "object", "v2")).get("versionId");
        assertNotNull(versionId);
        // Versions are listed newest first: the id of the v2 upload, then the v1 copy written
        // before versioning, whose id is the string null.
        assertEquals(List.of(versionId, "null"), values(get("listAllVersions").get("response"), "versionId"));

        // suspendVersioning takes its settings as a named struct. MFA delete is given as Disabled
        // and is read back in upper case as DISABLED.
        callNamed(bucket, "suspendVersioning", struct("suspendVersioningRequest", struct("mfaDelete", "Disabled", "mfa", "SERIAL 123456")));
        assertEquals("SUSPENDED", get("getVersioningStatus").get("versionStatus"));
        assertEquals("DISABLED", get("getVersioningStatus").get("mfaDelete"));
    }

    @Test
    void lifecycleRules() throws Throwable {
        // A bucket with no lifecycle rules gives an empty list, not an error.
        assertEquals(List.of(), get("getRules").get("rules"));
        call(bucket, "appendRules", struct("rules", List.of(struct("id", "first", "status", "Enabled", "filter", struct("prefix", "a/"),
                "expiration", struct("days", 7)))));
        assertEquals(List.of("first"), values(get("getRules").get("rules"), "id"));

        // setRules replaces the whole set: afterwards first is gone and the rules are expire and
        // archive, in the order given.
        call(bucket, "setRules", struct("rules", List.of(
                struct("id", "expire", "status", "Enabled", "filter", struct("prefix", "logs/"), "expiration", struct("days", 30)),
                struct("id", "archive", "status", "Enabled", "filter", struct("prefix", ""),
                        "transitions", List.of(struct("days", 60, "storageClass", "GLACIER"))))));
        List<Map> rules = (List<Map>) get("getRules").get("rules");
        assertEquals(List.of("expire", "archive"), values(rules, "id"));
        // The days value comes back as the Integer 30, so comparing it with an int literal holds.
        assertEquals(30, ((Map) rules.get(0).get("expiration")).get("days"));
        assertEquals("GLACIER", ((List<Map>) rules.get(1).get("transitions")).get(0).get("storageClass"));

        // appendRules keeps the two existing rules and adds third after them, even though third is
        // Disabled.
        call(bucket, "appendRules", struct("rules", List.of(struct("id", "third", "status", "Disabled", "filter", struct("prefix", "t/"),
                "expiration", struct("days", 1)))));
        assertEquals(List.of("expire", "archive", "third"), values(get("getRules").get("rules"), "id"));
        call(bucket, "deleteRules");
        assertEquals(List.of(), get("getRules").get("rules"));
        // A non-numeric days value is refused with a ValidationException whose message names the
        // days field.
        ValidationException invalid = assertThrows(ValidationException.class,
                () -> call(bucket, "setRules", struct("rules", List.of(struct("expiration", struct("days", "soon"))))));
        assertEquals("The value of days is not valid.", invalid.getMessage());
    }

    @Test
    void objectTags() throws Throwable {
        call(bucket, "addTags", struct("key", "doc.json", "tags", List.of(struct("key", "team", "value", "a"), struct("key", "env", "value", "dev"))));
        assertEquals(List.of("team", "env"), values(get("getTagObjects", "doc.json").get("tagSet"), "key"));
        // A second addTags call replaces the whole tag set instead of merging into it: team
        // disappears and only env with the value prod remains.
        call(bucket, "addTags", struct("key", "doc.json", "tags", List.of(struct("key", "env", "value", "prod"))));
        assertEquals(List.of("prod"), values(get("getTagObjects", "doc.json").get("tagSet"), "value"));

        call(bucket, "enableVersioning");
        // With versioning on, each upload of v.json gets its own version id; first holds the older
        // one.
        String first = (String) get("uploadObject", struct("key", "v.json", "object", 1)).get("versionId");
        get("uploadObject", struct("key", "v.json", "object", 2));
        // Giving a versionId tags only that version. A lookup without a version id reads the
        // latest version, which has no tags.
        call(bucket, "addTags", struct("key", "v.json", "versionId", first, "tags", List.of(struct("key", "old", "value", "yes"))));
        assertEquals(List.of("old"), values(get("getTagObjects", "v.json", first).get("tagSet"), "key"));
        assertEquals(List.of(), get("getTagObjects", "v.json").get("tagSet"));
    }

    @Test
    void objectLock() throws Throwable {
        // A bucket that has never had object lock configured fails with the S3 error code
        // ObjectLockConfigurationNotFoundError.
        assertEquals("ObjectLockConfigurationNotFoundError", errorCode(assertThrows(S3APIException.class, () -> call(bucket, "getObjectLockConfiguration"))));
        assertEquals("Success", get("putObjectLockConfiguration", struct("objectLockConfiguration", struct("objectLockEnabled", "Enabled"))).get("status"));
        // Setting both days and years in the default retention is refused. The message sits on the
        // cause, not on the S3APIException itself.
        S3APIException both = assertThrows(S3APIException.class, () -> call(bucket, "putObjectLockConfiguration", struct("objectLockConfiguration",
                struct("objectLockEnabled", "Enabled", "rule", struct("defaultRetention", struct("mode", "GOVERNANCE", "days", 1, "years", 1))))));
        assertEquals("The default retention takes either days or years, not both.", both.getCause().getMessage());
        call(bucket, "putObjectLockConfiguration", struct("objectLockConfiguration",
                struct("objectLockEnabled", "Enabled", "rule", struct("defaultRetention", struct("mode", "GOVERNANCE", "days", 1)))));
        Map configuration = (Map) get("getObjectLockConfiguration").get("objectLockConfiguration");
        // Only the keys that were given come back, so years is absent from the retention map.
        assertEquals(Map.of("mode", "GOVERNANCE", "days", 1), ((Map) configuration.get("rule")).get("defaultRetention"));

        call(bucket, "acquireRetentionLock", struct("key", "doc.json", "retention", struct("mode", "COMPLIANCE", "retainUntilDate", "2030-01-01T00:00:00Z")));
        Map retention = get("getRetentionLock", struct("key", "doc.json"));
        assertEquals(List.of("COMPLIANCE", "2030-01-01T00:00:00Z"), List.of(retention.get("mode"), retention.get("retainUntilDate")));
        // No legal hold has been set on doc.json yet, so reading one fails; after acquireLegalHold
        // it reads ON.
        assertThrows(S3APIException.class, () -> call(bucket, "getLegalHold", struct("key", "doc.json")));
        call(bucket, "acquireLegalHold", struct("key", "doc.json", "legalHold", struct("status", "ON")));
        assertEquals("ON", get("getLegalHold", struct("key", "doc.json")).get("legalHold"));
    }

    @Test
    void aclsAccessBlockAndRequesterPays() throws Throwable {
        call(bucket, "putBucketAcl", struct("acl", "public-read"));
        // The canned ACL public-read gives two grants in this order: FULL_CONTROL, then READ. The
        // object's public-read-write ACL adds WRITE.
        assertEquals(List.of("FULL_CONTROL", "READ"), values(get("getBucketAcl").get("grants"), "permission"));
        call(bucket, "putObjectAcl", struct("key", "doc.json", "acl", "public-read-write"));
        assertEquals(List.of("FULL_CONTROL", "READ", "WRITE"), values(get("getObjectAcl", "doc.json").get("grants"), "permission"));

        // The four flags mix true and false, so the exact-map check below would catch a flag that
        // was swapped, defaulted, or left out.
        call(bucket, "putSecurityAccessBlock", struct("publicAccessBlockConfiguration",
                struct("blockPublicAcls", true, "ignorePublicAcls", true, "blockPublicPolicy", false, "restrictPublicBuckets", true)));
        assertEquals(Map.of("blockPublicAcls", true, "ignorePublicAcls", true, "blockPublicPolicy", false, "restrictPublicBuckets", true),
                get("getSecurityAccessBlock"));

        // Requester pays switches the payer between REQUESTER and BUCKET_OWNER.
        call(bucket, "enableRequesterPay");
        assertEquals("REQUESTER", get("getRequesterPayStatus").get("payer"));
        call(bucket, "disableRequesterPay");
        assertEquals("BUCKET_OWNER", get("getRequesterPayStatus").get("payer"));
    }
}
