/*
 * The operations a script can run on one bucket: listing, policies, uploads and downloads by path
 * or by request struct, deletion, copying and directory upload. Each one answers with a struct.
 */
package coldfusion.s3;

import coldfusion.runtime.Struct;

import java.util.Map;

/**
 * A bucket as scripts see it: its objects and its policy.
 */
public interface RootReference {
    Struct listAll();

    Struct listAll(Map listRequest);

    Struct putPolicy(Map putPolicyRequest);

    Struct getPolicies();

    Struct deletePolicies();

    Struct uploadFile(String srcFile, String key);

    Struct uploadFile(Map uploadRequest);

    Struct uploadObject(Map uploadRequest);

    Struct downloadObject(Map downloadRequest);

    Struct downloadToFile(String destinationFile, String key);

    Struct downloadToFile(Map downloadRequest);

    Struct delete(Object key);

    Struct copy(Map copyRequest);

    Struct uploadDirectory(Map uploadDirectoryRequest);
}
