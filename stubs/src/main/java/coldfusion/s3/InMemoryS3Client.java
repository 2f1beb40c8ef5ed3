// Stand-in for the S3 service itself, which cannot be reached here: an S3Client that keeps buckets
// and objects in memory and answers as S3 does, from what was stored.
package coldfusion.s3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import com.fasterxml.jackson.databind.ObjectMapper;

import software.amazon.awssdk.awscore.exception.AwsErrorDetails;
import software.amazon.awssdk.core.exception.SdkClientException;
import software.amazon.awssdk.core.sync.RequestBody;
import software.amazon.awssdk.core.sync.ResponseTransformer;
import software.amazon.awssdk.http.AbortableInputStream;
import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.model.*;
import software.amazon.awssdk.services.s3.paginators.ListObjectVersionsIterable;
import software.amazon.awssdk.services.s3.paginators.ListObjectsV2Iterable;
import software.amazon.awssdk.utils.BinaryUtils;
import software.amazon.awssdk.utils.Md5Utils;

/**
 * Operations this class does not override fall to the S3Client interface defaults, which throw
 * UnsupportedOperationException, whereas the SDK's real client sends every operation to S3.
 */
public class InMemoryS3Client implements S3Client {
    private static final int MINIMUM_PART_SIZE = 5 * 1024 * 1024;
    private static final String ALL_USERS = "http://acs.amazonaws.com/groups/global/AllUsers";
    private static final String AUTHENTICATED_USERS = "http://acs.amazonaws.com/groups/global/AuthenticatedUsers";

    private final Owner owner = Owner.builder().id(UUID.randomUUID().toString().replace("-", "")).displayName("owner").build();
    private final Map<String, MemoryBucket> buckets = new LinkedHashMap<>();

    /** One stored version of a key; one without data is a delete marker. */
    private static class Version {
        final byte[] data;
        final String eTag;
        final String versionId;
        final Instant lastModified = Instant.now();
        final PutObjectRequest head;
        List<Tag> tags = new ArrayList<>();
        ObjectLockRetention retention;
        ObjectLockLegalHold legalHold;
        List<Grant> grants;

        Version(byte[] data, String eTag, String versionId, PutObjectRequest head) {
            this.data = data;
            this.eTag = eTag;
            this.versionId = versionId;
            this.head = head;
        }

        /** The version id S3 reports: none for the null version. */
        String reportedId() {
            return "null".equals(versionId) ? null : versionId;
        }

        String storageClass() {
            return head.storageClassAsString() == null ? "STANDARD" : head.storageClassAsString();
        }
    }

    private static class MemoryBucket {
        final String name;
        final String location;
        final Instant created = Instant.now();
        final Map<String, List<Version>> objects = new TreeMap<>();
        final Map<String, Map<Integer, byte[]>> uploads = new HashMap<>();
        final Map<String, CreateMultipartUploadRequest> uploadRequests = new HashMap<>();
        String versioning;
        String mfaDelete;
        String policy;
        List<LifecycleRule> rules;
        ObjectLockConfiguration lock;
        List<Grant> grants;
        PublicAccessBlockConfiguration accessBlock;
        Payer payer;

        MemoryBucket(String name, String location) {
            this.name = name;
            this.location = location;
        }
    }

    private static AwsErrorDetails details(String code, String message) {
        return AwsErrorDetails.builder().errorCode(code).errorMessage(message).serviceName("S3").build();
    }

    private static S3Exception error(int status, String code, String message) {
        return (S3Exception) S3Exception.builder().statusCode(status).message(message).awsErrorDetails(details(code, message)).build();
    }

    private MemoryBucket bucket(String name) {
        MemoryBucket bucket = buckets.get(name);
        if (bucket == null) {
            String message = "The specified bucket does not exist";
            throw NoSuchBucketException.builder().statusCode(404).message(message).awsErrorDetails(details("NoSuchBucket", message)).build();
        }
        return bucket;
    }

