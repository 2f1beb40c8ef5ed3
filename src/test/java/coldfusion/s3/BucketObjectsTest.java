package coldfusion.s3;

import static coldfusion.s3.S3ServiceImplTest.call;
import static coldfusion.s3.S3ServiceImplTest.callNamed;
import static coldfusion.s3.S3ServiceImplTest.struct;
import static org.junit.jupiter.api.Assertions.*;

import coldfusion.cloud.aws.AWSCredential;
import coldfusion.runtime.CfJspPage;
import coldfusion.s3.exception.S3APIException;
import coldfusion.vfs.VFSFileFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import software.amazon.awssdk.utils.Md5Utils;

class BucketObjectsTest {
    @TempDir
    Path dir;
    S3ServiceImpl service;
    Object bucket;

    @BeforeEach
    void bucket() throws Throwable {
        // The credential's region, eu-west-1, appears later in presigned URLs.
        service = new S3ServiceImpl(new InMemoryS3Client(), new AWSCredential("TESTKEYID", "test-secret", "eu-west-1"));
        bucket = call(service, "bucket", "files", true);
    }

    /**
     * Creates the parent folders first so nested names such as tree/sub/inner.txt can be written,
     * then returns the path as a string.
     */
    private String file(String name, String content) throws Exception {
        Path path = dir.resolve(name);
        Files.createDirectories(path.getParent());
        Files.writeString(path, content);
        return path.toString();
    }

    private String download(Object target, String key) throws Throwable {
        // System.nanoTime gives each destination in a test its own name.
        String destination = dir.resolve("download-" + System.nanoTime()).toString();
        call(target, "downloadToFile", destination, key);
        return Files.readString(Path.of(destination));
    }

    /**
     * Collects the key of each entry in the listing's response list, keeping the listing's order.
     */
    private List<Object> keys(Map listing) {
        return ((List<Map>) listing.get("response")).stream().map(o -> o.get("key")).collect(Collectors.toList());
    }

    @Test
    void uploadsAndDownloadsFiles() throws Throwable {
        // getLocation reports us-east-1 even though the credential's region is eu-west-1.
        assertEquals("us-east-1", ((Map) call(bucket, "getLocation")).get("location"));
        assertEquals("Success", ((Map) call(bucket, "uploadFile", file("a.txt", "alpha"), "a.txt")).get("status"));
        // A struct argument fills the PutObject fields, so contentType and metadata come back
        // later from getObjectMetadata.
        call(bucket, "uploadFile", struct("srcFile", file("b.txt", "beta"), "key", "docs/b.txt", "contentType", "text/plain",
                "metadata", struct("owner", "ann"), "validateContentMD5", true));
        File ram = VFSFileFactory.getFileObject("ram://in/c.txt");
        ram.getParentFile().mkdirs();
        Files.writeString(ram.toPath(), "gamma");
        callNamed(bucket, "uploadFile", struct("srcFile", "ram://in/c.txt", "key", "c.txt"));

        assertEquals("alpha", download(bucket, "a.txt"));
        assertEquals("gamma", download(bucket, "c.txt"));
        String over = file("dl/out/over.txt", "old");
        call(bucket, "downloadToFile", over, "a.txt");
        assertEquals("alpha", Files.readString(Path.of(over)));
        // Downloading over an existing file replaces its content, and the dl folder still holds
        // only its out subfolder.
        assertArrayEquals(new String[] {"out"}, dir.resolve("dl").toFile().list());
        callNamed(bucket, "downloadToFile", struct("downloadRequest", struct("key", "docs/b.txt", "destinationFile", "ram://out/b.txt")));
        assertEquals("beta", Files.readString(VFSFileFactory.getFileObject("ram://out/b.txt").toPath()));

        Map metadata = (Map) call(bucket, "getObjectMetadata", "docs/b.txt");
        assertEquals("ann", metadata.get("owner"));
        assertEquals("text/plain", metadata.get("contentType"));
        Map details = (Map) call(bucket, "getObjectDetails", struct("key", "a.txt"));
        // contentLength comes back as a long: 5 for the five bytes of alpha.
        assertEquals(5L, details.get("contentLength"));
        assertEquals("\"2c1743a391305fbf367df8e4f069f9f9\"", details.get("eTag"));
        assertEquals(List.of("docs/b.txt"), keys((Map) call(bucket, "listAll", struct("prefix", "docs/"))));
        // Listings come back in key order, not upload order: c.txt sorts before docs/b.txt.
        assertEquals(List.of("a.txt", "c.txt", "docs/b.txt"), keys((Map) call(bucket, "listAll")));
    }

    @Test
    void failedDownloadKeepsTheExistingFile() throws Throwable {
        String destination = file("keep.txt", "original");
        // A missing key raises S3APIException, and the existing destination keeps its content.
        assertThrows(S3APIException.class, () -> call(bucket, "downloadToFile", destination, "missing.txt"));
        assertEquals("original", Files.readString(Path.of(destination)));
    }

    @Test
    void valuesRoundTripAsJson() throws Throwable {
        Map value = struct("name", "widget", "sizes", List.of(1, 2));
        call(bucket, "uploadObject", struct("key", "w.json", "object", value, "validateContentMD5", true));
        // The struct is stored as JSON text and read back equal, nested list included.
        assertEquals(value, ((Map) call(bucket, "downloadObject", struct("key", "w.json"))).get("object"));
    }

