/*
 * Exposes one S3 bucket's operations to the CFML runtime through the AWS SDK v2. Each map-taking
 * method has the shared ValidatorFiller turn the caller's map into an SDK request, sets this
 * reference's bucket, calls the shared S3Client and returns a Struct. Most methods send a
 * monitoring start event, then an end event from finally that records Success or Failure, and
 * rethrow any error as S3APIException with a resource-bundle message. The two invoke methods
 * dispatch by method name through static positional and named tables, which pick an overload by
 * argument count. The parallel transfer methods share one executor created per reference.
 */
package coldfusion.s3;

import coldfusion.cloud.CloudServiceName;
import coldfusion.cloud.exception.ValidationException;
import coldfusion.cloud.util.SerializationUtil;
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
import coldfusion.s3.consumer.BucketLifecycleConfigurationConsumer;
import coldfusion.s3.consumer.DeleteObjectRequestConsumer;
import coldfusion.s3.consumer.DownloadFileRequestConsumer;
import coldfusion.s3.consumer.DownloadObjectRequestConsumer;
import coldfusion.s3.consumer.FileMultipartUploadRequestConsumer;
import coldfusion.s3.consumer.GetObjectAclRequestConsumer;
import coldfusion.s3.consumer.GetObjectDetailConsumer;
import coldfusion.s3.consumer.GetObjectLegalHoldRequestConsumer;
import coldfusion.s3.consumer.GetObjectPresignedRequestConsumer;
import coldfusion.s3.consumer.GetObjectRetentionRequestConsumer;
import coldfusion.s3.consumer.GetObjectTaggingRequestConsumer;
import coldfusion.s3.consumer.LifecycleRuleConsumer;
import coldfusion.s3.consumer.ListObjectVersionsRequestConsumer;
import coldfusion.s3.consumer.ListObjectsRequestConsumer;
import coldfusion.s3.consumer.ObjectCopyRequestConsumer;
import coldfusion.s3.consumer.ObjectLockConfigurationConsumer;
import coldfusion.s3.consumer.ParallelFileDownloadConsumer;
import coldfusion.s3.consumer.PutBucketAclRequestConsumer;
import coldfusion.s3.consumer.PutBucketPolicyRequestConsumer;
import coldfusion.s3.consumer.PutObjectAclRequestConsumer;
import coldfusion.s3.consumer.PutObjectLegalHoldRequestConsumer;
import coldfusion.s3.consumer.PutObjectLockConfigurationRequestConsumer;
import coldfusion.s3.consumer.PutObjectPresignedRequestConsumer;
import coldfusion.s3.consumer.PutObjectRetentionRequestConsumer;
import coldfusion.s3.consumer.PutPublicAccessBlockRequestConsumer;
import coldfusion.s3.consumer.TaggingConsumer;
import coldfusion.s3.consumer.UploadDirectoryS3RequestConsumer;
import coldfusion.s3.consumer.UploadFileRequestConsumer;
import coldfusion.s3.consumer.UploadObjectRequestConsumer;
import coldfusion.s3.exception.S3APIException;
import coldfusion.s3.request.DownloadFileRequest;
import coldfusion.s3.request.DownloadObjectRequest;
import coldfusion.s3.request.FileMultipartUploadRequest;
import coldfusion.s3.request.GetObjectPresignedRequest;
import coldfusion.s3.request.ObjectCopyRequest;
import coldfusion.s3.request.ObjectTagging;
import coldfusion.s3.request.ObjectVersioning;
import coldfusion.s3.request.ParallelFileDownloadRequest;
import coldfusion.s3.request.PutObjectPresignRequest;
import coldfusion.s3.request.UploadDirectoryS3Request;
import coldfusion.s3.request.UploadFileRequest;
import coldfusion.s3.request.UploadObjectRequest;
import coldfusion.s3.request.VersionConsumer;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.io.FileUtils;
import coldfusion.util.RB;
import coldfusion.vfs.VFSFileFactory;
import coldfusion.vfs.VFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import javax.servlet.jsp.PageContext;

import software.amazon.awssdk.core.ResponseInputStream;
import software.amazon.awssdk.core.internal.http.InterruptMonitor;
import software.amazon.awssdk.core.sync.RequestBody;
import software.amazon.awssdk.core.sync.ResponseTransformer;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.internal.presigner.DefaultS3Presigner;
import software.amazon.awssdk.services.s3.model.BucketLifecycleConfiguration;
import software.amazon.awssdk.services.s3.model.BucketVersioningStatus;
import software.amazon.awssdk.services.s3.model.CompleteMultipartUploadRequest;
import software.amazon.awssdk.services.s3.model.CompleteMultipartUploadResponse;
import software.amazon.awssdk.services.s3.model.CompletedMultipartUpload;
import software.amazon.awssdk.services.s3.model.CompletedPart;
import software.amazon.awssdk.services.s3.model.CopyObjectRequest;
import software.amazon.awssdk.services.s3.model.CopyObjectResponse;
import software.amazon.awssdk.services.s3.model.CreateMultipartUploadRequest;
import software.amazon.awssdk.services.s3.model.CreateMultipartUploadResponse;
import software.amazon.awssdk.services.s3.model.DeleteBucketLifecycleRequest;
import software.amazon.awssdk.services.s3.model.DeleteBucketPolicyRequest;
import software.amazon.awssdk.services.s3.model.DeleteObjectRequest;
import software.amazon.awssdk.services.s3.model.GetBucketAclRequest;
import software.amazon.awssdk.services.s3.model.GetBucketAclResponse;
import software.amazon.awssdk.services.s3.model.GetBucketLifecycleConfigurationRequest;
import software.amazon.awssdk.services.s3.model.GetBucketLifecycleConfigurationResponse;
import software.amazon.awssdk.services.s3.model.GetBucketLocationRequest;
import software.amazon.awssdk.services.s3.model.GetBucketPolicyRequest;
import software.amazon.awssdk.services.s3.model.GetBucketPolicyResponse;
import software.amazon.awssdk.services.s3.model.GetBucketRequestPaymentRequest;
import software.amazon.awssdk.services.s3.model.GetBucketRequestPaymentResponse;
import software.amazon.awssdk.services.s3.model.GetBucketVersioningRequest;
import software.amazon.awssdk.services.s3.model.GetBucketVersioningResponse;
import software.amazon.awssdk.services.s3.model.GetObjectAclRequest;
import software.amazon.awssdk.services.s3.model.GetObjectAclResponse;
import software.amazon.awssdk.services.s3.model.GetObjectLegalHoldRequest;
import software.amazon.awssdk.services.s3.model.GetObjectLegalHoldResponse;
import software.amazon.awssdk.services.s3.model.GetObjectLockConfigurationRequest;
import software.amazon.awssdk.services.s3.model.GetObjectLockConfigurationResponse;
import software.amazon.awssdk.services.s3.model.GetObjectRequest;
import software.amazon.awssdk.services.s3.model.GetObjectResponse;
import software.amazon.awssdk.services.s3.model.GetObjectRetentionRequest;
import software.amazon.awssdk.services.s3.model.GetObjectRetentionResponse;
import software.amazon.awssdk.services.s3.model.GetObjectTaggingRequest;
import software.amazon.awssdk.services.s3.model.GetObjectTaggingResponse;
import software.amazon.awssdk.services.s3.model.GetPublicAccessBlockRequest;
import software.amazon.awssdk.services.s3.model.GetPublicAccessBlockResponse;
import software.amazon.awssdk.services.s3.model.HeadObjectRequest;
import software.amazon.awssdk.services.s3.model.HeadObjectResponse;
import software.amazon.awssdk.services.s3.model.InventoryOptionalField;
import software.amazon.awssdk.services.s3.model.LifecycleRule;
import software.amazon.awssdk.services.s3.model.ListObjectVersionsRequest;
import software.amazon.awssdk.services.s3.model.ListObjectVersionsResponse;
import software.amazon.awssdk.services.s3.model.ListObjectsRequest;
import software.amazon.awssdk.services.s3.model.ListObjectsResponse;
import software.amazon.awssdk.services.s3.model.MFADelete;
import software.amazon.awssdk.services.s3.model.Payer;
import software.amazon.awssdk.services.s3.model.PublicAccessBlockConfiguration;
import software.amazon.awssdk.services.s3.model.PutBucketAclRequest;
import software.amazon.awssdk.services.s3.model.PutBucketLifecycleConfigurationRequest;
import software.amazon.awssdk.services.s3.model.PutBucketPolicyRequest;
import software.amazon.awssdk.services.s3.model.PutBucketRequestPaymentRequest;
import software.amazon.awssdk.services.s3.model.PutBucketVersioningRequest;
import software.amazon.awssdk.services.s3.model.PutObjectAclRequest;
import software.amazon.awssdk.services.s3.model.PutObjectLegalHoldRequest;
import software.amazon.awssdk.services.s3.model.PutObjectLockConfigurationRequest;
import software.amazon.awssdk.services.s3.model.PutObjectRequest;
import software.amazon.awssdk.services.s3.model.PutObjectResponse;
import software.amazon.awssdk.services.s3.model.PutObjectRetentionRequest;
import software.amazon.awssdk.services.s3.model.PutObjectTaggingRequest;
import software.amazon.awssdk.services.s3.model.PutPublicAccessBlockRequest;
import software.amazon.awssdk.services.s3.model.RequestPaymentConfiguration;
import software.amazon.awssdk.services.s3.model.S3Exception;
import software.amazon.awssdk.services.s3.model.Tagging;
import software.amazon.awssdk.services.s3.model.UploadPartRequest;
import software.amazon.awssdk.services.s3.model.UploadPartResponse;
import software.amazon.awssdk.services.s3.model.VersioningConfiguration;
import software.amazon.awssdk.services.s3.presigner.S3Presigner;
import software.amazon.awssdk.services.s3.presigner.model.PresignedGetObjectRequest;
import software.amazon.awssdk.services.s3.presigner.model.PresignedPutObjectRequest;
import software.amazon.awssdk.utils.CollectionUtils;
import software.amazon.awssdk.utils.IoUtils;
import software.amazon.awssdk.utils.Md5Utils;
import software.amazon.awssdk.utils.StringUtils;

@GenerateCFInvoke
@GenerateCFNamedInvoke
public class BucketReference implements RootReference, Invokable, NamedInvokable {
    /**
     * Logger for the "coldfusion.s3" category. Every failure path logs here before rethrowing, and
     * both invoke methods log each call's start and elapsed time here.
     */
    private Logger logger = ServiceFactory.getLoggingService().getLogger("coldfusion.s3");

    /**
     * Struct key under which listAll and listAllVersions return their list of per-object structs.
     * Neither of those methods adds a status entry beside it.
     */
    private static final String RESPONSE = "response";

    /**
     * Pool shared by parallelDownloadFile, uploadDirectory and parallelUploadFile. Each call wraps
     * it in its own ExecutorCompletionService, so tasks from concurrent calls on the same
     * reference queue on the same threads.
     */
    private ExecutorService executorService;


    /**
     * Read each time a method builds its request, so a name changed through setBucketName applies
     * to requests built after the change.
     */
    private String bucketName;
    /**
     * Taken from the service once, in the constructor. The same client serves every call,
     * including calls made from the pool's worker threads.
     */
    private S3Client s3Client;
    /**
     * The two presign methods read this service's credential and region to build a presigner.
     * Requests sent to S3 go through s3Client instead.
     */
    private S3ServiceImpl s3Service;
    /**
     * Shared filler that copies a caller's map onto a builder or request holder, using the
     * consumer passed with each call. Every map-taking method runs it before it builds its S3
     * request.
     */
    private ValidatorFiller filler = ValidatorFiller.INSTANCE;

    /**
     * Part size the two multipart methods use when the request gives none: 1024 * 1024 * 32 =
     * 33,554,432 bytes.
     */
    private Integer DEFAULT_PART_SIZE = 1024 * 1024 * 32;
    /**
     * 1024 * 1024 * 5 = 5,242,880 bytes. The multipart loops leave no final part smaller than this
     * unless the whole file is smaller. When the bytes left after a part would drop below it, that
     * part takes all of them.
     */
    private Integer MINIMUM_PART_SIZE = 1024 * 1024 * 5;
    /**
     * STATUS is the result-struct key that holds SUCCESS. STATUS_CODE is the tag name putBucketAcl
     * and getObjectAcl add to their end events. SUCCESS and FAILURE are the statusCode values each
     * method reports to monitoring.
     */
    private final String STATUS = "status";
    private final String STATUS_CODE = "statusCode";
    private final String SUCCESS = "Success";
    private final String FAILURE = "Failure";
    /**
     * Base tags for every monitoring event from this reference: service is S3, and the constructor
     * adds bucket. Each end event receives this list.
     */
    private TagAttributeList tagAttributeList = new TagAttributeList("service", CloudServiceName.S3.name());
    
    BucketReference(S3ServiceImpl s3Service, String bucketName) {
        this.bucketName = bucketName;
        this.s3Service = s3Service;
        // The client is read once here. Later requests use this same instance even if the service
        // later hands out a different one.
        this.s3Client = s3Service.getS3Client();
        // Added once at construction, so end events carry the bucket name given here.
        this.tagAttributeList.addTagAttribute("bucket", bucketName);
       
        int cores = Runtime.getRuntime().availableProcessors();
        // Pool size is (2 * cores) / (cores + 1), which is 1 for any core count above 1 (8 cores:
        // 16 / 9 = 1) and 1 for a single core. Every parallel method on this reference shares this
        // pool. Its threads end after a minute idle, so a reference no longer used leaves none
        // behind.
        this.executorService = Executors.newFixedThreadPool(( 2 * cores) / (cores + 1));
        ((ThreadPoolExecutor) this.executorService).setKeepAliveTime(60, TimeUnit.SECONDS);
        ((ThreadPoolExecutor) this.executorService).allowCoreThreadTimeOut(true);
    }

    /**
     * Only the field changes. Each method reads bucketName when it builds its request, so only
     * requests built after this call use the new name.
     */
    void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    /**
     * Returns {location, status}. statusCode starts as SUCCESS and only the catch blocks change
     * it, so the finally reports Failure exactly when an exception leaves the try.
     */
    public Struct getLocation() {
        RequestMonitorEventProcessor.onFunctionStart("getLocation", true);
        String statusCode = SUCCESS;
        GetBucketLocationRequest request = GetBucketLocationRequest.builder().bucket(bucketName).build();
        try {
            // S3 reports buckets in us-east-1 with an empty location constraint, so an empty or
            // null value becomes that region name. Any other value, for example eu-west-1, is
            // returned unchanged.
            String location = this.s3Client.getBucketLocation(request).locationConstraintAsString();
            location = StringUtils.isEmpty(location) ? "us-east-1" : location;
            Struct response = new Struct();
            response.put("location", location);
            response.put(STATUS, SUCCESS);
            return response;
        } catch (S3Exception e) {
            // Both handlers do the same thing: log, mark FAILURE for the finally, and rethrow as
            // S3APIException with the getBucketLocationError message and the original cause.
            // Callers therefore see one exception type for S3 and non-S3 errors.
            logger.error("Error occurred in getLocation : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "getBucketLocationError"), e);
        }
        catch (Exception e) {
            logger.error("Error occurred in getLocation : ",e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "getBucketLocationError"),e);
        }
        finally {
            CloudMonitoringUtil.onCloudFunctionEnd("getLocation", "get", statusCode, tagAttributeList);
        }
    }

    @Override
    public Struct listAll() {
        // A null map makes the map form skip the filler, so the listing has no prefix, marker or
        // other option.
        return listAll(null);
    }

