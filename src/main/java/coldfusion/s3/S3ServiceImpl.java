/*
 * Exposes S3 bucket operations (look-up, create, list, delete, pre-signed download URLs) to the
 * CFML runtime. Each method builds an AWS SDK request from a plain bucket name or from a Struct,
 * calls the shared S3Client, and returns either a bucket reference object or a Struct. Most paths
 * open a monitoring event with RequestMonitorEventProcessor.onFunctionStart and close it with
 * CloudMonitoringUtil.onCloudFunctionEnd, marked Success or Failure. CFML calls arrive through the
 * two invoke methods, which find a handler by method name in one of two static maps. Each handler
 * then picks an overload by argument count.
 */
package coldfusion.s3;

import coldfusion.cloud.CloudServiceName;
import coldfusion.cloud.aws.AWSCredential;
import coldfusion.cloud.exception.ValidationException;
import coldfusion.cloud.util.ValidatorFiller;
import coldfusion.log.Logger;
import coldfusion.monitor.beans.TagAttributeList;
import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.monitor.util.CloudMonitoringUtil;
import coldfusion.runtime.ArgumentCollection;
import coldfusion.runtime.Cast;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.GenerateCFInvoke;
import coldfusion.runtime.GenerateCFNamedInvoke;
import coldfusion.runtime.Invokable;
import coldfusion.runtime.InvokeMethodInvocationMap;
import coldfusion.runtime.InvokeNamedMethodInvocationMap;
import coldfusion.runtime.MethodInvoker;
import coldfusion.runtime.NamedInvokable;
import coldfusion.runtime.NamedMethodInvoker;
import coldfusion.runtime.Struct;
import coldfusion.s3.consumer.BucketDeleteRequestConsumer;
import coldfusion.s3.consumer.CreateBucketRequestConsumer;
import coldfusion.s3.consumer.GetObjectRequestConsumer;
import coldfusion.s3.exception.S3APIException;
import coldfusion.s3.request.BucketDeleteRequest;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;

import java.net.URISyntaxException;
import java.time.Duration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.servlet.jsp.PageContext;

import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.internal.presigner.DefaultS3Presigner;
import software.amazon.awssdk.services.s3.model.Bucket;
import software.amazon.awssdk.services.s3.model.BucketAlreadyExistsException;
import software.amazon.awssdk.services.s3.model.BucketAlreadyOwnedByYouException;
import software.amazon.awssdk.services.s3.model.CreateBucketRequest;
import software.amazon.awssdk.services.s3.model.DeleteBucketRequest;
import software.amazon.awssdk.services.s3.model.DeleteMarkerEntry;
import software.amazon.awssdk.services.s3.model.DeleteObjectRequest;
import software.amazon.awssdk.services.s3.model.GetObjectRequest;
import software.amazon.awssdk.services.s3.model.ListObjectVersionsRequest;
import software.amazon.awssdk.services.s3.model.ListObjectVersionsResponse;
import software.amazon.awssdk.services.s3.model.ListObjectsV2Request;
import software.amazon.awssdk.services.s3.model.ListObjectsV2Response;
import software.amazon.awssdk.services.s3.model.ObjectVersion;
import software.amazon.awssdk.services.s3.model.S3Exception;
import software.amazon.awssdk.services.s3.model.S3Object;
import software.amazon.awssdk.services.s3.paginators.ListObjectVersionsIterable;
import software.amazon.awssdk.services.s3.paginators.ListObjectsV2Iterable;
import software.amazon.awssdk.services.s3.presigner.S3Presigner;
import software.amazon.awssdk.services.s3.presigner.model.GetObjectPresignRequest;
import software.amazon.awssdk.services.s3.presigner.model.PresignedGetObjectRequest;

/**
 * The two annotations go with the Invokable and NamedInvokable contracts, which are met by the
 * static method maps at the end of the class.
 */
@GenerateCFInvoke
@GenerateCFNamedInvoke
public class S3ServiceImpl implements S3Service, Invokable, NamedInvokable {
    /**
     * Every message from this class, including the per-call timings in invoke, goes to the
     * "coldfusion.s3" logger.
     */
    private Logger logger = ServiceFactory.getLoggingService().getLogger("coldfusion.s3");
    private S3Client s3Client;
    private AWSCredential credential;
    /**
     * Every monitoring end event from this class carries this one tag list, service = "S3", so
     * cloud metrics can be grouped by service.
     */
    private TagAttributeList tagAttributeList = new TagAttributeList("service", CloudServiceName.S3.name());
    private ValidatorFiller filler = ValidatorFiller.INSTANCE;
    /**
     * The key and values used in the Structs returned by delete and getPreSignedUrl, and in every
     * status passed to the monitoring end events.
     */
    private final String STATUS = "status";
    private final String SUCCESS = "Success";
    private final String FAILURE = "Failure";

    /**
     * Package-private: the client and credential come from whoever builds the service. All S3
     * calls go through s3Client, and credential supplies the region and keys for pre-signing.
     */
    S3ServiceImpl(S3Client s3Client, AWSCredential credential) {
        this.s3Client = s3Client;
        this.credential = credential;
    }

