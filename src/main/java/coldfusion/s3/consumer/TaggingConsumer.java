package coldfusion.s3.consumer;

import coldfusion.s3.request.ObjectTagging;

/**
 * Fills a tag set change (key, versionId, contentMD5, tags as a list of key and value structs).
 */
public class TaggingConsumer extends MapConsumer<ObjectTagging> {
    /**
     * One instance serves all tag changes; it is stateless.
     */
    private static final TaggingConsumer instance = new TaggingConsumer();

    public static TaggingConsumer getInstance() {
        return instance;
    }
}
