package coldfusion.s3.request;

/**
 * The MFA settings that go with a change of a bucket's versioning.
 */
public class ObjectVersioning {
    /**
     * Given as text such as Disabled; the bucket's status reports it back upper case.
     */
    private String mfaDelete;
    private String contentMD5;
    private String mfa;

    public String getMfaDelete() {
        return mfaDelete;
    }

    public String getContentMD5() {
        return contentMD5;
    }

    public String getMfa() {
        return mfa;
    }
}