    /**
     * Leaves s3Client and credential null, so any method that reaches S3 needs an instance built
     * with the other constructor.
     */
    public S3ServiceImpl() {
    }

    /**
     * CFML single-argument entry point. A Struct is read as a full CreateBucketRequest
     * description, and anything else becomes a bucket name by String.valueOf. A null argument
     * therefore becomes the name "null", and the existence check then fails with bucketNotFound.
     */
    public RootReference bucket(Object bucket) { 
        if (bucket instanceof Struct) {
            return this.bucket((Struct) bucket);
        }
        return this.bucket(String.valueOf(bucket));
    }

    /**
     * Looks up an existing bucket only and never creates one. A missing name raises
     * ValidationException after a Failure "get" event is recorded.
     */
    private RootReference bucket(String bucketName) {
        RequestMonitorEventProcessor.onFunctionStart("bucket", true);
        logger.debug("getting bucket reference bucketName : " +  bucketName);
        // isBucketExists lists every bucket the account owns and compares names exactly. For
        // example, "Logs" does not match "logs".
        if (!isBucketExists(bucketName)) {
            CloudMonitoringUtil.onCloudFunctionEnd("bucket", "get", FAILURE, tagAttributeList);
            throw new ValidationException(RB.getString(S3ServiceImpl.class, "bucketNotFound"));
        }
        RootReference ref = new BucketReference(this, bucketName);
        CloudMonitoringUtil.onCloudFunctionEnd("bucket", "get", SUCCESS, tagAttributeList);
        return ref;
    }

    /**
     * Returns a reference to bucketName, creating the bucket first when it is absent and
     * createIfNotExists is true. The monitoring action is "get" unless creation is attempted, then
     * "post". If the bucket is absent and createIfNotExists is false, the existence test is
     * skipped and a reference is still returned.
     */
    public RootReference bucket(String bucketName, boolean createIfNotExists) {
        RequestMonitorEventProcessor.onFunctionStart("bucket", true);
        String action = "get";
        String statusCode = SUCCESS;
        try {
            // Short-circuit order matters: the listing always runs, but creation runs only when
            // the name was not found. With createIfNotExists=false the result of the check is
            // ignored.
            if (!isBucketExists(bucketName) && createIfNotExists) {
                action = "post";
                CreateBucketRequest request = CreateBucketRequest.builder().bucket(bucketName).build();
                RootReference ref = createBucket(request);
                CloudMonitoringUtil.onCloudFunctionEnd("bucket", action, statusCode, tagAttributeList);
                return ref;
            }
        }catch (BucketAlreadyExistsException | BucketAlreadyOwnedByYouException e) {
            logger.info("bucket exits!", e);
            statusCode = FAILURE;
            CloudMonitoringUtil.onCloudFunctionEnd("bucket", action, statusCode, tagAttributeList);
            throw new S3APIException(RB.getString(S3ServiceImpl.class, "createBucketError"), e);
        } catch (S3APIException e) {
            statusCode = FAILURE;
            CloudMonitoringUtil.onCloudFunctionEnd("bucket", action, statusCode, tagAttributeList);
            throw e;
        } catch (Exception e) {
            logger.error("Error while creating bucket", e);
            statusCode = FAILURE;
            CloudMonitoringUtil.onCloudFunctionEnd("bucket", action, statusCode, tagAttributeList);
            throw new S3APIException(RB.getString(S3ServiceImpl.class, "createBucketError"), e);
        }
        // Reached when the bucket already existed or creation was not asked for. The action stays
        // "get".
        RootReference ref = new BucketReference(this, bucketName);

        CloudMonitoringUtil.onCloudFunctionEnd("bucket", action, statusCode, tagAttributeList);
        return ref;
    }

    /**
     * Fills a CreateBucketRequest builder from the Struct only to learn the bucket name. No bucket
     * is created here; a missing bucket raises bucketNotFound.
     */
    private RootReference bucket(Struct createBucketRequest) {
        RequestMonitorEventProcessor.onFunctionStart("bucket", true);
        String statusCode = SUCCESS;

        CreateBucketRequest.Builder builder = CreateBucketRequest.builder();
        // ValidatorFiller copies Struct entries onto the builder through
        // CreateBucketRequestConsumer. The bucket() read just below depends on the Struct
        // supplying the bucket name.
        this.filler.fillObject(builder, createBucketRequest, new CreateBucketRequestConsumer());
        CreateBucketRequest request = builder.build();
        // Status is set to FAILURE before the end event so the failure is recorded before the
        // exception leaves.
        if (!isBucketExists(request.bucket())) {
            statusCode = FAILURE;
            CloudMonitoringUtil.onCloudFunctionEnd("bucket", "get", statusCode, tagAttributeList);
            throw new ValidationException(RB.getString(S3ServiceImpl.class, "bucketNotFound"));
        }
        RootReference ref = new BucketReference(this, request.bucket());
        CloudMonitoringUtil.onCloudFunctionEnd("bucket", "get", statusCode, tagAttributeList);
        return ref;
    }

