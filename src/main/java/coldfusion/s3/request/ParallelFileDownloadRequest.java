package coldfusion.s3.request;

import software.amazon.awssdk.services.s3.model.GetObjectRequest;

/**
 * A download to a file in ranged chunks (5 MiB unless given), and the GetObject fields.
 */
public class ParallelFileDownloadRequest {
    private String destinationFile;
    /**
     * 5 MiB is 5,242,880 bytes. An int, so one chunk stays under 2 GiB; a 12 MiB object read in 4
     * MiB chunks takes three ranged reads.
     */
    private int chunkLengthInBytes = 5 * 1024 * 1024;
    private GetObjectRequest.Builder objectRequest = GetObjectRequest.builder();

    public String getDestinationFile() {
        return destinationFile;
    }

    public int getChunkLengthInBytes() {
        return chunkLengthInBytes;
    }

    public GetObjectRequest.Builder getObjectRequest() {
        return objectRequest;
    }
}