    @Test
    void deleteCopyAndVersions() throws Throwable {
        // A key containing a space is copied and downloaded under its own name.
        call(bucket, "uploadFile", file("s.txt", "spaced"), "my file.txt");
        call(bucket, "copy", struct("sourceBucket", "files", "sourceKey", "my file.txt", "key", "copy.txt"));
        assertEquals("spaced", download(bucket, "copy.txt"));

        List<Map> versions = (List<Map>) ((Map) call(bucket, "listAllVersions")).get("response");
        // Each object lists one version whose id is the string null.
        assertEquals(List.of("null", "null"), versions.stream().map(v -> v.get("versionId")).collect(Collectors.toList()));

        call(bucket, "delete", "my file.txt");
        // When callNamed passes a struct as key, the object named by that struct's key field is
        // deleted.
        callNamed(bucket, "delete", struct("key", struct("key", "copy.txt")));
        assertEquals(List.of(), keys((Map) call(bucket, "listAll")));
    }

    @Test
    void uploadsDirectories() throws Throwable {
        file("tree/top.txt", "top");
        file("tree/sub/inner.txt", "inner");
        String tree = dir.resolve("tree").toString();
        // Without uploadNestedDirectory only top.txt is uploaded, giving one result. With it and
        // prefix t/, both files get keys under t/.
        assertEquals(1, ((List) ((Map) call(bucket, "uploadDirectory", struct("srcDirectory", tree))).get("result")).size());
        call(bucket, "uploadDirectory", struct("srcDirectory", tree, "prefix", "t/", "uploadNestedDirectory", true));
        assertEquals(List.of("t/sub/inner.txt", "t/top.txt", "top.txt"), keys((Map) call(bucket, "listAll")));
    }

    @Test
    void partsUploadAndChunkedDownload() throws Throwable {
        byte[] content = new byte[12 * 1024 * 1024];
        // A fixed seed keeps the content the same on every run.
        new Random(7).nextBytes(content);
        Path big = dir.resolve("big.bin");
        Files.write(big, content);
        int fiveMiB = 5 * 1024 * 1024;

        call(bucket, "parallelUploadFile", struct("srcFile", big.toString(), "key", "p.bin", "partSize", fiveMiB));
        // contentMd5 is the Base64 MD5 of the whole file, sent along with validateContentMD5.
        call(bucket, "multipartUpload", struct("srcFile", big.toString(), "key", "m.bin", "partSize", fiveMiB, "validateContentMD5", true,
                "contentMd5", Md5Utils.md5AsBase64(content)));
        assertTrue(((String) ((Map) call(bucket, "getObjectDetails", "p.bin")).get("eTag")).endsWith("-2\""));
        assertTrue(((String) ((Map) call(bucket, "getObjectDetails", "m.bin")).get("eTag")).endsWith("-2\""));

        Path copy = dir.resolve("copy.bin");
        // With a 4 MiB chunk length the 12 MiB object is read in three ranges, and the joined file
        // must equal the original bytes.
        call(bucket, "parallelDownloadFile", struct("key", "m.bin", "destinationFile", copy.toString(), "chunkLengthInBytes", 4 * 1024 * 1024));
        assertArrayEquals(content, Files.readAllBytes(copy));
    }

    @Test
    void presignedUrls() throws Throwable {
        String get = (String) ((Map) call(bucket, "generateGetPresignedUrl", struct("key", "a.txt", "duration", 60))).get("url");
        // The URL carries the bucket and the credential's region in its host, and its expiry in
        // seconds equals the given duration.
        assertTrue(get.startsWith("https://files.s3.eu-west-1.amazonaws.com/a.txt?") && get.contains("X-Amz-Expires=60"));
        Map put = (Map) call(bucket, "generatePutPresignedUrl", struct("key", "b.txt", "duration", 120));
        // The PUT result also reports the HTTP method to use.
        assertEquals("PUT", put.get("method"));
        assertTrue(((String) put.get("url")).contains("X-Amz-Expires=120"));
    }

    @Test
    void rootDelegatesToItsBucket() throws Throwable {
        // root passes each operation on to the named bucket, so objects written through it are
        // listed there.
        Object root = call(service, "root", "files");
        call(root, "uploadFile", file("r.txt", "root"), "r.txt");
        call(root, "uploadObject", struct("key", "o.json", "object", 42));
        // A plain number round-trips as well as a struct does.
        assertEquals(42, ((Map) call(root, "downloadObject", struct("key", "o.json"))).get("object"));
        assertEquals("root", download(root, "r.txt"));
        call(root, "copy", struct("sourceBucket", "files", "sourceKey", "r.txt", "key", "r2.txt"));
        call(root, "delete", "r.txt");
        assertEquals(List.of("o.json", "r2.txt"), keys((Map) call(root, "listAll")));
        // A named listRequest struct carries a prefix filter for listAll.
        assertEquals(List.of("o.json"), keys((Map) callNamed(root, "listAll", struct("listRequest", struct("prefix", "o")))));
    }

    @Test
    void namedArgumentsPickOverloadsAndUnknownCallsFail() throws Throwable {
        // A named uploadRequest struct selects the struct form of uploadFile.
        callNamed(bucket, "uploadFile", struct("uploadRequest", struct("srcFile", file("m.txt", "map"), "key", "m.txt")));
        assertEquals("map", download(bucket, "m.txt"));
        // Unknown methods, missing arguments and unmatched named arguments all fail with
        // UnsupportedBaseTypeException, not with an S3 error.
        assertThrows(CfJspPage.UnsupportedBaseTypeException.class, () -> call(bucket, "rename", "n.txt"));
        assertThrows(CfJspPage.UnsupportedBaseTypeException.class, () -> call(bucket, "uploadFile"));
        assertThrows(CfJspPage.UnsupportedBaseTypeException.class, () -> callNamed(call(service, "root", "files"), "listAll", struct("a", 1, "b", 2)));
    }
}