    private Version version(String bucketName, String key, String versionId) {
        List<Version> versions = bucket(bucketName).objects.get(key);
        if (versions == null || (versionId == null && versions.get(versions.size() - 1).data == null)) {
            String message = "The specified key does not exist.";
            throw NoSuchKeyException.builder().statusCode(404).message(message).awsErrorDetails(details("NoSuchKey", message)).build();
        }
        if (versionId == null) {
            return versions.get(versions.size() - 1);
        }
        return versions.stream().filter(v -> v.versionId.equals(versionId)).findFirst()
                .orElseThrow(() -> error(404, "NoSuchVersion", "The specified version does not exist."));
    }

    private static byte[] read(RequestBody body) {
        try (InputStream in = body.contentStreamProvider().newStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void checkDigest(String contentMD5, byte[] data) {
        if (contentMD5 != null && !contentMD5.equals(Md5Utils.md5AsBase64(data))) {
            throw error(400, "BadDigest", "The Content-MD5 you specified did not match what we received.");
        }
    }

    private static String eTag(byte[] data) {
        return "\"" + BinaryUtils.toHex(Md5Utils.computeMD5Hash(data)) + "\"";
    }

    private Version store(MemoryBucket bucket, String key, byte[] data, String eTag, PutObjectRequest head) {
        String versionId = "Enabled".equals(bucket.versioning) ? UUID.randomUUID().toString() : "null";
        List<Version> versions = bucket.objects.computeIfAbsent(key, k -> new ArrayList<>());
        versions.removeIf(v -> v.versionId.equals(versionId));
        Version version = new Version(data, eTag, versionId, head);
        versions.add(version);
        return version;
    }

    private List<Grant> grants(String cannedAcl, AccessControlPolicy policy) {
        if (policy != null) {
            return new ArrayList<>(policy.grants());
        }
        List<Grant> grants = new ArrayList<>();
        grants.add(Grant.builder().grantee(Grantee.builder().type(Type.CANONICAL_USER).id(owner.id()).displayName(owner.displayName()).build())
                .permission(Permission.FULL_CONTROL).build());
        if ("public-read".equals(cannedAcl) || "public-read-write".equals(cannedAcl)) {
            grants.add(groupGrant(ALL_USERS, Permission.READ));
        }
        if ("public-read-write".equals(cannedAcl)) {
            grants.add(groupGrant(ALL_USERS, Permission.WRITE));
        }
        if ("authenticated-read".equals(cannedAcl)) {
            grants.add(groupGrant(AUTHENTICATED_USERS, Permission.READ));
        }
        return grants;
    }

    private static Grant groupGrant(String uri, Permission permission) {
        return Grant.builder().grantee(Grantee.builder().type(Type.GROUP).uri(uri).build()).permission(permission).build();
    }

    @Override
    public String serviceName() {
        return SERVICE_NAME;
    }

    @Override
    public void close() {
    }

    @Override
    public synchronized ListBucketsResponse listBuckets(ListBucketsRequest request) {
        List<Bucket> list = new ArrayList<>();
        buckets.values().forEach(b -> list.add(Bucket.builder().name(b.name).creationDate(b.created).build()));
        return ListBucketsResponse.builder().owner(owner).buckets(list).build();
    }

    @Override
    public synchronized CreateBucketResponse createBucket(CreateBucketRequest request) {
        if (buckets.containsKey(request.bucket())) {
            String message = "Your previous request to create the named bucket succeeded and you already own it.";
            throw BucketAlreadyOwnedByYouException.builder().statusCode(409).message(message)
                    .awsErrorDetails(details("BucketAlreadyOwnedByYou", message)).build();
        }
        String location = request.createBucketConfiguration() == null ? "" : request.createBucketConfiguration().locationConstraintAsString();
        MemoryBucket bucket = new MemoryBucket(request.bucket(), location);
        if (Boolean.TRUE.equals(request.objectLockEnabledForBucket())) {
            bucket.versioning = "Enabled";
            bucket.lock = ObjectLockConfiguration.builder().objectLockEnabled(ObjectLockEnabled.ENABLED).build();
        }
        buckets.put(request.bucket(), bucket);
        return CreateBucketResponse.builder().location("/" + request.bucket()).build();
    }

    @Override
    public synchronized DeleteBucketResponse deleteBucket(DeleteBucketRequest request) {
        if (!bucket(request.bucket()).objects.isEmpty()) {
            throw error(409, "BucketNotEmpty", "The bucket you tried to delete is not empty");
        }
        buckets.remove(request.bucket());
        return DeleteBucketResponse.builder().build();
    }

    @Override
    public synchronized GetBucketLocationResponse getBucketLocation(GetBucketLocationRequest request) {
        return GetBucketLocationResponse.builder().locationConstraint(bucket(request.bucket()).location).build();
    }

    private List<S3Object> contents(String bucketName, String prefix) {
        List<S3Object> contents = new ArrayList<>();
        bucket(bucketName).objects.forEach((key, versions) -> {
            Version v = versions.get(versions.size() - 1);
            if (v.data != null && (prefix == null || key.startsWith(prefix))) {
                contents.add(S3Object.builder().key(key).eTag(v.eTag).lastModified(v.lastModified).size((long) v.data.length)
                        .owner(owner).storageClass(v.storageClass()).build());
            }
        });
        return contents;
    }

    @Override
    public synchronized ListObjectsResponse listObjects(ListObjectsRequest request) {
        return ListObjectsResponse.builder().name(request.bucket()).prefix(request.prefix())
                .contents(contents(request.bucket(), request.prefix())).isTruncated(false).build();
    }

    @Override
    public synchronized ListObjectsV2Response listObjectsV2(ListObjectsV2Request request) {
        List<S3Object> contents = contents(request.bucket(), request.prefix());
        return ListObjectsV2Response.builder().name(request.bucket()).prefix(request.prefix())
                .contents(contents).keyCount(contents.size()).isTruncated(false).build();
    }

    @Override
    public ListObjectsV2Iterable listObjectsV2Paginator(ListObjectsV2Request request) {
        return new ListObjectsV2Iterable(this, request);
    }

    @Override
    public synchronized ListObjectVersionsResponse listObjectVersions(ListObjectVersionsRequest request) {
        List<ObjectVersion> list = new ArrayList<>();
        List<DeleteMarkerEntry> markers = new ArrayList<>();
        bucket(request.bucket()).objects.forEach((key, versions) -> {
            for (int i = versions.size() - 1; i >= 0 && (request.prefix() == null || key.startsWith(request.prefix())); i--) {
                Version v = versions.get(i);
                if (v.data == null) {
                    markers.add(DeleteMarkerEntry.builder().key(key).versionId(v.versionId).isLatest(i == versions.size() - 1)
                            .lastModified(v.lastModified).owner(owner).build());
                    continue;
                }
                list.add(ObjectVersion.builder().key(key).versionId(v.versionId).isLatest(i == versions.size() - 1).eTag(v.eTag)
                        .lastModified(v.lastModified).size((long) v.data.length).owner(owner).storageClass(v.storageClass()).build());
            }
        });
        return ListObjectVersionsResponse.builder().name(request.bucket()).prefix(request.prefix()).versions(list).deleteMarkers(markers).isTruncated(false).build();
    }

    @Override
    public ListObjectVersionsIterable listObjectVersionsPaginator(ListObjectVersionsRequest request) {
        return new ListObjectVersionsIterable(this, request);
    }

    @Override
    public synchronized PutObjectResponse putObject(PutObjectRequest request, RequestBody body) {
        byte[] data = read(body);
        checkDigest(request.contentMD5(), data);
        Version v = store(bucket(request.bucket()), request.key(), data, eTag(data), request);
        return PutObjectResponse.builder().eTag(v.eTag).versionId(v.reportedId()).build();
    }

    @Override
    public <ReturnT> ReturnT getObject(GetObjectRequest request, ResponseTransformer<GetObjectResponse, ReturnT> transformer) {
        GetObjectResponse.Builder response = GetObjectResponse.builder();
        byte[] data;
        synchronized (this) {
            Version v = version(request.bucket(), request.key(), request.versionId());
            data = v.data;
            // Only the bytes=first-last form is read, whereas S3 also accepts bytes=N- and the
            // suffix form bytes=-N. Conditional headers are ignored, whereas S3 answers 304 or
            // 412.
            if (request.range() != null) {
                String[] range = request.range().replace("bytes=", "").split("-");
                int first = Integer.parseInt(range[0]);
                int last = Math.min(data.length - 1, Integer.parseInt(range[1]));
                if (first >= data.length) {
                    throw error(416, "InvalidRange", "The requested range is not satisfiable");
                }
                data = Arrays.copyOfRange(v.data, first, last + 1);
                response.contentRange("bytes " + first + "-" + last + "/" + v.data.length);
            }
            PutObjectRequest head = v.head;
            response.eTag(v.eTag).contentLength((long) data.length).lastModified(v.lastModified).versionId(v.reportedId())
                    .metadata(head.metadata()).contentType(head.contentType() == null ? "binary/octet-stream" : head.contentType())
                    .cacheControl(head.cacheControl()).contentDisposition(head.contentDisposition())
                    .contentEncoding(head.contentEncoding()).contentLanguage(head.contentLanguage()).expires(head.expires())
                    .websiteRedirectLocation(head.websiteRedirectLocation()).storageClass(v.storageClass());
            if (v.retention != null) {
                response.objectLockMode(v.retention.modeAsString()).objectLockRetainUntilDate(v.retention.retainUntilDate());
            }
            if (v.legalHold != null) {
                response.objectLockLegalHoldStatus(v.legalHold.statusAsString());
            }
        }
        try {
            return transformer.transform(response.build(), AbortableInputStream.create(new ByteArrayInputStream(data)));
        } catch (Exception e) {
            throw SdkClientException.create("The response could not be handed on", e);
        }
    }

    @Override
    public synchronized HeadObjectResponse headObject(HeadObjectRequest request) {
        Version v = version(request.bucket(), request.key(), request.versionId());
        return HeadObjectResponse.builder().eTag(v.eTag).contentLength((long) v.data.length).lastModified(v.lastModified)
                .versionId(v.reportedId()).metadata(v.head.metadata()).contentType(v.head.contentType()).build();
    }

    @Override
    public synchronized CopyObjectResponse copyObject(CopyObjectRequest request) {
        String source = URLDecoder.decode(request.copySource(), StandardCharsets.UTF_8);
        int slash = source.indexOf('/');
        Version from = version(source.substring(0, slash), source.substring(slash + 1), null);
        Version v = store(bucket(request.bucket()), request.key(), from.data, from.eTag, from.head);
        return CopyObjectResponse.builder().versionId(v.reportedId())
                .copyObjectResult(CopyObjectResult.builder().eTag(v.eTag).lastModified(v.lastModified).build()).build();
    }

    @Override
    public synchronized DeleteObjectResponse deleteObject(DeleteObjectRequest request) {
        MemoryBucket bucket = bucket(request.bucket());
        List<Version> versions = bucket.objects.get(request.key());
        if (versions != null) {
            // With Suspended versioning the latest version is removed here, whereas S3 writes a
            // null-version delete marker. Retention and legal hold are not checked, and the
            // response carries no deleteMarker flag.
            if (request.versionId() == null && "Enabled".equals(bucket.versioning)) {
                versions.add(new Version(null, null, UUID.randomUUID().toString(), null));
            } else if (request.versionId() == null) {
                versions.remove(versions.size() - 1);
            } else {
                versions.removeIf(v -> v.versionId.equals(request.versionId()));
            }
            if (versions.isEmpty()) {
                bucket.objects.remove(request.key());
            }
        }
        return DeleteObjectResponse.builder().versionId(request.versionId()).build();
    }

    @Override
    public synchronized PutBucketVersioningResponse putBucketVersioning(PutBucketVersioningRequest request) {
        MemoryBucket bucket = bucket(request.bucket());
        bucket.versioning = request.versioningConfiguration().statusAsString();
        bucket.mfaDelete = request.versioningConfiguration().mfaDeleteAsString();
        return PutBucketVersioningResponse.builder().build();
    }

    @Override
    public synchronized GetBucketVersioningResponse getBucketVersioning(GetBucketVersioningRequest request) {
        MemoryBucket bucket = bucket(request.bucket());
        return GetBucketVersioningResponse.builder().status(bucket.versioning).mfaDelete(bucket.mfaDelete).build();
    }

    @Override
    public synchronized PutBucketPolicyResponse putBucketPolicy(PutBucketPolicyRequest request) {
        MemoryBucket bucket = bucket(request.bucket());
        try {
            new ObjectMapper().readTree(request.policy());
        } catch (IOException e) {
            throw error(400, "MalformedPolicy", "Policies must be valid JSON");
        }
        bucket.policy = request.policy();
        return PutBucketPolicyResponse.builder().build();
    }

    @Override
    public synchronized GetBucketPolicyResponse getBucketPolicy(GetBucketPolicyRequest request) {
        String policy = bucket(request.bucket()).policy;
        if (policy == null) {
            throw error(404, "NoSuchBucketPolicy", "The bucket policy does not exist");
        }
        return GetBucketPolicyResponse.builder().policy(policy).build();
    }

    @Override
    public synchronized DeleteBucketPolicyResponse deleteBucketPolicy(DeleteBucketPolicyRequest request) {
        bucket(request.bucket()).policy = null;
        return DeleteBucketPolicyResponse.builder().build();
    }

    @Override
    public synchronized PutBucketLifecycleConfigurationResponse putBucketLifecycleConfiguration(PutBucketLifecycleConfigurationRequest request) {
        bucket(request.bucket()).rules = new ArrayList<>(request.lifecycleConfiguration().rules());
        return PutBucketLifecycleConfigurationResponse.builder().build();
    }

    @Override
    public synchronized GetBucketLifecycleConfigurationResponse getBucketLifecycleConfiguration(GetBucketLifecycleConfigurationRequest request) {
        List<LifecycleRule> rules = bucket(request.bucket()).rules;
        if (rules == null) {
            throw error(404, "NoSuchLifecycleConfiguration", "The lifecycle configuration does not exist");
        }
        return GetBucketLifecycleConfigurationResponse.builder().rules(rules).build();
    }

    @Override
    public synchronized DeleteBucketLifecycleResponse deleteBucketLifecycle(DeleteBucketLifecycleRequest request) {
        bucket(request.bucket()).rules = null;
        return DeleteBucketLifecycleResponse.builder().build();
    }

    @Override
    public synchronized PutObjectTaggingResponse putObjectTagging(PutObjectTaggingRequest request) {
        Version v = version(request.bucket(), request.key(), request.versionId());
        v.tags = new ArrayList<>(request.tagging().tagSet());
        return PutObjectTaggingResponse.builder().versionId(v.reportedId()).build();
    }

    @Override
    public synchronized GetObjectTaggingResponse getObjectTagging(GetObjectTaggingRequest request) {
        Version v = version(request.bucket(), request.key(), request.versionId());
        return GetObjectTaggingResponse.builder().tagSet(v.tags).versionId(v.reportedId()).build();
    }

    @Override
    public synchronized CreateMultipartUploadResponse createMultipartUpload(CreateMultipartUploadRequest request) {
        MemoryBucket bucket = bucket(request.bucket());
        String uploadId = UUID.randomUUID().toString();
        bucket.uploads.put(uploadId, new TreeMap<>());
        bucket.uploadRequests.put(uploadId, request);
        return CreateMultipartUploadResponse.builder().bucket(request.bucket()).key(request.key()).uploadId(uploadId).build();
    }

    private Map<Integer, byte[]> parts(String bucketName, String uploadId) {
        Map<Integer, byte[]> parts = bucket(bucketName).uploads.get(uploadId);
        if (parts == null) {
            throw error(404, "NoSuchUpload", "The specified upload does not exist.");
        }
        return parts;
    }

    @Override
    public UploadPartResponse uploadPart(UploadPartRequest request, RequestBody body) {
        byte[] data = read(body);
        checkDigest(request.contentMD5(), data);
        synchronized (this) {
            parts(request.bucket(), request.uploadId()).put(request.partNumber(), data);
        }
        return UploadPartResponse.builder().eTag(eTag(data)).build();
    }

    @Override
    public synchronized CompleteMultipartUploadResponse completeMultipartUpload(CompleteMultipartUploadRequest request) {
        MemoryBucket bucket = bucket(request.bucket());
        Map<Integer, byte[]> parts = parts(request.bucket(), request.uploadId());
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        ByteArrayOutputStream partDigests = new ByteArrayOutputStream();
        List<CompletedPart> completed = request.multipartUpload().parts();
        // The ETags listed in the request are not compared, and part order is not checked. S3
        // answers InvalidPart on an ETag mismatch and InvalidPartOrder when numbers do not ascend.
        for (int i = 0; i < completed.size(); i++) {
            byte[] part = parts.get(completed.get(i).partNumber());
            if (part == null) {
                throw error(400, "InvalidPart", "One or more of the specified parts could not be found.");
            }
            if (part.length < MINIMUM_PART_SIZE && i < completed.size() - 1) {
                throw error(400, "EntityTooSmall", "Your proposed upload is smaller than the minimum allowed object size.");
            }
            data.writeBytes(part);
            partDigests.writeBytes(Md5Utils.computeMD5Hash(part));
        }
        CreateMultipartUploadRequest created = bucket.uploadRequests.remove(request.uploadId());
        bucket.uploads.remove(request.uploadId());
        // Only content type, metadata and storage class carry over from the create request,
        // whereas S3 also keeps the other headers, tags and ACL given at creation.
        PutObjectRequest head = PutObjectRequest.builder().contentType(created.contentType()).metadata(created.metadata())
                .storageClass(created.storageClassAsString()).build();
        String eTag = "\"" + BinaryUtils.toHex(Md5Utils.computeMD5Hash(partDigests.toByteArray())) + "-" + completed.size() + "\"";
        Version v = store(bucket, request.key(), data.toByteArray(), eTag, head);
        return CompleteMultipartUploadResponse.builder().bucket(request.bucket()).key(request.key()).eTag(eTag)
                .versionId(v.reportedId()).build();
    }

    @Override
    public synchronized PutObjectRetentionResponse putObjectRetention(PutObjectRetentionRequest request) {
        version(request.bucket(), request.key(), request.versionId()).retention = request.retention();
        return PutObjectRetentionResponse.builder().build();
    }

    @Override
    public synchronized GetObjectRetentionResponse getObjectRetention(GetObjectRetentionRequest request) {
        ObjectLockRetention retention = version(request.bucket(), request.key(), request.versionId()).retention;
        if (retention == null) {
            throw error(404, "NoSuchObjectLockConfiguration", "The specified object does not have a ObjectLock configuration");
        }
        return GetObjectRetentionResponse.builder().retention(retention).build();
    }

    @Override
    public synchronized PutObjectLegalHoldResponse putObjectLegalHold(PutObjectLegalHoldRequest request) {
        version(request.bucket(), request.key(), request.versionId()).legalHold = request.legalHold();
        return PutObjectLegalHoldResponse.builder().build();
    }

    @Override
    public synchronized GetObjectLegalHoldResponse getObjectLegalHold(GetObjectLegalHoldRequest request) {
        ObjectLockLegalHold legalHold = version(request.bucket(), request.key(), request.versionId()).legalHold;
        if (legalHold == null) {
            throw error(404, "NoSuchObjectLockConfiguration", "The specified object does not have a ObjectLock configuration");
        }
        return GetObjectLegalHoldResponse.builder().legalHold(legalHold).build();
    }

    @Override
    public synchronized PutObjectLockConfigurationResponse putObjectLockConfiguration(PutObjectLockConfigurationRequest request) {
        bucket(request.bucket()).lock = request.objectLockConfiguration();
        return PutObjectLockConfigurationResponse.builder().build();
    }

    @Override
    public synchronized GetObjectLockConfigurationResponse getObjectLockConfiguration(GetObjectLockConfigurationRequest request) {
        ObjectLockConfiguration lock = bucket(request.bucket()).lock;
        if (lock == null) {
            throw error(404, "ObjectLockConfigurationNotFoundError", "Object Lock configuration does not exist for this bucket");
        }
        return GetObjectLockConfigurationResponse.builder().objectLockConfiguration(lock).build();
    }

    @Override
    public synchronized PutBucketAclResponse putBucketAcl(PutBucketAclRequest request) {
        bucket(request.bucket()).grants = grants(request.aclAsString(), request.accessControlPolicy());
        return PutBucketAclResponse.builder().build();
    }

    @Override
    public synchronized GetBucketAclResponse getBucketAcl(GetBucketAclRequest request) {
        List<Grant> grants = bucket(request.bucket()).grants;
        return GetBucketAclResponse.builder().owner(owner).grants(grants == null ? grants("private", null) : grants).build();
    }

    @Override
    public synchronized PutObjectAclResponse putObjectAcl(PutObjectAclRequest request) {
        version(request.bucket(), request.key(), request.versionId()).grants = grants(request.aclAsString(), request.accessControlPolicy());
        return PutObjectAclResponse.builder().build();
    }

    @Override
    public synchronized GetObjectAclResponse getObjectAcl(GetObjectAclRequest request) {
        List<Grant> grants = version(request.bucket(), request.key(), request.versionId()).grants;
        return GetObjectAclResponse.builder().owner(owner).grants(grants == null ? grants("private", null) : grants).build();
    }

    @Override
    public synchronized PutPublicAccessBlockResponse putPublicAccessBlock(PutPublicAccessBlockRequest request) {
        bucket(request.bucket()).accessBlock = request.publicAccessBlockConfiguration();
        return PutPublicAccessBlockResponse.builder().build();
    }

    @Override
    public synchronized GetPublicAccessBlockResponse getPublicAccessBlock(GetPublicAccessBlockRequest request) {
        PublicAccessBlockConfiguration accessBlock = bucket(request.bucket()).accessBlock;
        if (accessBlock == null) {
            throw error(404, "NoSuchPublicAccessBlockConfiguration", "The public access block configuration was not found");
        }
        return GetPublicAccessBlockResponse.builder().publicAccessBlockConfiguration(accessBlock).build();
    }

    @Override
    public synchronized PutBucketRequestPaymentResponse putBucketRequestPayment(PutBucketRequestPaymentRequest request) {
        bucket(request.bucket()).payer = request.requestPaymentConfiguration().payer();
        return PutBucketRequestPaymentResponse.builder().build();
    }

    @Override
    public synchronized GetBucketRequestPaymentResponse getBucketRequestPayment(GetBucketRequestPaymentRequest request) {
        Payer payer = bucket(request.bucket()).payer;
        return GetBucketRequestPaymentResponse.builder().payer(payer == null ? Payer.BUCKET_OWNER : payer).build();
    }
}
