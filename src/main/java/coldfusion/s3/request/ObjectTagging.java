/*
 * Carries an object key, an optional version and MD5, and a list of SDK Tag values; it exposes
 * only getters, and every field starts null.
 */
package coldfusion.s3.request;

import java.util.List;

import software.amazon.awssdk.services.s3.model.Tag;

/**
 * The tag set that replaces an object's tags.
 */
public class ObjectTagging {
    private String key;
    private String versionId;
    private String contentMD5;
    private List<Tag> tags;

    public String getKey() {
        return key;
    }

    public String getVersionId() {
        return versionId;
    }

    public String getContentMD5() {
        return contentMD5;
    }

    public List<Tag> getTags() {
        return tags;
    }
}