    /**
     * Shared create step for the public create paths. SDK exceptions are not caught here, so each
     * caller maps them to its own monitoring event and error message.
     */
    private RootReference createBucket(CreateBucketRequest request) throws S3APIException {
        this.s3Client.createBucket(request);
        return new BucketReference(this, request.bucket());
    }

    /**
     * Always attempts creation, with no existence check first. An already existing or owned bucket
     * is reported as createBucketError, and each failure records a Failure "post" event before
     * throwing.
     */
    public RootReference createBucket(Struct createBucketRequest) {
        RequestMonitorEventProcessor.onFunctionStart("createBucket", true);

        CreateBucketRequest.Builder builder = CreateBucketRequest.builder();
        this.filler.fillObject(builder, createBucketRequest, new CreateBucketRequestConsumer());
        CreateBucketRequest request = builder.build();

        // Stays null only if createBucket throws, and every catch below rethrows, so a null ref is
        // never returned.
        RootReference ref = null;
        try{
            ref = createBucket(request);
        }catch (BucketAlreadyExistsException | BucketAlreadyOwnedByYouException e) {
            logger.info("bucket exits!", e);
            CloudMonitoringUtil.onCloudFunctionEnd("createBucket", "post", FAILURE, tagAttributeList);
            throw new S3APIException(RB.getString(S3ServiceImpl.class, "createBucketError"), e);
        } catch (S3APIException e) {
            CloudMonitoringUtil.onCloudFunctionEnd("createBucket", "post", FAILURE, tagAttributeList);
            throw e;
        } catch (Exception e) {
            logger.error("Error while creating bucket", e);
            CloudMonitoringUtil.onCloudFunctionEnd("createBucket", "post", FAILURE, tagAttributeList);
            throw new S3APIException(RB.getString(S3ServiceImpl.class, "createBucketError"), e);
        }

        CloudMonitoringUtil.onCloudFunctionEnd("createBucket", "post", SUCCESS, tagAttributeList);
        return ref;
    }

    /**
     * Same dispatch as bucket(Object), but the result wraps the BucketReference in
     * BucketAsRootReference, so the bucket is used as a root.
     */
    @Override
    public RootReference root(Object rootName) {
        if (rootName instanceof Struct) {
            return this.root((Struct) rootName);
        }
        return this.root(String.valueOf(rootName));
    }

    /**
     * Look-up only. The bucket must already exist, otherwise ValidationException bucketNotFound is
     * thrown after a Failure "get" event.
     */
    private RootReference root(String rootName) {
        RequestMonitorEventProcessor.onFunctionStart("root", true);
        String statusCode = SUCCESS;

        logger.debug("getting bucket reference bucketName : " +  rootName);
        if (!isBucketExists(rootName)) {
            statusCode = FAILURE;
            CloudMonitoringUtil.onCloudFunctionEnd("root", "get", statusCode, tagAttributeList);
            throw new ValidationException(RB.getString(S3ServiceImpl.class, "bucketNotFound"));
        }
        // The BucketReference is built first and then wrapped. The same wrapping is used by every
        // root path.
        RootReference rootReference =new BucketAsRootReference(new BucketReference(this, rootName));
        CloudMonitoringUtil.onCloudFunctionEnd("root", "get", statusCode, tagAttributeList);
        return rootReference;

    }

    /**
     * Unlike bucket(String, boolean), the finally block sends the single end event for both the
     * normal and the exception exits. action is read there, so it must already be "post" before
     * createBucket can throw.
     */
    public RootReference root(String rootName, boolean createIfNotExists) {
        RequestMonitorEventProcessor.onFunctionStart("root", true);
        String statusCode = SUCCESS;
        String action = "get";
        try {
            if (!isBucketExists(rootName) && createIfNotExists) {
                CreateBucketRequest request = CreateBucketRequest.builder().bucket(rootName).build();

                action = "post";
                // The cast holds because createBucket(CreateBucketRequest) always returns a
                // BucketReference.
                return new BucketAsRootReference((BucketReference) createBucket(request));
            }
        } catch (BucketAlreadyExistsException | BucketAlreadyOwnedByYouException e) {
            logger.info("bucket exits!", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(S3ServiceImpl.class, "createBucketError"), e);
        } catch (S3APIException e) {
            statusCode = FAILURE;
            throw e;
        } catch (Exception e) {
            statusCode = FAILURE;
            logger.error("Error while creating bucket", e);
            throw new S3APIException(RB.getString(S3ServiceImpl.class, "createBucketError"), e);
        } finally {
            CloudMonitoringUtil.onCloudFunctionEnd("root", action, statusCode, tagAttributeList);
        }
        // Reached when the bucket exists or creation was not asked for. As with bucket(String,
        // boolean), an absent bucket with createIfNotExists=false still yields a reference.
        return new BucketAsRootReference(new BucketReference(this, rootName));
    }