    @Override
    public Struct listAll(Map listRequest) {
        RequestMonitorEventProcessor.onFunctionStart("listAll", true);
        // The bucket is set before the filler runs. The consumer then adds whatever listing
        // options the map carries.
        ListObjectsRequest.Builder request = ListObjectsRequest.builder().bucket(bucketName);
        if (Objects.nonNull(listRequest)) {
            this.filler.fillObject(request, listRequest, new ListObjectsRequestConsumer());
        }
        String statusCode = SUCCESS;
        try {
            // One listObjects call is made and only its contents are mapped. The result therefore
            // holds the single page S3 returns for these options.
            ListObjectsResponse listObjectsResponse = this.s3Client.listObjects(request.build());
            List<Struct> list = listObjectsResponse.contents().stream().map(s3Object -> {
                Struct objectStruct = new Struct();
                objectStruct.put("key", s3Object.key());
                objectStruct.put("eTag", s3Object.eTag());
                // lastModified and storageClass become strings and the owner is reduced to its id.
                // Each list element is {key, eTag, lastModified, ownerId, storageClass}.
                objectStruct.put("lastModified", s3Object.lastModified().toString());
                objectStruct.put("ownerId", s3Object.owner().id());
                objectStruct.put("storageClass", s3Object.storageClass().toString());
                return objectStruct;
            }).collect(Collectors.toList());
            Struct response = new Struct();
            // Only the list is returned, under "response". This method sets no status entry.
            response.put(RESPONSE, list);
            return response;
        }  catch (S3Exception e) {
            logger.error("Error occurred in listAll : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "listAllObjectError"), e);
        }
        catch (Exception e) {
            logger.error("Error occurred in listAll : ",e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "listAllObjectError"),e);
        }
        finally {
            CloudMonitoringUtil.onCloudFunctionEnd("listAll", "get", statusCode, tagAttributeList);
        }

    }

    public Struct listAllVersions() {
        // Passes an empty Struct instead of null, so the map form's filler still runs, with no
        // entries, before the listing.
        Struct listRequest = new Struct();
        return listAllVersions(listRequest);
    }

    public Struct listAllVersions(Map listRequest) {
        RequestMonitorEventProcessor.onFunctionStart("listAllVersions", true);
        // Same shape as listAll, but over object versions. Each element also carries versionId, so
        // one key appears once for every stored version.
        ListObjectVersionsRequest.Builder request = ListObjectVersionsRequest.builder().bucket(bucketName);
        if (Objects.nonNull(listRequest)) {
            this.filler.fillObject(request, listRequest, new ListObjectVersionsRequestConsumer());
        }
        String statusCode = SUCCESS;
        try {
            ListObjectVersionsResponse listObjectVersionsResponse = this.s3Client.listObjectVersions(request.build());
            // Only versions() is mapped. Delete markers, which the SDK returns in a separate list,
            // are not in the result.
            List<Struct> list = listObjectVersionsResponse.versions().stream().map(s3Object -> {
                Struct objectStruct = new Struct();
                objectStruct.put("key", s3Object.key());
                objectStruct.put("eTag", s3Object.eTag());
                objectStruct.put("versionId", s3Object.versionId());
                objectStruct.put("lastModified", s3Object.lastModified().toString());
                objectStruct.put("ownerId", s3Object.owner().id());
                objectStruct.put("storageClass", s3Object.storageClass().toString());
                return objectStruct;
            }).collect(Collectors.toList());
            Struct response = new Struct();
            response.put(RESPONSE, list);
            return response;
        }  catch (S3Exception e) {
            logger.error("Error occurred in listAllVersions : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "listAllVersionError"), e);
        }
        catch (Exception e) {
            logger.error("Error occurred in listAllVersions : ",e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "listAllVersionError"),e);
        }
        finally {
            CloudMonitoringUtil.onCloudFunctionEnd("listAllVersions", "get", statusCode, tagAttributeList);
        }
    }

    @Override
    public Struct putPolicy(Map putPolicyRequest) {
        RequestMonitorEventProcessor.onFunctionStart("putPolicy", true);
        // The map is filled before the try. An error raised by the filler therefore reaches the
        // caller unwrapped and without an end event; only errors from the S3 call are wrapped and
        // reported.
        PutBucketPolicyRequest.Builder builder = PutBucketPolicyRequest.builder().bucket(bucketName);
        this.filler.fillObject(builder, putPolicyRequest, new PutBucketPolicyRequestConsumer());
        String statusCode = SUCCESS;
        PutBucketPolicyRequest request = builder.build();

        try {
            // PutBucketPolicy replaces the bucket's current policy with the text the consumer took
            // from the map. S3 rejects a malformed policy with an S3Exception, which becomes
            // putPolicyError.
            this.s3Client.putBucketPolicy(request);
            Struct response = new Struct();
            response.put(STATUS, SUCCESS);
            return response;
        }  catch (S3Exception e) {
            logger.error("Error occurred in putPolicy : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "putPolicyError"), e);
        }
        catch (Exception e) {
            logger.error("Error occurred in putPolicy : ",e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "putPolicyError"),e);
        }
        finally {
            CloudMonitoringUtil.onCloudFunctionEnd("putPolicy", "put", statusCode, tagAttributeList);
        }
    }

    @Override
    public Struct getPolicies() {
        RequestMonitorEventProcessor.onFunctionStart("getPolicies", true);
        GetBucketPolicyRequest.Builder builder = GetBucketPolicyRequest.builder().bucket(bucketName);
        String statusCode = SUCCESS;
        GetBucketPolicyRequest request = builder.build();
        try {
            // The policy comes back as the JSON text S3 stores and is returned unparsed under
            // "policy". For a bucket without a policy S3 answers with an error, which surfaces as
            // getPoliciesError.
            GetBucketPolicyResponse policyResponse = this.s3Client.getBucketPolicy(request);
            Struct response = new Struct();
            response.put("policy", policyResponse.policy());
            response.put(STATUS, SUCCESS);
            return response;
        }  catch (S3Exception e) {
            logger.error("Error occurred in getPolicies : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "getPoliciesError"), e);
        }
        catch (Exception e) {
            logger.error("Error occurred in getPolicies : ",e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "getPoliciesError"),e);
        }
        finally {
            CloudMonitoringUtil.onCloudFunctionEnd("getPolicies", "get", statusCode, tagAttributeList);
        }
    }

    @Override
    public Struct deletePolicies() {
        RequestMonitorEventProcessor.onFunctionStart("deletePolicies", true);
        DeleteBucketPolicyRequest.Builder builder = DeleteBucketPolicyRequest.builder().bucket(bucketName);
        String statusCode = SUCCESS;
        DeleteBucketPolicyRequest request = builder.build();
        try {
            // Removes the bucket's policy as a whole. Success is reported as {status} only.
            this.s3Client.deleteBucketPolicy(request);
            statusCode = SUCCESS;
            Struct struct = new Struct();
            struct.put(STATUS, SUCCESS);
            return struct;
        }  catch (S3Exception e) {
            logger.error("Error occurred in deletePolicies : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "deletePoliciesError"), e);
        }
        catch (Exception e) {
            logger.error("Error occurred in deletePolicies : ",e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "deletePoliciesError"), e);
        }
        finally {
            CloudMonitoringUtil.onCloudFunctionEnd("deletePolicies", "delete", statusCode, tagAttributeList);
        }
    }

    @Override
    public Struct uploadFile(String srcFile, String key) {
        // Builds the same map the map form reads, with keys srcFile and key, so both forms share
        // one path.
        Struct struct = new Struct();
        struct.put("srcFile", srcFile);
        struct.put("key", key);
        return uploadFile(struct);
    }

    @Override
    public Struct uploadFile(Map uploadRequest) {
        RequestMonitorEventProcessor.onFunctionStart("uploadFile", true);
        String statusCode = SUCCESS;
        try {
            // Monitoring wraps performUploadFile, which sends no events itself. That split lets
            // uploadDirectory reuse the upload without a start and end event for each file.
            return performUploadFile(uploadRequest);
        } catch (S3APIException e) {
            // Only S3APIException marks Failure here. performUploadFile turns every error raised
            // inside its try into that type, so S3 and file errors from there count as failures.
            statusCode = FAILURE;
            throw e;
        } finally {
            // The event's object key is read directly from the caller's map entry "key" and cast
            // to String, not taken from the built request.
            CloudMonitoringUtil.onCloudFunctionEnd("uploadFile", "put", statusCode, null, (String) uploadRequest.get("key"), tagAttributeList);
        }
    }

    private Struct performUploadFile(Map uploadRequest) {
        UploadFileRequest uploadFileRequest = new UploadFileRequest();
        // Fills an UploadFileRequest holder, then sends the file named by srcFile as the object
        // body and returns {status, versionId when present}. The filler runs outside the try, so
        // its exceptions reach the caller as thrown rather than as uploadFileError.
        this.filler.fillObject(uploadFileRequest, uploadRequest, UploadFileRequestConsumer.getInstance());
        String srcFileName = uploadFileRequest.getSrcFile();
        try {
            if (uploadFileRequest.isValidateContentMD5()) {
                // With validation on, the whole file is read once here for a Base64 MD5, and then
                // read again for the upload. S3 rejects the body if its digest differs.
                uploadFileRequest.getPutObjectRequest().contentMD5(Md5Utils.md5AsBase64(VFSFileFactory.getFileObject(srcFileName)));
            }
            // The bucket is set after the filler, so this reference's bucket is the one used.
            PutObjectRequest request = uploadFileRequest.getPutObjectRequest().bucket(bucketName).build();
            File file = VFSFileFactory.getFileObject(uploadFileRequest.getSrcFile());
            PutObjectResponse response;
            // A VFile is uploaded from VFSFileFactory's stream with its known length, because the
            // SDK's Path form needs a real file. Try-with-resources closes that stream as soon as
            // putObject returns or throws.
            if (file instanceof VFile) {
                try (InputStream is = VFSFileFactory.getInputStream(file)){
                    response = this.s3Client.putObject(request, RequestBody.fromInputStream(is, file.length()));
                }
            } else {
                // An ordinary File is handed to the SDK by path, and the SDK reads it directly.
                response = this.s3Client.putObject(request, file.toPath());
            }
            
            Struct structResponse = new Struct();
            structResponse.put(STATUS, SUCCESS);
            // S3 returns a version id only for buckets with versioning enabled, so this key is
            // often missing.
            if (Objects.nonNull(response.versionId())) {
                structResponse.put("versionId", response.versionId());
            }
            return structResponse;
        } catch (S3Exception e) {
            logger.error("Error occurred in uploadFile : ", e);
            throw new S3APIException(RB.getString(BucketReference.class, "uploadFileError"), e);
        } catch (Exception e) {
            logger.error("Error occurred in uploadFile : ", e);
            throw new S3APIException(RB.getString(BucketReference.class, "uploadFileError"), e);
        }
    }

