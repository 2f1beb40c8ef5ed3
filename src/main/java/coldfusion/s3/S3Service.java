package coldfusion.s3;

import coldfusion.runtime.Struct;

import java.util.List;

/**
 * The script-facing S3 service: buckets by name, as roots, listed and deleted.
 */
public interface S3Service {
    /**
     * Takes a bucket name or a struct naming one, and returns that bucket as a root.
     */
    RootReference root(Object rootName);

    List<Struct> listAll();

    Struct delete(Object bucket);
}