    /**
     * Takes only the bucket name from the Struct, through CreateBucketRequestConsumer, and checks
     * that the bucket exists. It does not create one.
     */
    private RootReference root(Struct rootName) {
        RequestMonitorEventProcessor.onFunctionStart("root", true);
        CreateBucketRequest.Builder builder = CreateBucketRequest.builder();
        this.filler.fillObject(builder, rootName, new CreateBucketRequestConsumer());
        CreateBucketRequest request = builder.build();
        if (!isBucketExists(request.bucket())) {
            CloudMonitoringUtil.onCloudFunctionEnd("root", "get", FAILURE, tagAttributeList);
            throw new ValidationException(RB.getString(S3ServiceImpl.class, "bucketNotFound"));
        }
        RootReference ref = new BucketAsRootReference(new BucketReference(this, request.bucket()));
        CloudMonitoringUtil.onCloudFunctionEnd("root", "get", SUCCESS, tagAttributeList);
        return ref;
    }

    /**
     * Creates the bucket from a ready-built request and wraps any exception, including name
     * conflicts, as createBucketError.
     */
    private RootReference createRoot(CreateBucketRequest createRootRequest) {
        RequestMonitorEventProcessor.onFunctionStart("createRoot", true);
        try {
            this.s3Client.createBucket(createRootRequest);
        } catch (Exception e) {
            logger.error("Error while creating bucket", e);
            CloudMonitoringUtil.onCloudFunctionEnd("createRoot", "post", FAILURE, tagAttributeList);
            throw new S3APIException(RB.getString(S3ServiceImpl.class, "createBucketError"), e);
        }
        RootReference ref = new BucketAsRootReference(new BucketReference(this, createRootRequest.bucket()));
        CloudMonitoringUtil.onCloudFunctionEnd("root", "post", SUCCESS, tagAttributeList);
        return ref;
    }

    /**
     * Builds the request from the Struct and always tries to create the bucket. The finally block
     * then records one "createRoot"/"post" event whose status follows whichever branch ran.
     */
    public RootReference createRoot(Struct createRootRequest) {
        RequestMonitorEventProcessor.onFunctionStart("createRoot", true);
        CreateBucketRequest.Builder builder = CreateBucketRequest.builder();
        this.filler.fillObject(builder, createRootRequest, new CreateBucketRequestConsumer());
        CreateBucketRequest request = builder.build();

        String statusCode = SUCCESS;
        try{
            // Returning from inside try still runs the finally block, which records the Success
            // status set above.
            return new BucketAsRootReference((BucketReference) createBucket(request));
        }catch (BucketAlreadyExistsException | BucketAlreadyOwnedByYouException e) {
            logger.info("bucket exits!", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(S3ServiceImpl.class, "createBucketError"), e);
        } catch (S3APIException e) {
            statusCode = FAILURE;
            throw e;
        } catch (Exception e) {
            statusCode = FAILURE;
            logger.error("Error while creating bucket", e);
            throw new S3APIException(RB.getString(S3ServiceImpl.class, "createBucketError"), e);
        } finally {
            CloudMonitoringUtil.onCloudFunctionEnd("createRoot", "post", statusCode, tagAttributeList);
        }
    }

    /**
     * Returns one Struct per bucket, with keys "name" and "creationDate". A failed listing becomes
     * S3APIException listAllBucketError after a Failure event.
     */
    @Override
    public List<Struct> listAll() {
        RequestMonitorEventProcessor.onFunctionStart("listAll", true);
        List<Bucket> buckets = new LinkedList<>();
        try {
            // Any exception type is caught here, unlike isBucketExists, which catches only
            // S3Exception.
            buckets = this.s3Client.listBuckets().buckets();
        } catch (Exception e) {
            logger.error("Error while listing bucket", e);
            CloudMonitoringUtil.onCloudFunctionEnd("listAll", "get", FAILURE, tagAttributeList);
            throw new S3APIException(RB.getString(S3ServiceImpl.class, "listAllBucketError"), e);
        }

        // A null bucket list becomes an empty list and null entries are dropped, so the result is
        // never null. With no buckets it is an empty list.
        List<Struct> res = Optional.ofNullable(buckets)
                .orElse(new LinkedList<Bucket>())
                .stream()
                .filter(Objects::nonNull)
                .map(bucket -> {
                    Struct bucketStruct = new Struct();
                    bucketStruct.put("name", bucket.name());
                    // creationDate() is an Instant, so toString gives ISO-8601 UTC text rather
                    // than a CFML date.
                    bucketStruct.put("creationDate", bucket.creationDate().toString());
                    return bucketStruct;
                }).collect(Collectors.toList());
        CloudMonitoringUtil.onCloudFunctionEnd("listAll", "get", SUCCESS, tagAttributeList);
        return res;
    }

    /**
     * A Struct argument allows force deletion and extra delete options. Any other value is turned
     * into a bucket name by String.valueOf and deleted as is.
     */
    @Override
    public Struct delete(Object bucket) {
        if (bucket instanceof Struct) {
            return this.delete((Struct) bucket);
        }
        return this.delete(String.valueOf(bucket));
    }

