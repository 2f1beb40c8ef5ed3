/*
 * Hashes a string's UTF-8 bytes with SHA-256 and returns the digest as lowercase hex.
 */
package coldfusion.license.UsageAnalytics.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha256Util {
    public static String sha256Hex(String text) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(text.getBytes(StandardCharsets.UTF_8));
        byte[] mdDigest = digest.digest();
        // The 064 format pads with zeros because BigInteger drops leading zero bytes; a digest
        // starting with 0x00 would otherwise give 62 characters.
        return String.format("%064x", new BigInteger(1, mdDigest));
    }
}
