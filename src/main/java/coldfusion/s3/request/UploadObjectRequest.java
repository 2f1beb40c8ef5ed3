package coldfusion.s3.request;

import software.amazon.awssdk.services.s3.model.PutObjectRequest;

/**
 * A value upload: the value, how it is serialized, whether to send its MD5, and the PutObject
 * fields.
 */
public class UploadObjectRequest {
    /**
     * Any script value; with the default serializer it is stored as JSON, so a struct or 42 reads
     * back equal.
     */
    private Object object;
    private String type;
    /**
     * Chooses between the default serializer and a custom one for the value above.
     */
    private boolean useCustomSerializer;
    private boolean validateContentMD5;
    private PutObjectRequest.Builder putObjectRequest = PutObjectRequest.builder();

    public Object getInputObject() {
        return object;
    }

    public String getType() {
        return type;
    }

    public boolean isUseCustomSerializer() {
        return useCustomSerializer;
    }

    public boolean isValidateContentMD5() {
        return validateContentMD5;
    }

    public PutObjectRequest.Builder getPutObjectRequest() {
        return putObjectRequest;
    }
}
