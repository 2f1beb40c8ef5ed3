/*
 * Drains an InputStream line by line, as a Runnable, into a StringBuffer, and getOutput returns
 * whatever has been read so far.
 */
package coldfusion.license.UsageAnalytics.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamGobbler implements Runnable {
    private final InputStream stream;
    private final StringBuffer buffer;

    public StreamGobbler(InputStream stream) {
        this.stream = stream;
        this.buffer = new StringBuffer();
    }

    @Override
    public void run() {
        try {
            // Uses the platform default charset; a read error ends the loop silently, keeping what
            // was already read.
            InputStreamReader streamReader = new InputStreamReader(this.stream);
            BufferedReader in = new BufferedReader(streamReader);

            String line;
            while ((line = in.readLine()) != null) {
                // Line breaks are dropped, so input lines a and b come back as ab.
                this.buffer.append(line);
            }
        } catch (IOException ioe) {
        }
    }

    public String getOutput() {
        return this.buffer.toString();
    }
}
