/*
 * Checks license key handling. A key that is not a real serial is refused by every query, and
 * checkKeyPair decides whether an upgrade key may pair with a base key. The key and upgrade
 * helpers build valid LicenseInfo values from a product and edition code, and an upgrade carries
 * its own base.
 */
package coldfusion.license;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CFMXInstallSupportTest {

    @Test
    void madeUpKeysAreRefused() throws Exception {
        CFMXInstallSupport key = new CFMXInstallSupport("ABCD-EFGH-IJKL-MNOP");
        assertFalse(key.isValid());
        assertNull(key.getEdition());
        assertFalse(key.isUpgrade() || key.isEnterprise() || key.isDeveloper() || key.isTrial()
                || key.isExpiringSN() || key.isCFCurrentVer() || key.isCFPreviousVer());
        assertFalse(CFMXInstallSupport.isValidKeyPair(key, new CFMXInstallSupport("WXYZ-1234")));
        // main is run on two keys and must finish without throwing.
        CFMXInstallSupport.main(new String[]{"ABCD-EFGH", "WXYZ-1234"});
    }

    private static LicenseInfo key(int product, int edition) {
        LicenseInfo info = new LicenseInfo(true);
        info.setProductCode(product);
        info.setEditionCode(edition);
        return info;
    }

    private static LicenseInfo upgrade(int edition, int baseProduct, int baseEdition) {
        LicenseInfo info = key(15, edition);
        info.setUpgrade(true);
        info.setBase(key(baseProduct, baseEdition));
        return info;
    }

    @Test
    void upgradePairRules() {
        // An upgrade pairs when its base matches the key's product and edition, as with 15/1 and
        // 14/2. A base product of 42 is accepted for key product 13 but not for key product 12.
        assertTrue(CFMXInstallSupport.checkKeyPair(key(15, 1), upgrade(1, 15, 1)));
        assertTrue(CFMXInstallSupport.checkKeyPair(key(14, 2), upgrade(2, 14, 2)));
        assertTrue(CFMXInstallSupport.checkKeyPair(key(13, 1), upgrade(1, 42, 1)));
        assertFalse(CFMXInstallSupport.checkKeyPair(key(15, 1), upgrade(1, 14, 1)));
        assertFalse(CFMXInstallSupport.checkKeyPair(key(15, 1), upgrade(1, 15, 2)));
        assertFalse(CFMXInstallSupport.checkKeyPair(key(12, 1), upgrade(1, 42, 1)));
        // A plain key in the upgrade slot is refused, and so is an invalid base key.
        assertFalse(CFMXInstallSupport.checkKeyPair(key(15, 1), key(15, 1)));
        assertFalse(CFMXInstallSupport.checkKeyPair(new LicenseInfo(false), upgrade(1, 15, 0)));

        LicenseInfo trial = key(15, 1);
        trial.setTrial(true);
        // A trial base key accepts an upgrade with its own edition, 1, but not edition 2; an OEM
        // base key also refuses edition 2.
        assertFalse(CFMXInstallSupport.checkKeyPair(trial, upgrade(2, 15, 1)));
        assertTrue(CFMXInstallSupport.checkKeyPair(trial, upgrade(1, 15, 1)));
        LicenseInfo oem = key(15, 1);
        oem.setOem(true);
        assertFalse(CFMXInstallSupport.checkKeyPair(oem, upgrade(2, 15, 1)));
    }
}