    /**
     * Issues a single DeleteBucket call, which S3 accepts only for an empty bucket. Any failure
     * becomes S3APIException deleteBucketError, and the finally block records the one "delete"
     * event.
     */
    private Struct delete(String bucketName) {
        RequestMonitorEventProcessor.onFunctionStart("delete", true);
        DeleteBucketRequest request = DeleteBucketRequest.builder().bucket(bucketName).build();
        String statusCode = SUCCESS;
        try {
            this.s3Client.deleteBucket(request);
            Struct structResponse = new Struct();
            structResponse.put(STATUS, SUCCESS);
            return structResponse;
        } catch (Exception e) {
            logger.error("Error while creating bucket", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(S3ServiceImpl.class, "deleteBucketError"), e);
        } finally {
            // statusCode is FAILURE only when the catch ran, so the event reflects the real
            // outcome even though the method returns inside try.
            CloudMonitoringUtil.onCloudFunctionEnd("delete", "delete", statusCode, tagAttributeList);
        }
    }

    /**
     * Fills a BucketDeleteRequest wrapper from the Struct. The wrapper carries the SDK
     * DeleteBucketRequest builder plus a force flag and the payer, governance-bypass and MFA
     * options. With force set, every object version, every delete marker and then every current
     * object is removed one DeleteObject call at a time before the bucket itself is deleted.
     */
    private Struct delete(Struct deleteRequest) {
        RequestMonitorEventProcessor.onFunctionStart("delete", true);
        BucketDeleteRequest request = new BucketDeleteRequest();
        String statusCode = SUCCESS;
        try {
            // Fill errors are inside try, so a bad Struct also surfaces as deleteBucketError and a
            // Failure event.
            this.filler.fillObject(request, deleteRequest, new BucketDeleteRequestConsumer());
            DeleteBucketRequest deleteBucketRequest = request.getDeleteBucketRequest().build();
            // force delete empties the bucket first: all object versions, then the current objects
            if(request.isForceDelete()){
                // Starts true so each while body runs at least once. After that it holds the
                // truncation flag of the last page visited.
                boolean isTruncated=true;
                // The SDK paginator fetches further pages lazily while it is iterated, so the for
                // loop below walks all versions across pages.
                ListObjectVersionsIterable versionList = s3Client.listObjectVersionsPaginator(
                        ListObjectVersionsRequest.builder()
                                .bucket(deleteBucketRequest.bucket())
                                .build()
                );
                logger.debug("deleting versioned objects of bucketdelete");
                // The while repeats the full walk only if the last page it saw still reported
                // truncation. Otherwise one pass ends the loop.
                while(isTruncated){
                    for (ListObjectVersionsResponse response : versionList) {
                        for(ObjectVersion vs: response.versions()){
                            // Giving the versionId removes that exact version permanently rather
                            // than adding a new delete marker. The same payer, governance-bypass
                            // and MFA options are passed to every delete call.
                            s3Client.deleteObject(DeleteObjectRequest.builder()
                                    .bucket(deleteBucketRequest.bucket())
                                    .key(vs.key())
                                    .versionId(vs.versionId())
                                    .requestPayer(request.getRequestPayer())
                                    .bypassGovernanceRetention(request.getBypassGovernanceRetention())
                                    .mfa(request.getMfa())
                                    .build());
                        }
                        // Delete markers left by earlier deletions are versions too, and the
                        // bucket is not empty while one remains.
                        for(DeleteMarkerEntry marker: response.deleteMarkers()){
                            s3Client.deleteObject(DeleteObjectRequest.builder()
                                    .bucket(deleteBucketRequest.bucket())
                                    .key(marker.key())
                                    .versionId(marker.versionId())
                                    .requestPayer(request.getRequestPayer())
                                    .bypassGovernanceRetention(request.getBypassGovernanceRetention())
                                    .mfa(request.getMfa())
                                    .build());
                        }
                        // Set on every page, so after the for loop it reflects the final page.
                        // That is the value the while condition reads.
                        isTruncated=response.isTruncated();
                    }
                }


                // Reset so the second loop, for current objects, runs at least once.
                isTruncated=true;
                logger.debug("deleting non-versioned object of bucket : " + deleteBucketRequest.bucket());
                while(isTruncated){
                    // A new paginator is built on each pass of the while, so each pass lists the
                    // bucket again from the first page. The requestPayer is forwarded to the
                    // listing too.
                    ListObjectsV2Iterable objectListing = s3Client.listObjectsV2Paginator(
                            ListObjectsV2Request.builder()
                                    .bucket(deleteBucketRequest.bucket())
                                    .requestPayer(request.getRequestPayer())
                                    .build());
                    for (ListObjectsV2Response response : objectListing) {
                        // No versionId is given here. In a versioned bucket such a delete adds a
                        // delete marker, so objects left over from the version pass can leave
                        // markers behind.
                        for (S3Object s3Object : response.contents()) {
                            s3Client.deleteObject(DeleteObjectRequest.builder()
                                    .bucket(deleteBucketRequest.bucket())
                                    .key(s3Object.key())
                                    .mfa(request.getMfa())
                                    .bypassGovernanceRetention(request.getBypassGovernanceRetention())
                                    .requestPayer(request.getRequestPayer())
                                    .build());
                        }
                        // The while ends once the last listed page reports false.
                        isTruncated = response.isTruncated();
                    }
                }
            }
            // Builds a fresh DeleteBucketRequest from the same builder. It carries the same
            // settings as deleteBucketRequest above.
            this.s3Client.deleteBucket(request.getDeleteBucketRequest().build());
            Struct structResponse = new Struct();
            structResponse.put(STATUS, SUCCESS);
            return structResponse;
        } catch (Exception e) {
            logger.error("Error while creating bucket", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(S3ServiceImpl.class, "deleteBucketError"), e);
        } finally {
            CloudMonitoringUtil.onCloudFunctionEnd("delete", "delete", statusCode, tagAttributeList);
        }
    }