    @Override
    public Struct uploadObject(Map uploadRequest) {
        RequestMonitorEventProcessor.onFunctionStart("uploadObject", true);
        // Serializes a CFML value and stores the text as the object body. The type and
        // custom-serializer flag come from the map and must be given again to downloadObject to
        // read the value back. Filling happens inside the try here, so filler errors become
        // uploadObjectError.
        UploadObjectRequest uploadObjectRequest = new UploadObjectRequest();
        String statusCode = SUCCESS;
        try {
            this.filler.fillObject(uploadObjectRequest, uploadRequest, UploadObjectRequestConsumer.getInstance());
            Object inputObject = uploadObjectRequest.getInputObject();

            // SerializationUtil produces one string for the requested type. An unsupported value
            // or type throws, which ends in uploadObjectError.
            String serializedString = SerializationUtil.Serialize(inputObject, uploadObjectRequest.getType(), uploadObjectRequest.isUseCustomSerializer());
            if (uploadObjectRequest.isValidateContentMD5()) {
                // UTF-8, as RequestBody.fromString encodes the body, so the MD5 covers the bytes sent.
                uploadObjectRequest.getPutObjectRequest().contentMD5(Md5Utils.md5AsBase64(serializedString.getBytes(StandardCharsets.UTF_8)));
            }
            PutObjectRequest request = uploadObjectRequest.getPutObjectRequest().bucket(bucketName).build();
            // The whole serialized string is held in memory and sent in a single PutObject.
            PutObjectResponse response = this.s3Client.putObject(request, RequestBody.fromString(serializedString));
            Struct structResponse = new Struct();
            structResponse.put(STATUS, SUCCESS);
            if (Objects.nonNull(response.versionId())) {
                structResponse.put("versionId", response.versionId());
            }
            return structResponse;
        } catch (S3Exception e) {
            logger.error("Error occurred in uploadObject : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "uploadObjectError"), e);
        } catch (Exception e) {
            logger.error("Error occurred in uploadObject : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "uploadObjectError"), e);
        }
        finally {
            // As in uploadFile, the monitored key comes from the map's "key" entry.
            CloudMonitoringUtil.onCloudFunctionEnd("uploadObject", "put", statusCode, null, (String) uploadRequest.get("key"), tagAttributeList);
        }
    }

    @Override
    public Struct downloadObject(Map downloadRequest) {
        RequestMonitorEventProcessor.onFunctionStart("downloadObject", true);
        // The reverse of uploadObject: gets the object, reads its whole body into a string and
        // deserializes it with the map's type and custom-serializer flag. Returns {status, object,
        // versionId when present}.
        DownloadObjectRequest downloadObjectRequest = new DownloadObjectRequest();
        String statusCode = SUCCESS;
        try {
            this.filler.fillObject(downloadObjectRequest, downloadRequest, DownloadObjectRequestConsumer.getInstance());
            GetObjectRequest request = downloadObjectRequest.getObjectRequest().bucket(bucketName).build();
            // The ResponseInputStream holds the HTTP connection. The reader below consumes it to
            // the end and closes it through try-with-resources.
            ResponseInputStream<GetObjectResponse> responseInputStream = this.s3Client.getObject(request);
            GetObjectResponse response = responseInputStream.response();

            StringBuilder textBuilder = new StringBuilder();
            // The stream is decoded as UTF-8, the charset uploadObject sends, one char at a time, and
            // the whole body is held in memory before deserializing.
            try (Reader reader = new BufferedReader(new InputStreamReader(responseInputStream, StandardCharsets.UTF_8))) {
                int c = 0;
                while ((c = reader.read()) != -1) {
                    textBuilder.append((char) c);
                }
            }
            String serializedString = textBuilder.toString();
            // Deserialize needs the type that was used when the object was written. A mismatched
            // type, or a body that uploadObject did not write, throws and becomes
            // downloadObjectError.
            Object object = SerializationUtil.Deserialize(serializedString, downloadObjectRequest.getType(), downloadObjectRequest.isUseCustomSerializer());
            Struct structResponse = new Struct();
            structResponse.put(STATUS, SUCCESS);
            structResponse.put("object", object);
            if (Objects.nonNull(response.versionId())) {
                structResponse.put("versionId", response.versionId());
            }
            return structResponse;
        } catch (S3Exception e) {
            logger.error("Error occurred in downloadObject : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "downloadObjectError"), e);
        } catch (Exception e) {
            logger.error("Error occurred in downloadObject : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "downloadObjectError"), e);
        }
        finally {
            // This end event carries no object key, unlike the one in uploadObject.
            CloudMonitoringUtil.onCloudFunctionEnd("downloadObject", "get", statusCode, tagAttributeList);
        }
    }

    @Override
    public Struct downloadToFile(String destinationFile, String key) {
        // Path first and key second, as in uploadFile's string form. Both are wrapped under the
        // map form's keys destinationFile and key.
        Struct downloadRequest = new Struct();
        downloadRequest.put("key", key);
        downloadRequest.put("destinationFile", destinationFile);
        return downloadToFile(downloadRequest);
    }

    @Override
    public Struct downloadToFile(Map downloadRequest) {
        RequestMonitorEventProcessor.onFunctionStart("downloadToFile", true);
        // Writes an object to a local or VFS file without losing an existing file on failure. The
        // existing destination is moved aside as a backup, the object is written, and on any
        // failure the backup is copied back. The backup is scheduled for deletion at JVM exit
        // rather than removed at once.
        DownloadFileRequest downloadFileRequest = new DownloadFileRequest();
        // Filling and building happen before the try, so the finally can read request.key() for
        // the end event.
        this.filler.fillObject(downloadFileRequest, downloadRequest, DownloadFileRequestConsumer.getInstance());

        GetObjectRequest request = downloadFileRequest.getObjectRequest().bucket(bucketName).build();
        String statusCode = SUCCESS;

        Optional<File> backupFile = Optional.empty();
        try {
            File destFile = VFSFileFactory.getFileObject(downloadFileRequest.getDestinationFile());
            // backupDestinationFile copies and then deletes the existing file. From here until the
            // download completes, the destination is either absent or holds partial data.
            backupFile = backupDestinationFile(destFile);

            // A VFile is written through toFile, which copies the response stream into it. Other
            // files let the SDK write straight to the path. The SDK's path form refuses to
            // overwrite an existing file, which is why the backup step removed it.
            if (destFile instanceof VFile) {
                this.s3Client.getObject(request, toFile((VFile) destFile));
            } else {
                this.s3Client.getObject(request, destFile.toPath());
            }
        } catch (S3Exception e) {
            logger.error("Error occurred in downloadToFile : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "downloadFileError"), e);
        } catch (Exception e) {
            logger.error("Error occurred in downloadToFile : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "downloadFileError"), e);
        } finally {
            // The restore runs only on failure and only when a backup exists. If the restore
            // itself throws, its S3APIException replaces the download's exception, because an
            // exception thrown from finally supersedes the one already in flight.
            if (statusCode.equalsIgnoreCase(FAILURE) && backupFile.isPresent()) {
                restoreBackupFile(backupFile.get(), downloadFileRequest.getDestinationFile());
            }

            // deleteOnExit removes the backup only when the JVM ends normally. Until then backups
            // remain beside the destination, one per download that replaced an existing file.
            backupFile.ifPresent(File::deleteOnExit);
            CloudMonitoringUtil.onCloudFunctionEnd("downloadToFile", "get", statusCode, null, request.key(), tagAttributeList);
        }
        // Reached only when the try finished without an exception and the finally did not throw.
        Struct structResponse = new Struct();
        structResponse.put(STATUS, SUCCESS);
        return structResponse;
    }

    static <ResponseT> ResponseTransformer<ResponseT, ResponseT> toFile(VFile vFile) {
        // Returns a ResponseTransformer for VFS targets: it copies the response stream into the
        // VFile and returns the response object unchanged, so getObject still yields the
        // GetObjectResponse.
        return (resp, in) -> {
            try {
                // Checks for thread interruption first, so a cancelled call stops before any bytes
                // are copied.
                InterruptMonitor.checkInterrupted();
                FileUtils.bufferCopy(in, vFile);
            } catch (IOException copyException) {
                // Adds the target path to the message. The exception leaves getObject, and
                // downloadToFile's handlers report it as downloadFileError.
                throw new IOException("Failed to read response into file: " + vFile.getPath(), copyException);
            }
            return resp;
        };
    }

    /**
     * The backup is copied over the partially written destination, so the original content stays.
     */
    private void restoreBackupFile(File backupFile, String destinationFile) {
        try {
            // An IOException here becomes restoreBackupFileError. This method runs from
            // downloadToFile's finally, so that error is what the caller then sees.
            FileUtils.copyFile(backupFile, destinationFile);
        } catch (IOException e) {
            logger.error("Error occurred in restoreBackupFile : ", e);
            throw new S3APIException(RB.getString(BucketReference.class, "restoreBackupFileError"), e);
        }
    }

    private Optional<File> backupDestinationFile(File destinationFile) throws IOException {
        // Returns empty when no file exists to protect. Otherwise it copies the destination to a
        // new name in the same directory, deletes the original and returns the backup. Example:
        // report.csv at millis 12345 gives report.csv12345.bck; if that name is taken,
        // report.csv12345-1.bck, then -2, and so on.
        if(!destinationFile.exists()) {
            return Optional.empty();
        }
        // The timestamp is taken once, so every retry in the loop keeps the same stem and only the
        // counter changes.
        long currentTimeStamp = System.currentTimeMillis();
        logger.info("taking backup for file : " + destinationFile.getAbsolutePath());
        String backupFileName = destinationFile.getName() + currentTimeStamp + ".bck";
        // Names are resolved through VFSFileFactory, so the exists() check below works for VFS
        // paths as well as for disk.
        File backupFile =  VFSFileFactory.getFileObject(destinationFile.getParent() + File.separator + backupFileName);
        int count = 1;
        while(backupFile.exists()) {
            backupFileName = destinationFile.getName() + currentTimeStamp  + "-" + count + ".bck";
            backupFile =  VFSFileFactory.getFileObject(destinationFile.getParent() + File.separator + backupFileName);
            count++;
        }

        // The copy uses the final free name, which is the same path the returned File object
        // points to.
        FileUtils.copyFile(destinationFile, destinationFile.getParent() + File.separator + backupFileName);
        // Deleting the original leaves the destination absent, as the SDK's path download
        // requires. The boolean result of delete is not checked.
        destinationFile.delete();
        // backupFile is never null on this path, so the Optional returned here is always present.
        return Optional.ofNullable(backupFile);
    }

    @Override
    public Struct delete(Object key) {
        // Only a Struct is treated as a full request map; any other value becomes the key through
        // String.valueOf. Example: 42 deletes key "42", and null becomes the key "null".
        if(key instanceof Struct) {
            return delete(((Struct) key));
        } else {
            return delete(String.valueOf(key));
        }
    }

    /**
     * Delegates to the map form, which does the monitoring.
     */
    private Struct delete(String key) {
        Struct structRequest = new Struct();
        structRequest.put("key", key);
        // The map form's result is dropped and a fresh {status: Success} is returned. Failures
        // still arrive as the map form's S3APIException.
        delete(structRequest);
        Struct structResponse = new Struct();
        structResponse.put(STATUS, SUCCESS);
        return structResponse;
    }

    private Struct delete(Map deleteRequest) {
        RequestMonitorEventProcessor.onFunctionStart("delete", true);
        // Deletes one object, with the key, version and other delete options taken from the map by
        // the consumer. On a versioned bucket, a delete without a version id makes S3 add a delete
        // marker rather than remove data.
        DeleteObjectRequest.Builder builder = DeleteObjectRequest.builder().bucket(bucketName);
        DeleteObjectRequestConsumer consumer = DeleteObjectRequestConsumer.getInstance();
        // Filled before the try, so the finally can read request.key() for the end event.
        this.filler.fillObject(builder, deleteRequest, consumer);
        DeleteObjectRequest request = builder.build();
        String statusCode = SUCCESS;
        try {
            this.s3Client.deleteObject(request);
            Struct structResponse = new Struct();
            structResponse.put(STATUS, SUCCESS);
            return structResponse;
        } catch (S3Exception e) {
            logger.error("Error occurred in delete : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "deleteObjectError"), e);
        } catch (Exception e) {
            logger.error("Error occurred in delete : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "deleteObjectError"), e);
        }
        finally {
            CloudMonitoringUtil.onCloudFunctionEnd("delete", "delete", statusCode, null, request.key(), tagAttributeList);
        }
    }

    @Override
    public Struct copy(Map copyRequest) {
        RequestMonitorEventProcessor.onFunctionStart("copy", true);
        // Copies sourceBucket/sourceKey into this bucket under the key from the map. Returns
        // {versionId, requestCharged}, with no status entry; either value can be null, for example
        // versionId when this bucket is not versioned.
        ObjectCopyRequest objectCopyRequest = new ObjectCopyRequest();
        this.filler.fillObject(objectCopyRequest, copyRequest, new ObjectCopyRequestConsumer());
        String statusCode = SUCCESS;
        // Starts as an empty string so the finally has a key to report even if building the
        // request fails.
        String key = "";
        try {
            // The bucket, the slash and the key are URL-encoded together. Example: bucket src and
            // key a b/c.txt give src%2Fa+b%2Fc.txt, since URLEncoder turns the slash into %2F and
            // the space into +.
            String encodedUrl = URLEncoder.encode(objectCopyRequest.getSourceBucket() + "/" + objectCopyRequest.getSourceKey(), StandardCharsets.UTF_8.toString());
            // The destination bucket is always this reference's bucket, whatever the map holds.
            objectCopyRequest.getObjectCopyRequest().bucket(bucketName).copySource(encodedUrl);
            CopyObjectRequest request = objectCopyRequest.getObjectCopyRequest().build();
            key = request.key();
            CopyObjectResponse response = this.s3Client.copyObject(request);
            Struct cfResponse = new Struct();
            cfResponse.put("versionId", response.versionId());
            cfResponse.put("requestCharged", response.requestCharged());
            return cfResponse;
        } catch (S3Exception e) {
            logger.error("Error occurred in copy : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "copyObjectError"), e);
        } catch (Exception e) {
            logger.error("Error occurred in copy : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "copyObjectError"), e);
        }
        finally {
            CloudMonitoringUtil.onCloudFunctionEnd("copy", "put", statusCode, null, key, tagAttributeList);
        }
    }

    public void enableVersioning() {
        // Passes a null map to the filler. The versioning status below is set by this code in any
        // case.
        enableVersioning(null);
    }

    public void enableVersioning(Map enableVersioningRequest) {
        RequestMonitorEventProcessor.onFunctionStart("enableVersioning", true);
        String statusCode = SUCCESS;
        // Turns versioning on. Only mfaDelete, contentMD5 and mfa come from the map; the status
        // sent is always ENABLED. Nothing is returned, so success is simply the absence of an
        // exception.
        ObjectVersioning versioningRequest = new ObjectVersioning();
        VersionConsumer versionConsumer = new VersionConsumer();
        this.filler.fillObject(versioningRequest, enableVersioningRequest, versionConsumer);
        PutBucketVersioningRequest.Builder builder = PutBucketVersioningRequest.builder().bucket(bucketName);
        builder.versioningConfiguration(VersioningConfiguration.builder().mfaDelete(versioningRequest.getMfaDelete()).status(BucketVersioningStatus.ENABLED).build())
                .contentMD5(versioningRequest.getContentMD5()).mfa(versioningRequest.getMfa());
        PutBucketVersioningRequest request = builder.build();
        try {
            // Once a bucket has been versioned, S3 can only suspend versioning, not turn it off
            // again.
            this.s3Client.putBucketVersioning(request);
        } catch (S3Exception e) {
            logger.error("Error occurred in enableVersioning : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "enableVersioningError"), e);
        } catch (Exception e) {
            logger.error("Error occurred in enableVersioning : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "enableVersioningError"), e);
        }
        finally {
            CloudMonitoringUtil.onCloudFunctionEnd("enableVersioning", "put", statusCode, tagAttributeList);
        }
    }

    public void suspendVersioning() {
        // Passes a null map, so only the SUSPENDED status is fixed by this code.
        suspendVersioning(null);
    }

    public void suspendVersioning(Map suspendVersioningRequest) {
        RequestMonitorEventProcessor.onFunctionStart("suspendVersioning", true);
        String statusCode = SUCCESS;
        // Mirror of enableVersioning with status SUSPENDED. In S3, existing versions remain and
        // new writes get a null version id.
        ObjectVersioning versioningRequest = new ObjectVersioning();
        VersionConsumer versionConsumer = new VersionConsumer();
        this.filler.fillObject(versioningRequest, suspendVersioningRequest, versionConsumer);
        PutBucketVersioningRequest.Builder builder = PutBucketVersioningRequest.builder().bucket(bucketName);
        builder.versioningConfiguration(VersioningConfiguration.builder().mfaDelete(versioningRequest.getMfaDelete()).status(BucketVersioningStatus.SUSPENDED).build())
                .contentMD5(versioningRequest.getContentMD5()).mfa(versioningRequest.getMfa());
        PutBucketVersioningRequest request = builder.build();
        try {
            this.s3Client.putBucketVersioning(request);
        } catch (S3Exception e) {
            logger.error("Error occurred in suspendVersioning : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "suspendVersioningError"), e);
        } catch (Exception e) {
            logger.error("Error occurred in suspendVersioning : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "suspendVersioningError"), e);
        }
        finally {
            CloudMonitoringUtil.onCloudFunctionEnd("suspendVersioning", "put", statusCode, tagAttributeList);
        }
    }

    public Struct getVersioningStatus() {
        RequestMonitorEventProcessor.onFunctionStart("getVersioningStatus", true);
        GetBucketVersioningRequest request = GetBucketVersioningRequest.builder().bucket(bucketName).build();
        String statusCode = SUCCESS;
        try {
            // Reports {status, mfaDelete, versionStatus} as enum names. A missing MFA-delete
            // setting is reported as DISABLED, so both keys are always present.
            GetBucketVersioningResponse bucketVersioningResponse = this.s3Client.getBucketVersioning(request);
            Struct response = new Struct();
            response.put(STATUS, SUCCESS);
            if (Objects.nonNull(bucketVersioningResponse.mfaDelete())) {
                response.put("mfaDelete", bucketVersioningResponse.mfaDelete().name());
            } else {
                response.put("mfaDelete", MFADelete.DISABLED.name());
            }
            if (Objects.nonNull(bucketVersioningResponse.status())) {
                response.put("versionStatus", bucketVersioningResponse.status().name());
            } else {
                // A bucket that never had versioning returns no status; it reads as suspended.
                response.put("versionStatus", BucketVersioningStatus.SUSPENDED.name());
            }

            return response;
        } catch (S3Exception e) {
            logger.error("Error occurred in getVersioningStatus : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "getVersioningStatusError"), e);
        } catch (Exception e) {
            logger.error("Error occurred in getVersioningStatus : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "getVersioningStatusError"), e);
        }
        finally {
            CloudMonitoringUtil.onCloudFunctionEnd("getVersioningStatus", "get", statusCode, tagAttributeList);
        }
    }

    public void setRules(Map setRulesRequest) {
        RequestMonitorEventProcessor.onFunctionStart("setRules", true);
        String statusCode = SUCCESS;
        // Replaces the bucket's whole lifecycle configuration with the rules built from the map,
        // so rules not in the map are gone afterwards. Use appendRules to keep the existing rules.
        // Nothing is returned.
        BucketLifecycleConfiguration.Builder bucketLifecycleConfiguration = BucketLifecycleConfiguration.builder();
        this.filler.fillObject(bucketLifecycleConfiguration, setRulesRequest, new BucketLifecycleConfigurationConsumer());
        // The configuration is built before the try, so a map the consumer cannot turn into rules
        // fails without setRulesError.
        PutBucketLifecycleConfigurationRequest.Builder builder = PutBucketLifecycleConfigurationRequest.builder().bucket(bucketName).lifecycleConfiguration(bucketLifecycleConfiguration.build());
        PutBucketLifecycleConfigurationRequest request = builder.build();
        try {
            this.s3Client.putBucketLifecycleConfiguration(request);
        } catch (S3Exception e) {
            logger.error("Error occurred in setRules : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "setRulesError"), e);
        } catch (Exception e) {
            logger.error("Error occurred in setRules : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "setRulesError"), e);
        }
        finally {
            CloudMonitoringUtil.onCloudFunctionEnd("setRules", "put", statusCode, tagAttributeList);
        }
    }

    public Struct deleteRules() {
        RequestMonitorEventProcessor.onFunctionStart("deleteRules", true);
        String statusCode = SUCCESS;
        // Removes the whole lifecycle configuration at once; there is no per-rule delete here.
        // Returns {status}.
        DeleteBucketLifecycleRequest request = DeleteBucketLifecycleRequest.builder().bucket(bucketName).build();
        try {
            this.s3Client.deleteBucketLifecycle(request);
            Struct structResponse = new Struct();
            structResponse.put(STATUS, SUCCESS);
            return structResponse;
        } catch (S3Exception e) {
            logger.error("Error occurred in deleteRules : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "deleteRulesError"), e);
        } catch (Exception e) {
            logger.error("Error occurred in deleteRules : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "deleteRulesError"), e);
        }
        finally {
            CloudMonitoringUtil.onCloudFunctionEnd("deleteRules", "delete", statusCode, tagAttributeList);
        }
    }

    public void appendRules(Map appendRulesRequest) {
        RequestMonitorEventProcessor.onFunctionStart("appendRules", true);
        String statusCode = SUCCESS;
        // Read-modify-write of the lifecycle configuration: current rules come first, then the
        // map's rules, and the combined list is written. Example: existing [A, B] with map rules
        // [C] sends [A, B, C]; with no configuration only [C] is sent. Duplicate rule ids are not
        // checked here, and errors are reported under setRulesError.
        BucketLifecycleConfiguration.Builder bucketLifecycleConfiguration = BucketLifecycleConfiguration.builder();
        this.filler.fillObject(bucketLifecycleConfiguration, appendRulesRequest, new BucketLifecycleConfigurationConsumer());
        PutBucketLifecycleConfigurationRequest.Builder builder = PutBucketLifecycleConfigurationRequest.builder().bucket(bucketName).lifecycleConfiguration(bucketLifecycleConfiguration.build());
        PutBucketLifecycleConfigurationRequest request = builder.build();
        try {
            // With no existing rules, the request built above is sent as is, holding only the
            // map's rules.
            List<LifecycleRule> existingRules = getBucketRule(GetBucketLifecycleConfigurationRequest.builder().bucket(bucketName).build());
            if (!CollectionUtils.isNullOrEmpty(existingRules)) {
                List<LifecycleRule> allRules = new LinkedList<>(existingRules);
                allRules.addAll(request.lifecycleConfiguration().rules());
                // The same builders are reused. The configuration builder gets the combined list,
                // the request builder gets the rebuilt configuration, and the request is built
                // again.
                request = builder.lifecycleConfiguration(bucketLifecycleConfiguration.rules(allRules).build()).build();               
            }
            this.s3Client.putBucketLifecycleConfiguration(request);
        } catch (S3Exception e) {
            logger.error("Error occurred in appendRules : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "setRulesError"), e);
        } catch (Exception e) {
            logger.error("Error occurred in appendRules : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "setRulesError"), e);
        }
        finally {
            CloudMonitoringUtil.onCloudFunctionEnd("appendRules", "put", statusCode, tagAttributeList);
        }
    }
  
    public Struct getRules() {
        RequestMonitorEventProcessor.onFunctionStart("getRules", true);
        String statusCode = SUCCESS;
        // Returns {rules: [...]}, with each rule turned into a struct by LifecycleRuleConsumer. A
        // bucket with no lifecycle configuration gives an empty list rather than an error. No
        // status entry is set.
        GetBucketLifecycleConfigurationRequest.Builder builder = GetBucketLifecycleConfigurationRequest.builder().bucket(bucketName);
        Struct response = new Struct();
        GetBucketLifecycleConfigurationRequest request = builder.build();
        try {
            List<LifecycleRule> rules = getBucketRule(request);
            // Optional guards against a null rules list, so the stream always has a source.
            List<Struct> list = Optional.ofNullable(rules).orElse(new LinkedList<>()).stream().map(lifecycleRule -> LifecycleRuleConsumer.getInstance().getRuleStruct(lifecycleRule)).collect(Collectors.toList());
            response.put("rules", list);
        } catch (S3Exception e) {
            logger.error("Error occurred in getRules : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "getRulesError"), e);
        } catch (Exception e) {
            logger.error("Error occurred in getRules : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "getRulesError"), e);
        }
        finally {
            CloudMonitoringUtil.onCloudFunctionEnd("getRules", "get", statusCode, tagAttributeList);
        }
        // The return sits after the finally, so it runs only when the try completed.
        return response;
    }
    
    /**
     * A bucket without a lifecycle configuration (S3's NoSuchLifecycleConfiguration) has no rules:
     * an empty list. Any other S3Exception is left to the callers to translate.
     */
    private List<LifecycleRule> getBucketRule(GetBucketLifecycleConfigurationRequest request){
        try {
            GetBucketLifecycleConfigurationResponse s3Response = this.s3Client.getBucketLifecycleConfiguration(request);
            return s3Response.rules();
        } catch (S3Exception e) {
            // awsErrorDetails can be null on an S3Exception, so it is checked before its error
            // code is read. Any other error code is rethrown to the calling method's handlers.
            if (e.awsErrorDetails() != null && "NoSuchLifecycleConfiguration".equals(e.awsErrorDetails().errorCode())) {
                return new LinkedList<>();
            }
            throw e;
        }
    }

    public void addTags(Map addTagsRequest) {
        RequestMonitorEventProcessor.onFunctionStart("addTags", true);
        String statusCode = SUCCESS;
        // Sets the tag set of one object, or one version of it. PutObjectTagging replaces the
        // object's existing tags, so tags missing from the map are removed. Key, content MD5 and
        // version id come from the map through ObjectTagging. Nothing is returned.
        ObjectTagging objectTagging = new ObjectTagging();
        this.filler.fillObject(objectTagging, addTagsRequest, TaggingConsumer.getInstance());
        PutObjectTaggingRequest.Builder builder = PutObjectTaggingRequest.builder().bucket(bucketName).key(objectTagging.getKey())
                .contentMD5(objectTagging.getContentMD5()).versionId(objectTagging.getVersionId())
                .tagging(Tagging.builder().tagSet(objectTagging.getTags()).build());
        PutObjectTaggingRequest request = builder.build();
        try {
                this.s3Client.putObjectTagging(request);
            } catch (S3Exception e) {
                logger.error("Error occurred in addTags : ", e);
                statusCode = FAILURE;
                throw new S3APIException(RB.getString(BucketReference.class, "addTagError"), e);
            }catch (Exception e) {
                logger.error("Error occurred in addTags : ", e);
                statusCode = FAILURE;
                throw new S3APIException(RB.getString(BucketReference.class, "addTagError"), e);
            }
            finally {
                // This end event carries no object key.
                CloudMonitoringUtil.onCloudFunctionEnd("addTags", "put", statusCode, tagAttributeList);
            }
    }

    public Struct getObjectDetails(Object getObejctDetailRequest) {
        // Any Map is a full request here, not only a Struct as in delete(Object). Any other value
        // becomes the key through String.valueOf.
        if(getObejctDetailRequest instanceof Map) {
            return getObjectDetails((Map)getObejctDetailRequest);
        } else {
            return getObjectDetails(String.valueOf(getObejctDetailRequest));
        }
    }

    private Struct getObjectDetails(String key) {
        // Wraps a bare key as {key} for the map form.
        Struct struct = new Struct();
        struct.put("key", key);
        return getObjectDetails(struct);
    }

    /**
     * Uses GET, not HEAD, to read the response headers. The body stream is aborted unread, which
     * releases its connection.
     */
    private Struct getObjectDetails(Map getObejctDetailRequest) {
        RequestMonitorEventProcessor.onFunctionStart("getObjectDetails", true);
        String statusCode = SUCCESS;
        DownloadObjectRequest downloadObjectRequest = new DownloadObjectRequest();
        // GetObjectDetailConsumer fills the same DownloadObjectRequest holder that downloadObject
        // uses; only its get-object builder is used here.
        this.filler.fillObject(downloadObjectRequest, getObejctDetailRequest, GetObjectDetailConsumer.getInstance());
        GetObjectRequest request = downloadObjectRequest.getObjectRequest().bucket(bucketName).build();
        try{
            ResponseInputStream<GetObjectResponse> objectResponse = this.s3Client.getObject(request);
            GetObjectResponse getObjectResponse = objectResponse.response();
            objectResponse.abort();
            Struct response = new Struct();
            // Values are copied as the SDK returns them. expires, lastModified and
            // objectLockRetainUntilDate go through String.valueOf, so a missing value becomes the
            // string "null" rather than an absent key.
            response.put("deleteMarker", getObjectResponse.deleteMarker());
            response.put("eTag", getObjectResponse.eTag());
            response.put("expiration", getObjectResponse.expiration());
            response.put("expires", String.valueOf(getObjectResponse.expires()));
            response.put("lastModified", String.valueOf(getObjectResponse.lastModified()));
            response.put("metadata", getObjectResponse.metadata());
            response.put("missingData", getObjectResponse.missingMeta());

            // The two lock fields are added only when present, as enum names. Objects without
            // object lock have neither key.
            Optional.ofNullable(getObjectResponse.objectLockLegalHoldStatus()).ifPresent(objectLockLegalHoldStatus -> {
                response.put("objectLockLegalHoldStatus", objectLockLegalHoldStatus.name());
            });
            Optional.ofNullable(getObjectResponse.objectLockMode()).ifPresent(objectLockMode -> {
                response.put("objectLockMode", objectLockMode.name());
            });
            response.put("objectLockRetainUntilDate", String.valueOf(getObjectResponse.objectLockRetainUntilDate()));
            // The key here is the enum constant InventoryOptionalField.REPLICATION_STATUS itself,
            // not a string literal. The value is the raw replication status from the response.
            response.put(InventoryOptionalField.REPLICATION_STATUS, getObjectResponse.replicationStatus());
            response.put("restore", getObjectResponse.restore());
            response.put("contentLength", getObjectResponse.contentLength());
            response.put("websiteRedirectLocation", getObjectResponse.websiteRedirectLocation());
            response.put("contentLanguage", getObjectResponse.contentLanguage());
            response.put("contentType", getObjectResponse.contentType());
            return response;
        } catch (S3Exception e) {
            logger.error("Error occurred in getObjectDetails : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "getObjectDetailError"), e);
        }catch (Exception e) {
            logger.error("Error occurred in getObjectDetails : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "getObjectDetailError"), e);
        }
        finally {
            CloudMonitoringUtil.onCloudFunctionEnd("getObjectDetails", "get", statusCode, null, request.key(),tagAttributeList);
        }
    }

    public Struct getObjectMetadata(Object getMetadataRequest) {
        // Dispatches like getObjectDetails: a Map is a full request, and any other value is a key.
        if(getMetadataRequest instanceof Map) {
            return getObjectMetadata((Map)getMetadataRequest);
        } else {
            return getObjectMetadata(String.valueOf(getMetadataRequest));
        }
    }

    private Struct getObjectMetadata(String key) {
        Struct struct = new Struct();
        struct.put("key", key);
        return getObjectMetadata(struct);
    }

    private Struct getObjectMetadata(Map getMetadataRequest) {
        RequestMonitorEventProcessor.onFunctionStart("getObjectMetadata", true);
        String statusCode = SUCCESS;
        DownloadObjectRequest downloadObjectRequest = new DownloadObjectRequest();
        this.filler.fillObject(downloadObjectRequest, getMetadataRequest, GetObjectDetailConsumer.getInstance());
        // Reads headers through a GET rather than HEAD. Returns a flat struct: user metadata
        // first, then cacheControl, contentDisposition, contentEncoding, contentLanguage,
        // contentType, expires when set, and websiteRedirectLocation.
        GetObjectRequest request = downloadObjectRequest.getObjectRequest().bucket(bucketName).build();
        try
        {
            ResponseInputStream<GetObjectResponse> response = this.s3Client.getObject(request);
            // Only the headers are read, so the body is aborted to release its connection.
            response.abort();

            Struct struct = new Struct();

            // User metadata goes in first, so a user entry with the same name as a field set
            // below, such as contentType, is overwritten by the header value.
            struct.putAll(response.response().metadata());
            struct.put("cacheControl", response.response().cacheControl());
            struct.put("contentDisposition", response.response().contentDisposition());
            struct.put("contentEncoding", response.response().contentEncoding());
            struct.put("contentLanguage", response.response().contentLanguage());
            struct.put("contentType", response.response().contentType());
            // expires is added only when present. The other header fields are put even when null.
            Optional.ofNullable(response.response().expires()).ifPresent(expires -> struct.put("expires", expires.toString()));
            struct.put("websiteRedirectLocation", response.response().websiteRedirectLocation());
            return struct;
        } catch (S3Exception e) {
            logger.error("Error occurred in getObjectMetadata : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "getObjectMetadataError"), e);
        }catch (Exception e) {
            logger.error("Error occurred in getObjectMetadata : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "getObjectMetadataError"), e);
        }
        finally {
            CloudMonitoringUtil.onCloudFunctionEnd("getObjectMetadata", "get", statusCode, null, request.key(),tagAttributeList);
        }
    }

    public Struct getTagObjects(String key) {
        // Without a version id, the tags of the current version are read.
        return getTagObjects(key, null);
    }

    public Struct getTagObjects(String key, String versionId) {
        RequestMonitorEventProcessor.onFunctionStart("getTagObjects", true);
        String statusCode = SUCCESS;
        GetObjectTaggingRequest.Builder builder = GetObjectTaggingRequest.builder();
        // Builds a request map from the key and, only when it is not blank, the versionId. A blank
        // version id is dropped, so the current version is read. Returns {status} merged with the
        // tag entries that the consumer builds from the response.
        Struct request = new Struct();
        request.put("key", key);
        if (StringUtils.isNotBlank(versionId)) {
            request.put("versionId", versionId);
        }
        this.filler.fillObject(builder, request, GetObjectTaggingRequestConsumer.getInstance());
        // The bucket is set after the filler, so this reference's bucket is the one queried.
        GetObjectTaggingRequest getObjectTaggingRequest = builder.bucket(bucketName).build();
        try
        {
                GetObjectTaggingResponse response = this.s3Client.getObjectTagging(getObjectTaggingRequest);
                Struct struct = new Struct();
                struct.put(STATUS, SUCCESS);
                struct.putAll(GetObjectTaggingRequestConsumer.getInstance().getObjectTagging(response));
                return struct;
        } catch (S3Exception e) {
            logger.error("Error occurred in getTagObjects : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "getTaggedObjectsError"), e);
        } catch (Exception e) {
            logger.error("Error occurred in getTagObjects : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "getTaggedObjectsError"), e);
        }
        finally {
            // The event uses the key argument directly.
            CloudMonitoringUtil.onCloudFunctionEnd("getTagObjects", "get", statusCode, null, key, tagAttributeList);
        }
    }

    public Struct parallelDownloadFile(Map fileDownloadRequest) {
        // Downloads one object into a file in byte ranges on the shared pool. A HEAD gives the
        // length, the destination is recreated empty, and each task writes its range at its own
        // offset through one shared RandomAccessFile. Returns {status} once every task has
        // finished. No monitoring events are sent and no backup is kept.
        ParallelFileDownloadRequest parallelFileDownloadRequest = new ParallelFileDownloadRequest();
        this.filler.fillObject(parallelFileDownloadRequest, fileDownloadRequest, ParallelFileDownloadConsumer.getInstance());
        // The key is read from a built copy of the get request. The builder itself stays open for
        // the per-range requests.
        String key = parallelFileDownloadRequest.getObjectRequest().build().key();
        RandomAccessFile randomAccessFile = null;
        try
        {
            // HEAD copies the conditional headers, payer, version id and SSE-C fields from the get
            // request. An unmet condition or a missing version therefore fails here, before the
            // file is touched.
            HeadObjectResponse headObjectResponse = this.s3Client.headObject(
                HeadObjectRequest.builder().bucket(bucketName)
                .ifMatch(parallelFileDownloadRequest.getObjectRequest().build().ifMatch())
                .ifModifiedSince(parallelFileDownloadRequest.getObjectRequest().build().ifModifiedSince())
                .ifNoneMatch(parallelFileDownloadRequest.getObjectRequest().build().ifNoneMatch())
                .ifUnmodifiedSince(parallelFileDownloadRequest.getObjectRequest().build().ifUnmodifiedSince())
                .requestPayer(parallelFileDownloadRequest.getObjectRequest().build().requestPayer())
                .versionId(parallelFileDownloadRequest.getObjectRequest().build().versionId())
                .sseCustomerAlgorithm(parallelFileDownloadRequest.getObjectRequest().build().sseCustomerAlgorithm())
                .sseCustomerKey(parallelFileDownloadRequest.getObjectRequest().build().sseCustomerKey())
                .sseCustomerKeyMD5(parallelFileDownloadRequest.getObjectRequest().build().sseCustomerKeyMD5())
                .key(key).build());
            
            File file = VFSFileFactory.getFileObject(parallelFileDownloadRequest.getDestinationFile());
            // An existing destination is deleted without a backup, unlike in downloadToFile.
            if(file.exists()) {
                file.delete();
            }
            file.createNewFile();
            
            
            // One RandomAccessFile is opened in rw mode and shared by all tasks. The finally
            // closes it after the wait loop.
            randomAccessFile = VFSFileFactory.getRandomAccessFile(file, "rw");
            // Chunking example: length 10 with chunkLength 4 gives tasks at offsets 0, 4 and 8
            // with cl 4, 4 and 2. bytesRemaining goes 10, 6, 2, -2, and the loop ends.
            long bytesRemaining = headObjectResponse.contentLength();
            int chunkLength = parallelFileDownloadRequest.getChunkLengthInBytes();
            long offset = 0;
            int count = 0;
            ExecutorCompletionService<Integer> completionService = new ExecutorCompletionService<>(executorService);
            List<Future> futures = new ArrayList<>();
            while (bytesRemaining > 0)
            {
                // min with the int chunkLength keeps cl within int range, so the cast never
                // truncates.
                int cl = (int) Math.min(chunkLength, bytesRemaining);
                bytesRemaining -= chunkLength;
                // Offset, part number and file are copied into effectively final locals so each
                // lambda captures its own iteration's values.
                long finalOffset = offset;
                count++;
                int finalCount = count;
                RandomAccessFile finalRandomAccessFile = randomAccessFile;
                futures.add(completionService.submit(() -> {
                    try{
                    // The Range header runs from finalOffset to finalOffset + chunkLength. The
                    // read loop stops after cl bytes, so at most cl bytes go into the buffer. The
                    // task returns the count read, and turns S3 and I/O errors into
                    // parallelDownloadFileError.
                    byte[] bytes = new byte[cl];
                    int downloaded = 0;
                    // a single read may return fewer bytes than requested, so keep reading until the chunk is full
                    try (ResponseInputStream<GetObjectResponse> chunkStream = this.s3Client.getObject(
                            parallelFileDownloadRequest.getObjectRequest().bucket(bucketName)
                                    .range("bytes=" + finalOffset + "-" + (finalOffset + chunkLength)).build())) {
                        int read;
                        while (downloaded < cl && (read = chunkStream.read(bytes, downloaded, cl - downloaded)) != -1) {
                            downloaded += read;
                        }
                    }
                    // Seek then write puts each chunk at its own offset, so chunks can finish in
                    // any order and still land in place.
                    finalRandomAccessFile.seek(finalOffset);
                    finalRandomAccessFile.write(bytes);
                    logger.info("written to file from offset : "+finalOffset );
                    logger.info("part number : "+finalCount );
                    return downloaded;
                    }catch (S3Exception | IOException e) {
                        logger.error("Error occurred in parallelDownloadFile",e);
                        throw new S3APIException(RB.getString(BucketReference.class, "parallelDownloadFileError"), e);
                    }
                }));
                // offset advances by chunkLength each time, which matches the next task's
                // finalOffset.
                offset += chunkLength;
            }
            long totaldownloads = 0;
            for (Future future : futures)
            {
                // take() returns tasks in completion order, not submission order; the futures list
                // only counts how many to take. Each wait is capped at 5 minutes, and a timeout or
                // a task's exception sends control to the catch below.
                totaldownloads += completionService.take().get(5, TimeUnit.MINUTES);
            }
            logger.info("Total bytes downloaded " + totaldownloads);
            Struct struct = new Struct();
            struct.put(STATUS, SUCCESS);
            return struct;
            
            }catch (Exception e) {
            // Every failure is wrapped as parallelDownloadFileError, including a TimeoutException
            // or an ExecutionException that carries a task's S3APIException. This path does not
            // log.
            throw new S3APIException(RB.getString(BucketReference.class, "parallelDownloadFileError"), e);

        }
        finally {
            // The close runs on every exit. A close error is only logged, so it never hides the
            // result or an exception in flight.
            try {
                if(Objects.nonNull(randomAccessFile))
                randomAccessFile.close();
            }
            catch (IOException e) {
                logger.error("parallelDownloadFileError",e);
            }
        }

    }

    @Override
    public Struct uploadDirectory(Map uploadDirectoryRequest) {
        // Uploads every file in a directory, and in nested directories when asked, as separate
        // performUploadFile tasks on the shared pool. One result is collected per task and
        // returned under "result" in completion order, not directory order. Each result is the
        // struct performUploadFile returns for that file. The monitoring action recorded is "get".
        RequestMonitorEventProcessor.onFunctionStart("uploadDirectory", true);
        String statusCode = SUCCESS;
        UploadDirectoryS3Request request = new UploadDirectoryS3Request();
        this.filler.fillObject(request, uploadDirectoryRequest, new UploadDirectoryS3RequestConsumer());
        // Resolved through VFSFileFactory, so a VFS path works as the source as well.
        File file = VFSFileFactory.getFileObject(request.getSrcDirectory());
       
        ExecutorCompletionService<Struct> completionService = new ExecutorCompletionService<>(executorService);
        List<Struct> filesUploadStatus = new LinkedList<>();
        try
        {
            // All tasks are submitted before any waiting starts. A ValidationException from the
            // helper, thrown when the path is not a directory, reaches the last handler and
            // becomes uploadDirectoryError.
            List<Future> futures = uploadDirectory(request, file, completionService);
            for (Future future : futures)
            {
                // One take per submitted future, each capped at 5 minutes. The first failure or
                // timeout ends collection, and no partial list is returned.
                filesUploadStatus.add(completionService.take().get(5, TimeUnit.MINUTES));
            }
            Struct response = new Struct();
            response.put("result", filesUploadStatus);
            return response;
        }catch(InterruptedException | ExecutionException e) {
            logger.error("Error occurred in uploadDirectory : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "uploadDirectoryError"), e);
        } catch (TimeoutException e) {
            logger.error("Error occurred in uploadDirectory : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "uploadDirectoryError"), e);
        } catch (Exception e) {
            logger.error("Error occurred in uploadDirectory : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "uploadDirectoryError"), e);
        }
        finally {
            CloudMonitoringUtil.onCloudFunctionEnd("uploadDirectory", "get", statusCode, tagAttributeList);
        }
    }

    private List<Future> uploadDirectory(UploadDirectoryS3Request request, File file,  ExecutorCompletionService<Struct> completionService){
         
        
        // Returns a future for each file under this directory, submitting each upload as it goes.
        // An empty directory yields no futures, and the caller then returns an empty result list.
        if(!file.isDirectory()){
            throw new ValidationException(request.getSrcDirectory() + " is not a directory.");

        }

            List<Future> futures = new ArrayList<>();
            // File.list() returns null on an I/O error, so that case is treated like an empty
            // directory.
            String[] fileNames = Optional.ofNullable(file.list()).orElse(new String[0]);
            for (String fileName : fileNames)
            {
                File childFile = VFSFileFactory.getFileObject(file.getAbsolutePath() + File.separator + fileName);
                if(childFile.isDirectory()){
                    if(request.isUploadNestedDirectory()){
                        // Recursion passes the same request and completion service, so nested
                        // files join the same result set, keyed relative to the top source
                        // directory. Without uploadNestedDirectory, subdirectories are skipped.
                        futures.addAll(uploadDirectory(request,childFile,completionService));
                    }else{
                        continue;
                    }
                }else{
                    futures.add(completionService.submit(new Callable<Struct>()
                    {
                        @Override
                        public Struct call() throws Exception
                        {
                            String srcFile = childFile.getAbsolutePath();
                            // Key is prefix plus the path relative to srcDirectory. Example:
                            // srcDirectory /data, file /data/a/b.txt and prefix up/ give
                            // up/a/b.txt. The prefix is used as given, with no separator added.
                            // The relative part is found by string replace, so srcDirectory must
                            // match the start of the absolute path as written; on Windows it keeps
                            // backslashes.
                            String key = Optional.ofNullable(request.getPrefix()).orElse("") +childFile.getAbsolutePath().replace(request.getSrcDirectory()+File.separator, "");
                            Struct struct = new Struct();
                            struct.put("srcFile", srcFile);
                            struct.put("key", key);
                            // performUploadFile sends no monitoring events, so a directory upload
                            // emits one start and one end event in total.
                            return performUploadFile(struct);
                        }
                    }));
                }
            }
            return futures;
    }
    
    public Struct parallelUploadFile(Map parallelUploadRequest)
    {
        // Multipart upload with parts sent concurrently. The calling thread creates the upload,
        // reads the file part by part into memory and submits an uploadPart task for each part. It
        // then waits for every part, using the request's timeout for each, and completes the
        // upload with the returned ETags. Each part's bytes stay in memory until its task has run.
        RequestMonitorEventProcessor.onFunctionStart("parallelUploadFile", true);
        String statusCode = SUCCESS;
        FileMultipartUploadRequest fileMultipartUploadRequest = new FileMultipartUploadRequest();
        InputStream inputStream = null;
        try
        {
            this.filler.fillObject(fileMultipartUploadRequest, parallelUploadRequest, new FileMultipartUploadRequestConsumer());
            // The key, payer and SSE-C options of the create request are copied onto every part
            // request, since S3 requires the SSE-C values on each part of such an upload.
            CreateMultipartUploadRequest request = fileMultipartUploadRequest.getPartUploadRequest().bucket(bucketName).build();
            CreateMultipartUploadResponse createMultipartUploadResponse = this.s3Client.createMultipartUpload(request);
            File file = VFSFileFactory.getFileObject(fileMultipartUploadRequest.getSrcFile());
            long count = 0;
            inputStream = VFSFileFactory.getInputStream(file);
            int partSize = Optional.ofNullable(fileMultipartUploadRequest.getPartSize()).orElse(DEFAULT_PART_SIZE);
            long length = file.length();
            int part = 1;
            List<CompletedPart> completedParts = new ArrayList<>();
            List<Future> futures = new ArrayList<>();
            ExecutorCompletionService<UploadPartResponse> completionService = new ExecutorCompletionService<>(executorService);
            Map<Integer, UploadPartResponse> partResponseMap = new HashMap<>();
            while (count < length)
            {
                // Sizing example with the default 32 MiB and a 68 MiB file: part 1 is 32 MiB since
                // 36 MiB remain; for part 2, 68 − 32 − 32 = 4 MiB is under the 5 MiB minimum, so
                // part 2 takes all 36 MiB. A 70 MiB file gives 32, 32 and 6 MiB. available() also
                // caps each part at what the stream reports as readable.
                int contentSize = Integer.min(inputStream.available(), partSize);
                if (length - count - contentSize < this.MINIMUM_PART_SIZE)
                {
                    contentSize = (int) (length - count);
                }
                byte[] bytes = new byte[contentSize];
                int readCount = inputStream.read(bytes);
                // count advances by the bytes actually read, and the part's contentLength uses
                // that same readCount.
                count = count + readCount;
                RequestBody requestBody = RequestBody.fromBytes(bytes);
                // With validation on, each part carries the Base64 MD5 of its own bytes. Any MD5
                // given in the map is not used on this path.
                UploadPartRequest partRequest = UploadPartRequest.builder().bucket(bucketName).key(request.key())
                    .requestPayer(request.requestPayer())
                    .contentMD5(fileMultipartUploadRequest.isValidateContentMD5() ? Md5Utils.md5AsBase64(bytes) : null)
                    .sseCustomerAlgorithm(request.sseCustomerAlgorithm())
                    .sseCustomerKey(request.sseCustomerKey())
                    .sseCustomerKeyMD5(request.sseCustomerKeyMD5())
                    .uploadId(createMultipartUploadResponse.uploadId()).partNumber(part)
                    .contentLength((long) readCount).build();
                // partNumber is copied into a final Integer for the lambda. The task stores its
                // response in partResponseMap under that number for the completion step.
                Integer partNumber = part;
                Future<UploadPartResponse> future = completionService.submit(() -> {
                    UploadPartResponse response = this.s3Client.uploadPart(partRequest, requestBody);
                    partResponseMap.put(partNumber, response);
                    return response;
                });
                futures.add(future);
                part++;
            }
            // Each take waits up to getTimeOutInSeconds. A timeout or part failure jumps to the
            // handlers, and completeMultipartUpload is not called.
            for (int i = 0; i < futures.size(); i++)
            {
                completionService.take().get(fileMultipartUploadRequest.getTimeOutInSeconds(), TimeUnit.SECONDS);
            }
            // Completed parts are built from the map, pairing each part number with the ETag S3
            // returned for it. S3 checks this list against the uploaded parts when the upload
            // completes.
            partResponseMap.forEach((key, value) -> {
                CompletedPart completedPart = CompletedPart.builder().eTag(value.eTag()).partNumber(key).build();
                completedParts.add(completedPart);
            });
            CompletedMultipartUpload completedMultipartUpload = CompletedMultipartUpload.builder().parts(completedParts).build();
            CompleteMultipartUploadRequest.Builder multipartUploadRequest = CompleteMultipartUploadRequest.builder().bucket(bucketName)
                .key(request.key()).multipartUpload(completedMultipartUpload).uploadId(createMultipartUploadResponse.uploadId());
            // requestPayer is set on completion only when the create request had one.
            Optional.ofNullable(request.requestPayer()).ifPresent(multipartUploadRequest::requestPayer);
            CompleteMultipartUploadResponse multipartUploadResponse = this.s3Client.completeMultipartUpload(multipartUploadRequest.build());
            Struct response = new Struct();
            response.put(STATUS, SUCCESS);
            if (Objects.nonNull(multipartUploadResponse.versionId()))
            {
                response.put("versionId", multipartUploadResponse.versionId());
            }
            return response;
        } catch (S3Exception e)
        {
            logger.error("Error occurred in parallelUploadFile : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "parallelUploadError"), e);
        } catch (Exception e)
        {
            logger.error("Error occurred in parallelUploadFile : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "parallelUploadError"), e);
        }
        finally
        {
            IoUtils.closeQuietly(inputStream, null);
            // The event key comes from building the part-upload request again from the holder.
            CloudMonitoringUtil.onCloudFunctionEnd("parallelUploadFile", "put", statusCode, null, fileMultipartUploadRequest.getPartUploadRequest().build().key(), tagAttributeList);
        }
    }
   
    public Struct multipartUpload(Map multipartUploadRequest)
    {  
        // Same part sizing and completion as parallelUploadFile, but each part is uploaded on the
        // caller's thread before the next is read, so one part is in memory at a time. Filling and
        // the create call happen before the try, so their failures are neither wrapped nor
        // reported. Returns {status, versionId when present}.
        RequestMonitorEventProcessor.onFunctionStart("mulitipartUpload", true);
        String statusCode = SUCCESS;
        FileMultipartUploadRequest fileMultipartUploadRequest = new FileMultipartUploadRequest();
        this.filler.fillObject(fileMultipartUploadRequest, multipartUploadRequest, new FileMultipartUploadRequestConsumer());
        CreateMultipartUploadRequest request = fileMultipartUploadRequest.getPartUploadRequest().bucket(bucketName).build();
        CreateMultipartUploadResponse createMultipartUploadResponse = this.s3Client.createMultipartUpload(request);
        File file = VFSFileFactory.getFileObject(fileMultipartUploadRequest.getSrcFile());
        InputStream inputStream = null;
        try
        {
         long count = 0;
         inputStream = VFSFileFactory.getInputStream(file);
         int partSize = Optional.ofNullable(fileMultipartUploadRequest.getPartSize()).orElse(DEFAULT_PART_SIZE);
         long length = file.length();
         int part = 1; 
         List<CompletedPart> completedParts = new ArrayList<>();
         while(count < length ) {
             // Example: a 10 MiB file with the default part size gives contentSize 10 MiB. Then 10
             // − 0 − 10 = 0 is under the minimum, so the single part is the whole file and
             // readCount equals length.
             int contentSize = Integer.min(inputStream.available(), partSize);
             if(length - count - contentSize < this.MINIMUM_PART_SIZE) {
                 contentSize = (int) (length - count);
             }
             byte[] bytes = new byte[contentSize];
             int readCount = inputStream.read(bytes);
             count = count + readCount;                 
             RequestBody requestBody = RequestBody.fromBytes(bytes);
             UploadPartRequest partRequest = UploadPartRequest.builder().bucket(bucketName).key(request.key())
                     .requestPayer(request.requestPayer())
                     // A given MD5 is the whole file's, so it is sent as is only when this part is the
                     // whole file; other parts are checked with their own.
                     .contentMD5(fileMultipartUploadRequest.getContentMd5() == null || readCount == length ? fileMultipartUploadRequest.getContentMd5() : Md5Utils.md5AsBase64(bytes))
                     .sseCustomerAlgorithm(request.sseCustomerAlgorithm())
                     .sseCustomerKey(request.sseCustomerKey())
                     .sseCustomerKeyMD5(request.sseCustomerKeyMD5())
                     .uploadId(createMultipartUploadResponse.uploadId()).partNumber(part).contentLength((long) readCount).build();
             // Parts are uploaded in order, so completedParts is already sorted by part number, as
             // S3 requires.
             UploadPartResponse uploadPartResponse = this.s3Client.uploadPart(partRequest, requestBody);
             CompletedPart completedPart = CompletedPart.builder().eTag(uploadPartResponse.eTag()).partNumber(part).build();
             completedParts.add(completedPart);
             part += 1;
             
         }
         CompletedMultipartUpload completedMultipartUpload = CompletedMultipartUpload.builder().parts(completedParts).build();
         CompleteMultipartUploadRequest.Builder multipartUploadRequestBuilder = CompleteMultipartUploadRequest.builder().bucket(bucketName).key(request.key())
                 .multipartUpload(completedMultipartUpload)
                 .uploadId(createMultipartUploadResponse.uploadId());
         Optional.ofNullable(request.requestPayer()).ifPresent(multipartUploadRequestBuilder::requestPayer);
         CompleteMultipartUploadResponse multipartUploadResponse = this.s3Client.completeMultipartUpload(multipartUploadRequestBuilder.build());

         Struct response = new Struct();
         response.put(STATUS, SUCCESS);
         if (Objects.nonNull(multipartUploadResponse.versionId())) {
             response.put("versionId", multipartUploadResponse.versionId());
         }
         return response;
         }
        catch (S3Exception e) {
            logger.error("Error occurred in mulitipartUpload : ",e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "mulitipartUploadError"),e);
        } catch (Exception e) {
            logger.error("Error occurred in mulitipartUpload : ",e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "mulitipartUploadError"),e);
        } 
        finally {
            IoUtils.closeQuietly(inputStream, null);
            // The end event is recorded with action "get" and the key rebuilt from the holder.
            CloudMonitoringUtil.onCloudFunctionEnd("mulitipartUpload", "get", statusCode, null,fileMultipartUploadRequest.getPartUploadRequest().build().key(), tagAttributeList);
        }
        
    }   

    public Struct getRetentionLock(Map retentionRequest) {
        RequestMonitorEventProcessor.onFunctionStart("getRetentionLock", true);   
        String statusCode = SUCCESS;
        // Returns {status}, plus mode and retainUntilDate when the object has a retention setting.
        // mode is the raw string from S3; the date is Instant.toString's ISO-8601 text.
        GetObjectRetentionRequest.Builder builder = GetObjectRetentionRequest.builder().bucket(bucketName);
        this.filler.fillObject(builder, retentionRequest,new GetObjectRetentionRequestConsumer());
        GetObjectRetentionRequest request = builder.build();
        try
        {
            GetObjectRetentionResponse retentionResponse = this.s3Client.getObjectRetention(request);
            Struct response = new Struct();
            response.put(STATUS, SUCCESS);
            if(retentionResponse.retention() != null) {
                response.put("mode", retentionResponse.retention().modeAsString());
                if(retentionResponse.retention().retainUntilDate() != null ){
                response.put("retainUntilDate", retentionResponse.retention().retainUntilDate().toString());
                }   
            }
            return response;
        }catch (S3Exception e) {
            logger.error("Error occurred in getRetentionLock : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "getRetentionLockError"), e);
        }  catch (Exception e) {
            logger.error("Error occurred in getRetentionLock : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "getRetentionLockError"), e);
        }finally {
            CloudMonitoringUtil.onCloudFunctionEnd("getRetentionLock", "get", statusCode, null, request.key(),tagAttributeList);
        }
        
    }

    public Struct acquireRetentionLock(Map retentionRequest) {
        RequestMonitorEventProcessor.onFunctionStart("acquireRetentionLock", true);
        String statusCode = SUCCESS;
        // Sets retention on one object, with key, mode, date and other options taken from the map
        // by the consumer. S3 rejects the call unless object lock is enabled on the bucket.
        PutObjectRetentionRequest.Builder builder = PutObjectRetentionRequest.builder().bucket(bucketName);
        this.filler.fillObject(builder, retentionRequest,PutObjectRetentionRequestConsumer.getInstance());
        PutObjectRetentionRequest request = builder.build();
        try
        {
            this.s3Client.putObjectRetention(request);
            Struct response = new Struct();
            response.put(STATUS, SUCCESS);
            return response;
        }catch (S3Exception e) {
            logger.error("Error occurred in acquireRetentionLock : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "acquireRetentionLockError"), e);
        }  catch (Exception e) {
            logger.error("Error occurred in acquireRetentionLock : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "acquireRetentionLockError"), e);
        }finally {
            CloudMonitoringUtil.onCloudFunctionEnd("acquireRetentionLock", "put", statusCode, null, request.key(),tagAttributeList);
        }
    }

    public Struct getLegalHold(Map legalHoldRequest) {
        RequestMonitorEventProcessor.onFunctionStart("getLegalHold", true); 
        String statusCode = SUCCESS;
        // Returns {status, legalHold}, where legalHold is the hold status as an enum name, such as
        // ON or OFF.
        GetObjectLegalHoldRequest.Builder builder = GetObjectLegalHoldRequest.builder().bucket(bucketName);
        this.filler.fillObject(builder, legalHoldRequest,new GetObjectLegalHoldRequestConsumer());
        GetObjectLegalHoldRequest request = builder.build();
        try
        {
            GetObjectLegalHoldResponse legalHoldResponse = this.s3Client.getObjectLegalHold(request);
            Struct response = new Struct();
            response.put(STATUS, SUCCESS);
            response.put("legalHold", legalHoldResponse.legalHold().status().name());
            return response;
        }catch (S3Exception e) {
            logger.error("Error occurred in getLegalHold : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "getLegalHoldError"), e);
        }  catch (Exception e) {
            logger.error("Error occurred in getLegalHold : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "getLegalHoldError"), e);
        }finally {
            CloudMonitoringUtil.onCloudFunctionEnd("getLegalHold", "get", statusCode, null, request.key(),tagAttributeList);
        }        
    }
    
    public Struct acquireLegalHold(Map legalHoldRequest) {
        RequestMonitorEventProcessor.onFunctionStart("acquireLegalHold", true); 
        String statusCode = SUCCESS;
        // Puts a legal hold status on one object. The status sent is whatever the consumer reads
        // from the map, so this call can also set OFF.
        PutObjectLegalHoldRequest.Builder builder = PutObjectLegalHoldRequest.builder().bucket(bucketName);
        this.filler.fillObject(builder, legalHoldRequest,PutObjectLegalHoldRequestConsumer.getInstance());
        PutObjectLegalHoldRequest request = builder.build();
        try
        {
            this.s3Client.putObjectLegalHold(request);
            Struct response = new Struct();
            response.put(STATUS, SUCCESS);
            return response;
        }catch (S3Exception e) {
            logger.error("Error occurred in acquireLegalHold : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "acquireLegalHoldError"), e);
        }  catch (Exception e) {
            logger.error("Error occurred in acquireLegalHold : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "acquireLegalHoldError"), e);
        }finally {
            CloudMonitoringUtil.onCloudFunctionEnd("acquireLegalHold", "put", statusCode, null, request.key(),tagAttributeList);
        }          
    }
    
    public Struct getObjectLockConfiguration() {
        RequestMonitorEventProcessor.onFunctionStart("getObjectLockConfiguration", true); 
        String statusCode = SUCCESS;
        // Returns {status, objectLockConfiguration}, with the configuration converted by
        // ObjectLockConfigurationConsumer. For a bucket without object lock S3 answers with an
        // error, which becomes getObjectLockConfigurationError.
        GetObjectLockConfigurationRequest.Builder builder = GetObjectLockConfigurationRequest.builder().bucket(bucketName);
        GetObjectLockConfigurationRequest request = builder.build();
        try
        {
            GetObjectLockConfigurationResponse lockConfigurationResponse = this.s3Client.getObjectLockConfiguration(request);
            Struct response = new Struct();
            response.put(STATUS, SUCCESS);
            response.put("objectLockConfiguration", ObjectLockConfigurationConsumer.getInstance().getStruct(lockConfigurationResponse.objectLockConfiguration()));
            return response;
        }catch (S3Exception e) {
            logger.error("Error occurred in getObjectLockConfiguration : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "getObjectLockConfigurationError"), e);
        }  catch (Exception e) {
            logger.error("Error occurred in getObjectLockConfiguration : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "getObjectLockConfigurationError"), e);
        }finally {
            CloudMonitoringUtil.onCloudFunctionEnd("getObjectLockConfiguration", "get", statusCode, tagAttributeList);
        }  
    }
    
    public Struct putObjectLockConfiguration(Map putObjectLockConfigurationRequest) {
        RequestMonitorEventProcessor.onFunctionStart("putObjectLockConfiguration", true); 
        String statusCode = SUCCESS;
        // Sets the bucket's object lock configuration from the map and returns {status}.
        PutObjectLockConfigurationRequest.Builder builder = PutObjectLockConfigurationRequest.builder().bucket(bucketName);
        this.filler.fillObject(builder, putObjectLockConfigurationRequest,PutObjectLockConfigurationRequestConsumer.getInstance());
        PutObjectLockConfigurationRequest request = builder.build();
        try {
            // Days and years are mutually exclusive in a default retention, so both being set is
            // rejected before calling S3. The ValidationException is then wrapped as
            // putObjectLockConfigurationError. A configuration without a rule or a default
            // retention has nothing to check.
            if(request.objectLockConfiguration().rule() != null && request.objectLockConfiguration().rule().defaultRetention() != null
                    && request.objectLockConfiguration().rule().defaultRetention().days() != null && request.objectLockConfiguration().rule().defaultRetention().years() != null) {
                throw new ValidationException(RB.getString(BucketReference.class,  "EitherDaysOrYear"));
            }  
            this.s3Client.putObjectLockConfiguration(request);
            Struct response = new Struct();
            response.put(STATUS, SUCCESS);
            return response;
        }catch (S3Exception e) {
            logger.error("Error occurred in putObjectLockConfiguration : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "putObjectLockConfigurationError"), e);
        }  catch (Exception e) {
            logger.error("Error occurred in putObjectLockConfiguration : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "putObjectLockConfigurationError"), e);
        }finally {
            CloudMonitoringUtil.onCloudFunctionEnd("putObjectLockConfiguration", "put", statusCode, tagAttributeList);
        }  
    }

    public Struct getBucketAcl() {
        RequestMonitorEventProcessor.onFunctionStart("getBucketAcl", true); 
        String statusCode = SUCCESS;
        // Returns {grants, ownerId} with no status entry. Each grant is {grantee, permission},
        // where grantee is the SDK object's toString text.
        GetBucketAclRequest request = GetBucketAclRequest.builder().bucket(bucketName).build();
        try {
            GetBucketAclResponse aclResponse = this.s3Client.getBucketAcl(request);
            Struct response = new Struct();
            List<Struct> grants = aclResponse.grants().stream().map(grant -> {       
                Struct grantStruct = new Struct();
                grantStruct.put("grantee", grant.grantee().toString());
                grantStruct.put("permission", grant.permission().name());
                return grantStruct;
            }).collect(Collectors.toList());
            response.put("grants", grants);
            response.put("ownerId", aclResponse.owner().id());
            return response;
        }catch (S3Exception e) {
            logger.error("Error occurred in getBucketAcl : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "getBucketAclError"), e);
        }  catch (Exception e) {
            logger.error("Error occurred in getBucketAcl : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "getBucketAclError"), e);
        }finally {
            CloudMonitoringUtil.onCloudFunctionEnd("getBucketAcl", "get", statusCode, tagAttributeList);
        }
    }

    public Struct putBucketAcl(Map putBucketAclRequest) {
        RequestMonitorEventProcessor.onFunctionStart("putBucketAcl", true); 
        String statusCode = SUCCESS;
        // Applies the ACL the consumer builds from the map and returns {status}. The end event
        // goes straight to RequestMonitorEventProcessor.onFunctionEnd rather than through
        // CloudMonitoringUtil, with the action and statusCode tags added to a TagAttributeList
        // made from this reference's list.
        PutBucketAclRequest.Builder builder = PutBucketAclRequest.builder().bucket(bucketName);
        this.filler.fillObject(builder, putBucketAclRequest, new PutBucketAclRequestConsumer());
        PutBucketAclRequest request = builder.build();
        try {
            this.s3Client.putBucketAcl(request);
            Struct response = new Struct();
            response.put(STATUS, SUCCESS);
            return response;
       } catch (S3Exception e) {
            logger.error("Error occurred in putBucketAcl : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "putBucketAclError"), e);
       }  catch (Exception e) {
            logger.error("Error occurred in putBucketAcl : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "putBucketAclError"), e);
        }finally {
            RequestMonitorEventProcessor.onFunctionEnd("putBucketAcl", null, TagAttributeList.getInstance(tagAttributeList)
                    .addTagAttribute("action", "put")
                    .addTagAttribute(STATUS_CODE, statusCode)
                    .getTagAttributes(),true);
        }
    }

    public Struct getObjectAcl(Object getObjectAclRequest) {
        // A Map is a full request; any other value becomes the key through String.valueOf.
        if(getObjectAclRequest instanceof Map) {
            return getObjectAcl((Map)getObjectAclRequest);
        } else {
            return getObjectAcl(String.valueOf(getObjectAclRequest));
        }
    }

    private Struct getObjectAcl(String key) {
        Struct struct = new Struct();
        struct.put("key", key);
        return getObjectAcl(struct);
    }

    private Struct getObjectAcl(Map getObjectAclRequest) {
        RequestMonitorEventProcessor.onFunctionStart("getObjectAcl", true); 
        String statusCode = SUCCESS;
        // Returns {status, grants, ownerId} in the same grant format as getBucketAcl. Its end
        // event also tags the object key.
        GetObjectAclRequest.Builder builder = GetObjectAclRequest.builder();
        this.filler.fillObject(builder, getObjectAclRequest, GetObjectAclRequestConsumer.getInstance());
        GetObjectAclRequest request = builder.bucket(bucketName).build();
        try {
            GetObjectAclResponse aclResponse = this.s3Client.getObjectAcl(request);
            Struct response = new Struct();
            List<Struct> grants = aclResponse.grants().stream().map(grant -> {       
                Struct grantStruct = new Struct();
                grantStruct.put("grantee", grant.grantee().toString());
                grantStruct.put("permission", grant.permission().name());
                return grantStruct;
            }).collect(Collectors.toList());
            response.put(STATUS, SUCCESS);
            response.put("grants", grants);
            response.put("ownerId", aclResponse.owner().id());
            return response;
        }catch (S3Exception e) {
            logger.error("Error occurred in getObjectAcl : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "getObjectAclError"), e);
        }  catch (Exception e) {
            logger.error("Error occurred in getObjectAcl : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "getObjectAclError"), e);
        }finally {
            RequestMonitorEventProcessor.onFunctionEnd("getObjectAcl", null, TagAttributeList.getInstance(tagAttributeList)
                    .addTagAttribute("action", "get")
                    .addTagAttribute(STATUS_CODE, statusCode)
                    .addTagAttribute("object", request.key())
                    .getTagAttributes(),true);
        }
    }

    public Struct putObjectAcl(Map putObjectAclRequest) {
        RequestMonitorEventProcessor.onFunctionStart("putObjectAcl", true); 
        String statusCode = SUCCESS;
        // Applies the ACL the consumer builds from the map to one object and returns {status}. The
        // end event carries the object key.
        PutObjectAclRequest.Builder builder = PutObjectAclRequest.builder().bucket(bucketName);
        this.filler.fillObject(builder, putObjectAclRequest, new PutObjectAclRequestConsumer());
        PutObjectAclRequest request = builder.build();
        try {
            this.s3Client.putObjectAcl(request);
            Struct response = new Struct();
            response.put(STATUS, SUCCESS);
            return response;
       } catch (S3Exception e) {
            logger.error("Error occurred in putObjectAcl : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "putObjectAclError"), e);
       }  catch (Exception e) {
            logger.error("Error occurred in putObjectAcl : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "putObjectAclError"), e);
        }finally {
            CloudMonitoringUtil.onCloudFunctionEnd("putObjectAcl", "put", statusCode, null, request.key(), tagAttributeList);
        }
    }

    public Struct putSecurityAccessBlock(Map putSecurityAccessBlockRequest) {
        RequestMonitorEventProcessor.onFunctionStart("putSecurityAccessBlock", true); 
        String statusCode = SUCCESS;
        // Writes the bucket's public access block settings from the map and returns {status}.
        PutPublicAccessBlockRequest.Builder builder = PutPublicAccessBlockRequest.builder().bucket(bucketName);
        this.filler.fillObject(builder, putSecurityAccessBlockRequest, new PutPublicAccessBlockRequestConsumer());
        PutPublicAccessBlockRequest request = builder.build();
        try {
            this.s3Client.putPublicAccessBlock(request);
            Struct response = new Struct();
            response.put(STATUS, SUCCESS);
            return response;
       } catch (S3Exception e) {
            logger.error("Error occurred in putSecurityAccessBlock : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "putSecurityAccessBlockError"), e);
       }  catch (Exception e) {
            logger.error("Error occurred in putSecurityAccessBlock : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "putSecurityAccessBlockError"), e);
        }finally {
            CloudMonitoringUtil.onCloudFunctionEnd("putSecurityAccessBlock", "put", statusCode, tagAttributeList);
        }
    }

    public Struct getSecurityAccessBlock() {
        RequestMonitorEventProcessor.onFunctionStart("getSecurityAccessBlock", true); 
        String statusCode = SUCCESS;
        // Returns the four public access block flags with no status entry. For a bucket with no
        // such configuration S3 answers with an error, which becomes getSecurityAccessBlockError.
        GetPublicAccessBlockRequest.Builder builder = GetPublicAccessBlockRequest.builder().bucket(bucketName);
        GetPublicAccessBlockRequest request = builder.build();
        try {
            GetPublicAccessBlockResponse response = this.s3Client.getPublicAccessBlock(request);
            PublicAccessBlockConfiguration configuration = response.publicAccessBlockConfiguration();
            Struct struct = new Struct();
            struct.put("restrictPublicBuckets", configuration.restrictPublicBuckets());
            struct.put("blockPublicPolicy", configuration.blockPublicPolicy());
            struct.put("ignorePublicAcls", configuration.ignorePublicAcls());
            struct.put("blockPublicAcls", configuration.blockPublicAcls());
        return struct;
       } catch (S3Exception e) {
            logger.error("Error occurred in getSecurityAccessBlock : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "getSecurityAccessBlockError"), e);
       }  catch (Exception e) {
            logger.error("Error occurred in getSecurityAccessBlock : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "getSecurityAccessBlockError"), e);
        }finally {
            CloudMonitoringUtil.onCloudFunctionEnd("getSecurityAccessBlock", "get", statusCode, tagAttributeList);
        }
    }

    public Struct enableRequesterPay() {
        RequestMonitorEventProcessor.onFunctionStart("enableRequesterPay", true); 
        // Sets the payer to REQUESTER, so requesters pay request and transfer costs instead of the
        // owner. disableRequesterPay sets BUCKET_OWNER back. Returns {status}.
        PutBucketRequestPaymentRequest request = PutBucketRequestPaymentRequest.builder().bucket(bucketName).requestPaymentConfiguration(RequestPaymentConfiguration.builder().payer(Payer.REQUESTER).build()).build();
        String statusCode = SUCCESS;
        try {
            this.s3Client.putBucketRequestPayment(request);
            Struct response = new Struct();
            response.put(STATUS, SUCCESS);
            return response;
       } catch (S3Exception e) {
            logger.error("Error occurred in enableRequesterPay : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "enableRequesterPayError"), e);
       }  catch (Exception e) {
            logger.error("Error occurred in enableRequesterPay : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "enableRequesterPayError"), e);
        }finally {
            CloudMonitoringUtil.onCloudFunctionEnd("enableRequesterPay", "put", statusCode, tagAttributeList);
        }
    }

    public Struct disableRequesterPay() {
        RequestMonitorEventProcessor.onFunctionStart("disableRequesterPay", true); 
        // Sets the payer back to BUCKET_OWNER, the setting S3 uses by default. Returns {status}.
        PutBucketRequestPaymentRequest request = PutBucketRequestPaymentRequest.builder().bucket(bucketName).requestPaymentConfiguration(RequestPaymentConfiguration.builder().payer(Payer.BUCKET_OWNER).build()).build();
        String statusCode = SUCCESS;
        try {
            this.s3Client.putBucketRequestPayment(request);
            Struct response = new Struct();
            response.put(STATUS, SUCCESS);
            return response;
       } catch (S3Exception e) {
            logger.error("Error occurred in disableRequesterPay : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "disableRequesterPayError"), e);
       }  catch (Exception e) {
            logger.error("Error occurred in disableRequesterPay : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "disableRequesterPayError"), e);
        }finally {
            CloudMonitoringUtil.onCloudFunctionEnd("disableRequesterPay", "put", statusCode, tagAttributeList);
        }
    }

    public Struct getRequesterPayStatus() {
        RequestMonitorEventProcessor.onFunctionStart("getRequesterPayStatus", true); 
        String statusCode = SUCCESS;
        try {
            GetBucketRequestPaymentRequest request = GetBucketRequestPaymentRequest.builder().bucket(bucketName).build();
            GetBucketRequestPaymentResponse response = this.s3Client.getBucketRequestPayment(request);
            Struct struct = new Struct();
            struct.put(STATUS, SUCCESS);
            // A missing payer is reported as BUCKET_OWNER, S3's default, so the result always
            // carries a payer name.
            struct.put("payer", Optional.ofNullable(response.payer()).orElse(Payer.BUCKET_OWNER).name());
            return struct;
       } catch (S3Exception e) {
            logger.error("Error occurred in getRequesterPayStatus : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "getRequesterPayStatusError"), e);
       }  catch (Exception e) {
            logger.error("Error occurred in getRequesterPayStatus : ", e);
            statusCode = FAILURE;
            throw new S3APIException(RB.getString(BucketReference.class, "getRequesterPayStatusError"), e);
        }finally {
            CloudMonitoringUtil.onCloudFunctionEnd("getRequesterPayStatus", "get", statusCode, tagAttributeList);
        }
    }

    /**
     * A new presigner is built on every call from the service credentials and region, and closed
     * once the URL is signed. Nothing is sent to S3; the URL is signed locally.
     */
    public Struct generateGetPresignedUrl(Map presignedGetRequest) {
        RequestMonitorEventProcessor.onFunctionStart("generateGetPresignedUrl", true); 
        GetObjectPresignedRequest getObjectPresignedRequest = new GetObjectPresignedRequest();
        this.filler.fillObject(getObjectPresignedRequest, presignedGetRequest, GetObjectPresignedRequestConsumer.getInstance());
        // The service credential's region string goes through Region.of, and S3Utils turns the
        // same credential into a provider. Signing uses the holder's duration and get request,
        // with this bucket set.
        S3Presigner presigner = DefaultS3Presigner.builder()
                .region(Region.of(this.s3Service.getCredential().getRegion()))
                .credentialsProvider(S3Utils.getAWSCredential(this.s3Service.getCredential()))
                .build();
        PresignedGetObjectRequest presignedGetObjectRequest = presigner.presignGetObject(builder -> {
               builder.signatureDuration(getObjectPresignedRequest.getDuration())
                 .getObjectRequest(getObjectPresignedRequest.getObjectRequest().bucket(bucketName).build());
        });
        // close is reached only when presigning returned. The end event below is sent only on that
        // path, always with status Success.
        presigner.close();
        URL url = presignedGetObjectRequest.url();
        Struct struct = new Struct();
        struct.put(STATUS, SUCCESS);
        struct.put("url", url.toString());
        CloudMonitoringUtil.onCloudFunctionEnd("generateGetPresignedUrl", "post", SUCCESS, tagAttributeList);
        return struct;
    }

    public Struct generatePutPresignedUrl(Map presignedPutRequest) {
        RequestMonitorEventProcessor.onFunctionStart("generatePutPresignedUrl", true); 
        PutObjectPresignRequest putObjectPresignRequest = new PutObjectPresignRequest();
        // Same as the get form, but signs a PutObject request. Whoever uses the URL must send any
        // header values fixed in the signed put request.
        this.filler.fillObject(putObjectPresignRequest, presignedPutRequest, PutObjectPresignedRequestConsumer.getInstance());
        S3Presigner presigner = DefaultS3Presigner.builder()
                .region(Region.of(this.s3Service.getCredential().getRegion()))
                .credentialsProvider(S3Utils.getAWSCredential(this.s3Service.getCredential()))
                .build();
        PresignedPutObjectRequest presignedPutObjectRequest = presigner.presignPutObject(builder -> 
            builder.signatureDuration(putObjectPresignRequest.getDuration())
            .putObjectRequest(putObjectPresignRequest.getPutObjectRequest().bucket(bucketName).build())
        );
        presigner.close();
        URL url = presignedPutObjectRequest.url();
        Struct struct = new Struct();
        struct.put(STATUS, SUCCESS);
        struct.put("url", url.toString());
        // The method name comes from the signed request; for a put it is PUT.
        struct.put("method", presignedPutObjectRequest.httpRequest().method().name());
        CloudMonitoringUtil.onCloudFunctionEnd("generatePutPresignedUrl", "post", SUCCESS, tagAttributeList);
        return struct;
    }

  public Object invoke(String methodName, Object[] args, PageContext pageContext) throws Throwable
  {
    // Looks up the invoker registered under methodName; that invoker picks the overload by
    // argument count. An unknown name throws UnsupportedBaseTypeException before anything is
    // logged. Timing goes to the debug level. If the call throws, the finish line is not logged
    // and the exception passes through unchanged.
    MethodInvoker<BucketReference> invoker = __invokeMethodInvocationMap.get(methodName);
    if (invoker == null)
      throw new coldfusion.runtime.CfJspPage.UnsupportedBaseTypeException(methodName, this); 
    logger.debug("s3 service method " + methodName + " invoked and started excecution... ");
    long startTime = System.currentTimeMillis();
    Object invokeObject = invoker.invoke(this, args);
    long endTime = System.currentTimeMillis();
    long timeElapsed = endTime - startTime;
    logger.debug("s3 service method " + methodName + " finished execution successfully. Turn around time : " + timeElapsed + " milli secs");
    return invokeObject;
  }
  
  public Object invoke(String methodName, Map args, PageContext pageContext) throws Throwable
  {
    // Same as the positional form, but for named arguments and logged at info level.
    NamedMethodInvoker<BucketReference> namedInvoker = __InvokeNamedMethodInvocationMap.get(methodName);
    if (namedInvoker == null)
      throw new coldfusion.runtime.CfJspPage.UnsupportedBaseTypeException(methodName, this); 
    logger.info("s3 service method " + methodName + " invoked and started excecution... ");
    long startTime = System.currentTimeMillis();
    Object invokeObject = namedInvoker.invoke(this, args);
    long endTime = System.currentTimeMillis();
    long timeElapsed = endTime - startTime;
    logger.info("s3 service method " + methodName + " finished execution successfully. Turn around time : " + timeElapsed + " milli secs");
    return invokeObject;
  }

  /**
   * One lambda per exposed method. Null args count as 0, and a count with no matching case throws
   * UnsupportedBaseTypeException naming the method. Map arguments go through
   * Cast._castForInvokeGen and strings through Cast._String. Example: uploadFile with two
   * arguments calls uploadFile(srcFile, key); with one it calls the map form.
   */
  private static InvokeMethodInvocationMap<BucketReference> __invokeMethodInvocationMap = new InvokeMethodInvocationMap<BucketReference>(); static {
    __invokeMethodInvocationMap.put("getLocation", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 0 : 
              return obj.getLocation();
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("getLocation", obj);
        });
    __invokeMethodInvocationMap.put("listAll", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 0 : 
              return obj.listAll();
            case 1 : 
              return obj.listAll((Map)Cast._castForInvokeGen(args[0], Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("listAll", obj);
        });
    __invokeMethodInvocationMap.put("listAllVersions", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 0 : 
              return obj.listAllVersions();
            case 1 : 
              return obj.listAllVersions((Map)Cast._castForInvokeGen(args[0], Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("listAllVersions", obj);
        });
    __invokeMethodInvocationMap.put("putPolicy", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 1 : 
              return obj.putPolicy((Map)Cast._castForInvokeGen(args[0], Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("putPolicy", obj);
        });
    __invokeMethodInvocationMap.put("getPolicies", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 0 : 
              return obj.getPolicies();
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("getPolicies", obj);
        });
    __invokeMethodInvocationMap.put("deletePolicies", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 0 : 
              return obj.deletePolicies();
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("deletePolicies", obj);
        });
    __invokeMethodInvocationMap.put("uploadFile", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 1 : 
              return obj.uploadFile((Map)Cast._castForInvokeGen(args[0], Map.class));
            case 2 : 
              return obj.uploadFile(Cast._String(args[0]), Cast._String(args[1]));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("uploadFile", obj);
        });
    __invokeMethodInvocationMap.put("uploadObject", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 1 : 
              return obj.uploadObject((Map)Cast._castForInvokeGen(args[0], Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("uploadObject", obj);
        });
    __invokeMethodInvocationMap.put("downloadObject", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 1 : 
              return obj.downloadObject((Map)Cast._castForInvokeGen(args[0], Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("downloadObject", obj);
        });
    __invokeMethodInvocationMap.put("downloadToFile", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 1 : 
              return obj.downloadToFile((Map)Cast._castForInvokeGen(args[0], Map.class));
            case 2 : 
              // The two-argument form is destination path first, then key.
              return obj.downloadToFile(Cast._String(args[0]), Cast._String(args[1]));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("downloadToFile", obj);
        });
    __invokeMethodInvocationMap.put("delete", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 1 : 
              // The argument is passed uncast, so delete(Object) decides between a request map and
              // a key.
              return obj.delete(args[0]);
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("delete", obj);
        });
    __invokeMethodInvocationMap.put("copy", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 1 : 
              return obj.copy((Map)Cast._castForInvokeGen(args[0], Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("copy", obj);
        });
    __invokeMethodInvocationMap.put("enableVersioning", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 0 : 
              // Void methods are mapped to a null result for the caller.
              obj.enableVersioning();
              return null;
            case 1 : 
              obj.enableVersioning((Map)Cast._castForInvokeGen(args[0], Map.class));
              return null;
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("enableVersioning", obj);
        });
    __invokeMethodInvocationMap.put("suspendVersioning", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 0 : 
              obj.suspendVersioning();
              return null;
            case 1 : 
              obj.suspendVersioning((Map)Cast._castForInvokeGen(args[0], Map.class));
              return null;
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("suspendVersioning", obj);
        });
    __invokeMethodInvocationMap.put("getVersioningStatus", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 0 : 
              return obj.getVersioningStatus();
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("getVersioningStatus", obj);
        });
    __invokeMethodInvocationMap.put("setRules", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 1 : 
              obj.setRules((Map)Cast._castForInvokeGen(args[0], Map.class));
              return null;
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("setRules", obj);
        });
    __invokeMethodInvocationMap.put("deleteRules", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 0 : 
              return obj.deleteRules();
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("deleteRules", obj);
        });
    __invokeMethodInvocationMap.put("appendRules", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 1 : 
              obj.appendRules((Map)Cast._castForInvokeGen(args[0], Map.class));
              return null;
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("appendRules", obj);
        });
    __invokeMethodInvocationMap.put("getRules", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 0 : 
              return obj.getRules();
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("getRules", obj);
        });
    __invokeMethodInvocationMap.put("addTags", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 1 : 
              obj.addTags((Map)Cast._castForInvokeGen(args[0], Map.class));
              return null;
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("addTags", obj);
        });
    __invokeMethodInvocationMap.put("getObjectDetails", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 1 : 
              return obj.getObjectDetails(args[0]);
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("getObjectDetails", obj);
        });
    __invokeMethodInvocationMap.put("getObjectMetadata", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 1 : 
              return obj.getObjectMetadata(args[0]);
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("getObjectMetadata", obj);
        });
    __invokeMethodInvocationMap.put("getTagObjects", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 1 : 
              return obj.getTagObjects(Cast._String(args[0]));
            case 2 : 
              // The second argument is the version id; a blank one is dropped by getTagObjects.
              return obj.getTagObjects(Cast._String(args[0]), Cast._String(args[1]));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("getTagObjects", obj);
        });
    __invokeMethodInvocationMap.put("parallelDownloadFile", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 1 : 
              return obj.parallelDownloadFile((Map)Cast._castForInvokeGen(args[0], Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("parallelDownloadFile", obj);
        });
    __invokeMethodInvocationMap.put("uploadDirectory", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 1 : 
              return obj.uploadDirectory((Map)Cast._castForInvokeGen(args[0], Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("uploadDirectory", obj);
        });
    __invokeMethodInvocationMap.put("parallelUploadFile", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 1 : 
              return obj.parallelUploadFile((Map)Cast._castForInvokeGen(args[0], Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("parallelUploadFile", obj);
        });
    __invokeMethodInvocationMap.put("multipartUpload", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 1 : 
              return obj.multipartUpload((Map)Cast._castForInvokeGen(args[0], Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("multipartUpload", obj);
        });
    __invokeMethodInvocationMap.put("getRetentionLock", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 1 : 
              return obj.getRetentionLock((Map)Cast._castForInvokeGen(args[0], Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("getRetentionLock", obj);
        });
    __invokeMethodInvocationMap.put("acquireRetentionLock", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 1 : 
              return obj.acquireRetentionLock((Map)Cast._castForInvokeGen(args[0], Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("acquireRetentionLock", obj);
        });
    __invokeMethodInvocationMap.put("getLegalHold", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 1 : 
              return obj.getLegalHold((Map)Cast._castForInvokeGen(args[0], Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("getLegalHold", obj);
        });
    __invokeMethodInvocationMap.put("acquireLegalHold", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 1 : 
              return obj.acquireLegalHold((Map)Cast._castForInvokeGen(args[0], Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("acquireLegalHold", obj);
        });
    __invokeMethodInvocationMap.put("getObjectLockConfiguration", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 0 : 
              return obj.getObjectLockConfiguration();
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("getObjectLockConfiguration", obj);
        });
    __invokeMethodInvocationMap.put("putObjectLockConfiguration", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 1 : 
              return obj.putObjectLockConfiguration((Map)Cast._castForInvokeGen(args[0], Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("putObjectLockConfiguration", obj);
        });
    __invokeMethodInvocationMap.put("getBucketAcl", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 0 : 
              return obj.getBucketAcl();
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("getBucketAcl", obj);
        });
    __invokeMethodInvocationMap.put("putBucketAcl", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 1 : 
              return obj.putBucketAcl((Map)Cast._castForInvokeGen(args[0], Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("putBucketAcl", obj);
        });
    __invokeMethodInvocationMap.put("getObjectAcl", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 1 : 
              return obj.getObjectAcl(args[0]);
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("getObjectAcl", obj);
        });
    __invokeMethodInvocationMap.put("putObjectAcl", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 1 : 
              return obj.putObjectAcl((Map)Cast._castForInvokeGen(args[0], Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("putObjectAcl", obj);
        });
    __invokeMethodInvocationMap.put("putSecurityAccessBlock", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 1 : 
              return obj.putSecurityAccessBlock((Map)Cast._castForInvokeGen(args[0], Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("putSecurityAccessBlock", obj);
        });
    __invokeMethodInvocationMap.put("getSecurityAccessBlock", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 0 : 
              return obj.getSecurityAccessBlock();
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("getSecurityAccessBlock", obj);
        });
    __invokeMethodInvocationMap.put("enableRequesterPay", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 0 : 
              return obj.enableRequesterPay();
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("enableRequesterPay", obj);
        });
    __invokeMethodInvocationMap.put("disableRequesterPay", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 0 : 
              return obj.disableRequesterPay();
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("disableRequesterPay", obj);
        });
    __invokeMethodInvocationMap.put("getRequesterPayStatus", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 0 : 
              return obj.getRequesterPayStatus();
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("getRequesterPayStatus", obj);
        });
    __invokeMethodInvocationMap.put("generateGetPresignedUrl", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 1 : 
              return obj.generateGetPresignedUrl((Map)Cast._castForInvokeGen(args[0], Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("generateGetPresignedUrl", obj);
        });
    __invokeMethodInvocationMap.put("generatePutPresignedUrl", (obj, args) -> {
          int count = (args != null) ? args.length : 0;
          switch (count) {
            case 1 : 
              return obj.generatePutPresignedUrl((Map)Cast._castForInvokeGen(args[0], Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("generatePutPresignedUrl", obj);
        });
  }

  /**
   * The argument count picks the overload, and ArgumentCollection then reads each value by
   * parameter name. Example: uploadFile with two named arguments srcFile and key, or one named
   * uploadRequest. The names are the Java parameter names, including getObejctDetailRequest for
   * getObjectDetails.
   */
  private static InvokeNamedMethodInvocationMap<BucketReference> __InvokeNamedMethodInvocationMap = new InvokeNamedMethodInvocationMap<BucketReference>(); static {
    __InvokeNamedMethodInvocationMap.put("getLocation", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 0 : 
              return obj.getLocation();
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("getLocation", obj);
        });
    __InvokeNamedMethodInvocationMap.put("listAll", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 0 : 
              return obj.listAll();
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "listRequest" }, args);
              return obj.listAll((Map)Cast._castForInvokeGen(argColl.get("listRequest"), Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("listAll", obj);
        });
    __InvokeNamedMethodInvocationMap.put("listAllVersions", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 0 : 
              return obj.listAllVersions();
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "listRequest" }, args);
              return obj.listAllVersions((Map)Cast._castForInvokeGen(argColl.get("listRequest"), Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("listAllVersions", obj);
        });
    __InvokeNamedMethodInvocationMap.put("putPolicy", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "putPolicyRequest" }, args);
              return obj.putPolicy((Map)Cast._castForInvokeGen(argColl.get("putPolicyRequest"), Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("putPolicy", obj);
        });
    __InvokeNamedMethodInvocationMap.put("getPolicies", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 0 : 
              return obj.getPolicies();
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("getPolicies", obj);
        });
    __InvokeNamedMethodInvocationMap.put("deletePolicies", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 0 : 
              return obj.deletePolicies();
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("deletePolicies", obj);
        });
    __InvokeNamedMethodInvocationMap.put("uploadFile", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "uploadRequest" }, args);
              return obj.uploadFile((Map)Cast._castForInvokeGen(argColl.get("uploadRequest"), Map.class));
            case 2 : 
              // With two named arguments, the values are read under srcFile and key.
              argColl = new ArgumentCollection(new String[] { "srcFile", "key" }, args);
              return obj.uploadFile(Cast._String(argColl.get("srcFile")), Cast._String(argColl.get("key")));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("uploadFile", obj);
        });
    __InvokeNamedMethodInvocationMap.put("uploadObject", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "uploadRequest" }, args);
              return obj.uploadObject((Map)Cast._castForInvokeGen(argColl.get("uploadRequest"), Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("uploadObject", obj);
        });
    __InvokeNamedMethodInvocationMap.put("downloadObject", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "downloadRequest" }, args);
              return obj.downloadObject((Map)Cast._castForInvokeGen(argColl.get("downloadRequest"), Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("downloadObject", obj);
        });
    __InvokeNamedMethodInvocationMap.put("downloadToFile", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "downloadRequest" }, args);
              return obj.downloadToFile((Map)Cast._castForInvokeGen(argColl.get("downloadRequest"), Map.class));
            case 2 : 
              // With two named arguments, the values are read under destinationFile and key.
              argColl = new ArgumentCollection(new String[] { "destinationFile", "key" }, args);
              return obj.downloadToFile(Cast._String(argColl.get("destinationFile")), Cast._String(argColl.get("key")));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("downloadToFile", obj);
        });
    __InvokeNamedMethodInvocationMap.put("delete", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "key" }, args);
              return obj.delete(argColl.get("key"));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("delete", obj);
        });
    __InvokeNamedMethodInvocationMap.put("copy", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "copyRequest" }, args);
              return obj.copy((Map)Cast._castForInvokeGen(argColl.get("copyRequest"), Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("copy", obj);
        });
    __InvokeNamedMethodInvocationMap.put("enableVersioning", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 0 : 
              obj.enableVersioning();
              return null;
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "enableVersioningRequest" }, args);
              obj.enableVersioning((Map)Cast._castForInvokeGen(argColl.get("enableVersioningRequest"), Map.class));
              return null;
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("enableVersioning", obj);
        });
    __InvokeNamedMethodInvocationMap.put("suspendVersioning", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 0 : 
              obj.suspendVersioning();
              return null;
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "suspendVersioningRequest" }, args);
              obj.suspendVersioning((Map)Cast._castForInvokeGen(argColl.get("suspendVersioningRequest"), Map.class));
              return null;
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("suspendVersioning", obj);
        });
    __InvokeNamedMethodInvocationMap.put("getVersioningStatus", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 0 : 
              return obj.getVersioningStatus();
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("getVersioningStatus", obj);
        });
    __InvokeNamedMethodInvocationMap.put("setRules", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "setRulesRequest" }, args);
              obj.setRules((Map)Cast._castForInvokeGen(argColl.get("setRulesRequest"), Map.class));
              return null;
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("setRules", obj);
        });
    __InvokeNamedMethodInvocationMap.put("deleteRules", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 0 : 
              return obj.deleteRules();
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("deleteRules", obj);
        });
    __InvokeNamedMethodInvocationMap.put("appendRules", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "appendRulesRequest" }, args);
              obj.appendRules((Map)Cast._castForInvokeGen(argColl.get("appendRulesRequest"), Map.class));
              return null;
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("appendRules", obj);
        });
    __InvokeNamedMethodInvocationMap.put("getRules", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 0 : 
              return obj.getRules();
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("getRules", obj);
        });
    __InvokeNamedMethodInvocationMap.put("addTags", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "addTagsRequest" }, args);
              obj.addTags((Map)Cast._castForInvokeGen(argColl.get("addTagsRequest"), Map.class));
              return null;
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("addTags", obj);
        });
    __InvokeNamedMethodInvocationMap.put("getObjectDetails", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 1 : 
              // The one named argument must be called getObejctDetailRequest. It may hold a map or
              // a key, since getObjectDetails(Object) decides which.
              argColl = new ArgumentCollection(new String[] { "getObejctDetailRequest" }, args);
              return obj.getObjectDetails(argColl.get("getObejctDetailRequest"));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("getObjectDetails", obj);
        });
    __InvokeNamedMethodInvocationMap.put("getObjectMetadata", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "getMetadataRequest" }, args);
              return obj.getObjectMetadata(argColl.get("getMetadataRequest"));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("getObjectMetadata", obj);
        });
    __InvokeNamedMethodInvocationMap.put("getTagObjects", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "key" }, args);
              return obj.getTagObjects(Cast._String(argColl.get("key")));
            case 2 : 
              // With two named arguments, the values are read under key and versionId.
              argColl = new ArgumentCollection(new String[] { "key", "versionId" }, args);
              return obj.getTagObjects(Cast._String(argColl.get("key")), Cast._String(argColl.get("versionId")));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("getTagObjects", obj);
        });
    __InvokeNamedMethodInvocationMap.put("parallelDownloadFile", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "fileDownloadRequest" }, args);
              return obj.parallelDownloadFile((Map)Cast._castForInvokeGen(argColl.get("fileDownloadRequest"), Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("parallelDownloadFile", obj);
        });
    __InvokeNamedMethodInvocationMap.put("uploadDirectory", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "uploadDirectoryRequest" }, args);
              return obj.uploadDirectory((Map)Cast._castForInvokeGen(argColl.get("uploadDirectoryRequest"), Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("uploadDirectory", obj);
        });
    __InvokeNamedMethodInvocationMap.put("parallelUploadFile", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "parallelUploadRequest" }, args);
              return obj.parallelUploadFile((Map)Cast._castForInvokeGen(argColl.get("parallelUploadRequest"), Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("parallelUploadFile", obj);
        });
    __InvokeNamedMethodInvocationMap.put("multipartUpload", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "multipartUploadRequest" }, args);
              return obj.multipartUpload((Map)Cast._castForInvokeGen(argColl.get("multipartUploadRequest"), Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("multipartUpload", obj);
        });
    __InvokeNamedMethodInvocationMap.put("getRetentionLock", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "retentionRequest" }, args);
              return obj.getRetentionLock((Map)Cast._castForInvokeGen(argColl.get("retentionRequest"), Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("getRetentionLock", obj);
        });
    __InvokeNamedMethodInvocationMap.put("acquireRetentionLock", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "retentionRequest" }, args);
              return obj.acquireRetentionLock((Map)Cast._castForInvokeGen(argColl.get("retentionRequest"), Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("acquireRetentionLock", obj);
        });
    __InvokeNamedMethodInvocationMap.put("getLegalHold", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "legalHoldRequest" }, args);
              return obj.getLegalHold((Map)Cast._castForInvokeGen(argColl.get("legalHoldRequest"), Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("getLegalHold", obj);
        });
    __InvokeNamedMethodInvocationMap.put("acquireLegalHold", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "legalHoldRequest" }, args);
              return obj.acquireLegalHold((Map)Cast._castForInvokeGen(argColl.get("legalHoldRequest"), Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("acquireLegalHold", obj);
        });
    __InvokeNamedMethodInvocationMap.put("getObjectLockConfiguration", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 0 : 
              return obj.getObjectLockConfiguration();
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("getObjectLockConfiguration", obj);
        });
    __InvokeNamedMethodInvocationMap.put("putObjectLockConfiguration", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "putObjectLockConfigurationRequest" }, args);
              return obj.putObjectLockConfiguration((Map)Cast._castForInvokeGen(argColl.get("putObjectLockConfigurationRequest"), Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("putObjectLockConfiguration", obj);
        });
    __InvokeNamedMethodInvocationMap.put("getBucketAcl", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 0 : 
              return obj.getBucketAcl();
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("getBucketAcl", obj);
        });
    __InvokeNamedMethodInvocationMap.put("putBucketAcl", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "putBucketAclRequest" }, args);
              return obj.putBucketAcl((Map)Cast._castForInvokeGen(argColl.get("putBucketAclRequest"), Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("putBucketAcl", obj);
        });
    __InvokeNamedMethodInvocationMap.put("getObjectAcl", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "getObjectAclRequest" }, args);
              return obj.getObjectAcl(argColl.get("getObjectAclRequest"));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("getObjectAcl", obj);
        });
    __InvokeNamedMethodInvocationMap.put("putObjectAcl", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "putObjectAclRequest" }, args);
              return obj.putObjectAcl((Map)Cast._castForInvokeGen(argColl.get("putObjectAclRequest"), Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("putObjectAcl", obj);
        });
    __InvokeNamedMethodInvocationMap.put("putSecurityAccessBlock", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "putSecurityAccessBlockRequest" }, args);
              return obj.putSecurityAccessBlock((Map)Cast._castForInvokeGen(argColl.get("putSecurityAccessBlockRequest"), Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("putSecurityAccessBlock", obj);
        });
    __InvokeNamedMethodInvocationMap.put("getSecurityAccessBlock", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 0 : 
              return obj.getSecurityAccessBlock();
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("getSecurityAccessBlock", obj);
        });
    __InvokeNamedMethodInvocationMap.put("enableRequesterPay", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 0 : 
              return obj.enableRequesterPay();
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("enableRequesterPay", obj);
        });
    __InvokeNamedMethodInvocationMap.put("disableRequesterPay", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 0 : 
              return obj.disableRequesterPay();
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("disableRequesterPay", obj);
        });
    __InvokeNamedMethodInvocationMap.put("getRequesterPayStatus", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 0 : 
              return obj.getRequesterPayStatus();
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("getRequesterPayStatus", obj);
        });
    __InvokeNamedMethodInvocationMap.put("generateGetPresignedUrl", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "presignedGetRequest" }, args);
              return obj.generateGetPresignedUrl((Map)Cast._castForInvokeGen(argColl.get("presignedGetRequest"), Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("generateGetPresignedUrl", obj);
        });
    __InvokeNamedMethodInvocationMap.put("generatePutPresignedUrl", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 1 : 
              argColl = new ArgumentCollection(new String[] { "presignedPutRequest" }, args);
              return obj.generatePutPresignedUrl((Map)Cast._castForInvokeGen(argColl.get("presignedPutRequest"), Map.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("generatePutPresignedUrl", obj);
        });
    // Exposes invoke itself to named calls. methodName, args (cast to Object[]) and pageContext go
    // to the positional invoke, which dispatches through the positional table. The positional
    // table has no such entry.
    __InvokeNamedMethodInvocationMap.put("invoke", (obj, args) -> {
          ArgumentCollection argColl = null;
          int count = (args != null) ? args.size() : 0;
          switch (count) {
            case 3 : 
              argColl = new ArgumentCollection(new String[] { "methodName", "args", "pageContext" }, args);
              return obj.invoke(Cast._String(argColl.get("methodName")), (Object[])Cast._castForInvokeGen(argColl.get("args"), Object[].class), (PageContext)Cast._castForInvokeGen(argColl.get("pageContext"), PageContext.class));
          } 
          throw new CfJspPage.UnsupportedBaseTypeException("invoke", obj);
        });
  }
}
