/*
 * Checks small usage-analytics helpers: packing and reading the Gp time, counting retries, SHA-256
 * hex output, draining a child process's output, and the JSON form of ScenarioType.
 */
package coldfusion.license.UsageAnalytics.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilsTest {

    @Test
    void gracePeriodTimeIsWrittenAndReadBack(@TempDir Path dir) {
        // A folder with no packed class reads as 0.
        assertEquals(0, new GpTimeReader().readGpTime(dir.toString(), null));
        GpClassPacker.writeGpTimeClass(1234567890123L, dir.resolve("cf-libgp.jar").toString());
        assertEquals(1234567890123L, new GpTimeReader().readGpTime(dir.toString(), null));
    }

    @Test
    void retryPolicyAllowsOneMoreTryThanAttempts() {
        RetryPolicy policy = new RetryPolicy(2, 0);
        int tries = 0;
        while (policy.hasAttemptsLeft()) {
            tries++;
            policy.retry();
        }
        // Two attempts allow three tries: the first try plus two retries.
        assertEquals(3, tries);
    }

    @Test
    void sha256HexKeepsLeadingZeros() throws Exception {
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Sha256Util.sha256Hex("abc"));
        // This digest begins with zeros, and the hex output must keep them to stay 64 characters
        // long.
        assertEquals("00328ce57bbc14b33bd6695bc8eb32cdf2fb5f3a7d89ec14a42825e15d39df60", Sha256Util.sha256Hex("286"));
    }

    @Test
    void streamGobblerReadsAChildProcessOutput() throws Exception {
        Process process = new ProcessBuilder("printf", "one\\ntwo\\n").start();
        StreamGobbler gobbler = new StreamGobbler(process.getInputStream());
        Thread thread = new Thread(gobbler);
        thread.start();
        process.waitFor();
        thread.join();
        // Newlines are not kept in the gathered output, so the two lines join as onetwo.
        assertEquals("onetwo", gobbler.getOutput());
    }

    @Test
    void scenarioTypeIsWrittenAsItsOrdinal() throws Exception {
        // Jackson writes the enum as its ordinal, 2, not as its name.
        assertEquals("2", new ObjectMapper().writeValueAsString(ScenarioType.NON_CLOUD_ONLINE));
    }
}