    /**
     * Produces a GET URL for one object, signed with the service credential and valid for five
     * minutes. It returns a Struct with status, url and the HTTP method name.
     */
    public Struct getPreSignedUrl(Struct getPresignedRequest) {
        String res = "";
        RequestMonitorEventProcessor.onFunctionStart("getPreSignedUrl", true);

        // A new presigner is built on every call from the stored credential and its region string.
        // A region the SDK does not know is only passed to Region.of here, not checked.
        S3Presigner presigner = DefaultS3Presigner.builder()
                .credentialsProvider(S3Utils.getAWSCredential(this.credential))
                .region(Region.of(this.credential.getRegion()))
                .build();

        GetObjectRequest.Builder getObjectRequest = GetObjectRequest.builder();
        // The Struct supplies the bucket, key and other GetObject fields through the shared
        // GetObjectRequestConsumer instance.
        this.filler.fillObject(getObjectRequest, getPresignedRequest, GetObjectRequestConsumer.getInstance());

        try {

            // Duration.ofMinutes(5) fixes the URL lifetime. Requests made with the URL after that
            // are refused by S3.
            GetObjectPresignRequest request = GetObjectPresignRequest.builder()
                    .getObjectRequest(getObjectRequest.build())
                    .signatureDuration(Duration.ofMinutes(5))
                    .build();

            PresignedGetObjectRequest presignedGetObjectRequest = presigner.presignGetObject(request);
            // Closing the presigner after signing frees it, since a new one is built per call.
            presigner.close();
            // toURI is the only step that can throw URISyntaxException, which the catch below
            // turns into getPreSignedUrlError.
            res = presignedGetObjectRequest.url().toURI().toString();
            Struct struct = new Struct();
            struct.put(STATUS, SUCCESS);
            struct.put("url", res);
            struct.put("method", presignedGetObjectRequest.httpRequest().method().name());
            CloudMonitoringUtil.onCloudFunctionEnd("getPreSignedUrl", "get", SUCCESS, tagAttributeList);
            return struct;
        } catch (URISyntaxException e) {
            logger.error("Error while creating presigned url", e);
            CloudMonitoringUtil.onCloudFunctionEnd("getPreSignedUrl", "get", FAILURE, tagAttributeList);
            throw new S3APIException(RB.getString(S3ServiceImpl.class, "getPreSignedUrlError"), e);
        }
    }

    /**
     * Checks existence by listing every bucket the account owns and matching names exactly, so the
     * cost grows with the number of buckets. It records its own nested "isBucketExists" monitoring
     * event.
     */
    private boolean isBucketExists(String bucketName) {
        RequestMonitorEventProcessor.onFunctionStart("isBucketExists", true);
        List<Bucket> buckets = new LinkedList<>();
        try {
            // Only S3Exception is wrapped, as errorCheckingBucketExistence. Other runtime errors
            // propagate unwrapped to the caller's generic handler.
            buckets = this.s3Client.listBuckets().buckets();
        } catch (S3Exception e) {
            logger.error("Error while creating bucket", e);
            throw new S3APIException(RB.getString(S3ServiceImpl.class, "errorCheckingBucketExistence"), e);
        }
        // Matching is case-sensitive String.equals. An empty bucket list gives false.
        boolean res = buckets.stream().anyMatch(bucket -> bucket.name().equals(bucketName));
        CloudMonitoringUtil.onCloudFunctionEnd("isBucketExists", "get", SUCCESS, tagAttributeList);
        return res;
    }

    /**
     * Package-private accessors, so the reference classes built with this service can reuse its
     * client and credential.
     */
    AWSCredential getCredential() {
        return this.credential;
    }

    S3Client getS3Client() {
        return this.s3Client;
    }

    /**
     * Entry point for positional CFML calls. The method name selects a handler from
     * __invokeMethodInvocationMap, and an unknown name raises UnsupportedBaseTypeException.
     */
    @Override
    public Object invoke(String methodName, Object[] args, PageContext pageContext) throws Throwable {
        // The map is static and filled once in the static block, so every instance shares the same
        // handlers.
        MethodInvoker<S3ServiceImpl> methodInvoker = __invokeMethodInvocationMap.get(methodName);
        if(methodInvoker == null) {
            throw new CfJspPage.UnsupportedBaseTypeException(methodName, this);
        }
        logger.debug("s3 service method " + methodName + " invoked and started excecution... ");
        // Wall-clock timing in milliseconds. The finish line is logged only on success, since an
        // exception from the handler skips it.
        long startTime = System.currentTimeMillis();
        Object invokeObject = methodInvoker.invoke(this, args);
        long endTime = System.currentTimeMillis();
        long timeElapsed = (endTime - startTime);
        logger.debug("s3 service method " + methodName + " finished execution successfully. Turn around time : " + timeElapsed + " milli secs");
        return invokeObject;
    }

    /**
     * Entry point for named-argument CFML calls. It has the same flow as the positional invoke but
     * uses __InvokeNamedMethodInvocationMap, and it logs at info level instead of debug.
     */
    @Override
    public Object invoke(String methodName, Map args, PageContext pageContext) throws Throwable {
        // Only this map has an "invoke" entry, so a named call can reach the positional invoke as
        // well.
        NamedMethodInvoker<S3ServiceImpl> namedMethodInvoker = __InvokeNamedMethodInvocationMap.get(methodName);
        if(namedMethodInvoker == null) {
            throw new CfJspPage.UnsupportedBaseTypeException(methodName, this);
        }
        // Logged at info level, so named calls appear in the log when debug is off.
        logger.info("s3 service method " + methodName + " invoked and started excecution... ");
        long startTime = System.currentTimeMillis();
        Object invokeObject = namedMethodInvoker.invoke(this, args);
        long endTime = System.currentTimeMillis();
        long timeElapsed = (endTime - startTime);
        logger.info("s3 service method " + methodName + " finished execution successfully. Turn around time : " + timeElapsed + " milli secs");
        return invokeObject;
    }

        /**
         * Handlers keyed by CFML method name. Each takes the target instance and the positional
         * argument array.
         */
        private static InvokeMethodInvocationMap<S3ServiceImpl> __invokeMethodInvocationMap = new InvokeMethodInvocationMap<S3ServiceImpl>();
        /**
         * Assigned in the static block before any put, so the named handlers below never see a
         * null map.
         */
        private static InvokeNamedMethodInvocationMap<S3ServiceImpl> __InvokeNamedMethodInvocationMap;

        static {
        __InvokeNamedMethodInvocationMap = new InvokeNamedMethodInvocationMap<S3ServiceImpl>();
                // Argument count picks the overload. For example, bucket("logs") calls
                // bucket(Object), while bucket("logs", true) casts the values to String and
                // boolean and calls bucket(String, boolean). A null array counts as zero arguments
                // and is rejected.
                __invokeMethodInvocationMap.put("bucket", (obj, __args) -> {
            int __count = __args != null ? __args.length : 0;
            switch(__count) {


            case 1: return obj.bucket(__args[0]);
            // Cast._boolean converts the CFML value to a Java boolean before the two-argument
            // overload runs.
            case 2: return obj.bucket(Cast._String(__args[0]), Cast._boolean(__args[1]));
             default: throw new CfJspPage.UnsupportedBaseTypeException ("bucket", obj);}
        });
        __invokeMethodInvocationMap.put("createBucket", (obj, __args) -> {
            int __count = __args != null ? __args.length : 0;
            switch(__count) {


            case 1: return obj.createBucket((Struct)Cast._castForInvokeGen(__args[0], Struct.class));
             default: throw new CfJspPage.UnsupportedBaseTypeException ("createBucket", obj);}
        });
        __invokeMethodInvocationMap.put("root", (obj, __args) -> {
            int __count = __args != null ? __args.length : 0;
            switch(__count) {


            case 1: return obj.root(__args[0]);
            case 2: return obj.root(Cast._String(__args[0]), Cast._boolean(__args[1]));
             default: throw new CfJspPage.UnsupportedBaseTypeException ("root", obj);}
        });
        __invokeMethodInvocationMap.put("createRoot", (obj, __args) -> {
            int __count = __args != null ? __args.length : 0;
            switch(__count) {


            case 1: return obj.createRoot((Struct)Cast._castForInvokeGen(__args[0], Struct.class));
             default: throw new CfJspPage.UnsupportedBaseTypeException ("createRoot", obj);}
        });
        __invokeMethodInvocationMap.put("listAll", (obj, __args) -> {
            int __count = __args != null ? __args.length : 0;
            switch(__count) {

            case 0: return obj.listAll();
             default: throw new CfJspPage.UnsupportedBaseTypeException ("listAll", obj);}
        });
        __invokeMethodInvocationMap.put("delete", (obj, __args) -> {
            int __count = __args != null ? __args.length : 0;
            switch(__count) {


            case 1: return obj.delete(__args[0]);
             default: throw new CfJspPage.UnsupportedBaseTypeException ("delete", obj);}
        });
        __invokeMethodInvocationMap.put("getPreSignedUrl", (obj, __args) -> {
            int __count = __args != null ? __args.length : 0;
            switch(__count) {


            case 1: return obj.getPreSignedUrl((Struct)Cast._castForInvokeGen(__args[0], Struct.class));
             default: throw new CfJspPage.UnsupportedBaseTypeException ("getPreSignedUrl", obj);}
        });
                // Named calls are also chosen by how many arguments arrive. ArgumentCollection
                // then maps the given names to the parameter list, so one argument must be called
                // "bucket", while two must be "bucketName" and "createIfNotExists".
                __InvokeNamedMethodInvocationMap.put("bucket", (obj, __args) -> {
            ArgumentCollection __argColl = null;
            int __count = __args != null ? __args.size() : 0;
            switch(__count) {

            // Any other count, including zero, reaches the default branch and raises
            // UnsupportedBaseTypeException.
            case 1: __argColl = new ArgumentCollection(new String [] {"bucket"}, __args);
                return obj.bucket(__argColl.get("bucket"));
            case 2: __argColl = new ArgumentCollection(new String [] {"bucketName", "createIfNotExists"}, __args);
                return obj.bucket(Cast._String(__argColl.get("bucketName")), Cast._boolean(__argColl.get("createIfNotExists")));
             default: throw new CfJspPage.UnsupportedBaseTypeException ("bucket", obj);}
        });
        __InvokeNamedMethodInvocationMap.put("createBucket", (obj, __args) -> {
            ArgumentCollection __argColl = null;
            int __count = __args != null ? __args.size() : 0;
            switch(__count) {

            case 1: __argColl = new ArgumentCollection(new String [] {"createBucketRequest"}, __args);
                return obj.createBucket((Struct)Cast._castForInvokeGen(__argColl.get("createBucketRequest"), Struct.class));
             default: throw new CfJspPage.UnsupportedBaseTypeException ("createBucket", obj);}
        });
        __InvokeNamedMethodInvocationMap.put("root", (obj, __args) -> {
            ArgumentCollection __argColl = null;
            int __count = __args != null ? __args.size() : 0;
            switch(__count) {

            case 1: __argColl = new ArgumentCollection(new String [] {"rootName"}, __args);
                return obj.root(__argColl.get("rootName"));
            case 2: __argColl = new ArgumentCollection(new String [] {"rootName", "createIfNotExists"}, __args);
                return obj.root(Cast._String(__argColl.get("rootName")), Cast._boolean(__argColl.get("createIfNotExists")));
             default: throw new CfJspPage.UnsupportedBaseTypeException ("root", obj);}
        });
        __InvokeNamedMethodInvocationMap.put("createRoot", (obj, __args) -> {
            ArgumentCollection __argColl = null;
            int __count = __args != null ? __args.size() : 0;
            switch(__count) {

            case 1: __argColl = new ArgumentCollection(new String [] {"createRootRequest"}, __args);
                return obj.createRoot((Struct)Cast._castForInvokeGen(__argColl.get("createRootRequest"), Struct.class));
             default: throw new CfJspPage.UnsupportedBaseTypeException ("createRoot", obj);}
        });
        __InvokeNamedMethodInvocationMap.put("listAll", (obj, __args) -> {
            ArgumentCollection __argColl = null;
            int __count = __args != null ? __args.size() : 0;
            switch(__count) {

            case 0:
                return obj.listAll();
             default: throw new CfJspPage.UnsupportedBaseTypeException ("listAll", obj);}
        });
        __InvokeNamedMethodInvocationMap.put("delete", (obj, __args) -> {
            ArgumentCollection __argColl = null;
            int __count = __args != null ? __args.size() : 0;
            switch(__count) {

            case 1: __argColl = new ArgumentCollection(new String [] {"bucket"}, __args);
                return obj.delete(__argColl.get("bucket"));
             default: throw new CfJspPage.UnsupportedBaseTypeException ("delete", obj);}
        });
        __InvokeNamedMethodInvocationMap.put("getPreSignedUrl", (obj, __args) -> {
            ArgumentCollection __argColl = null;
            int __count = __args != null ? __args.size() : 0;
            switch(__count) {

            case 1: __argColl = new ArgumentCollection(new String [] {"getPresignedRequest"}, __args);
                return obj.getPreSignedUrl((Struct)Cast._castForInvokeGen(__argColl.get("getPresignedRequest"), Struct.class));
             default: throw new CfJspPage.UnsupportedBaseTypeException ("getPreSignedUrl", obj);}
        });
        // Lets a named call reach the positional invoke. The "args" value must cast to Object[]
        // and "pageContext" to PageContext.
        __InvokeNamedMethodInvocationMap.put("invoke", (obj, __args) -> {
            ArgumentCollection __argColl = null;
            int __count = __args != null ? __args.size() : 0;
            switch(__count) {

            case 3: __argColl = new ArgumentCollection(new String [] {"methodName", "args", "pageContext"}, __args);
                return obj.invoke(Cast._String(__argColl.get("methodName")), (Object[])Cast._castForInvokeGen(__argColl.get("args"), Object[].class), (PageContext)Cast._castForInvokeGen(__argColl.get("pageContext"), PageContext.class));
             default: throw new CfJspPage.UnsupportedBaseTypeException ("invoke", obj);}
        });
    }
}
