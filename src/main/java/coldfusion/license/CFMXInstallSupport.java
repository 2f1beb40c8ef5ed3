/*
 * Wraps one license key in a LicenseInfo and answers questions about it: validity, edition,
 * upgrade, trial and product code. The constructor picks the LicenseInfo by trying LicenseDecoder
 * first, then LicenseSource, then LicenseVerifier, and every query method reads only that stored
 * result. checkKeyPair decides whether an upgrade key may be applied on top of a base key, and
 * isValidKeyPair exposes it for two wrapped keys, taking its first argument as the base.
 */
package coldfusion.license;

public class CFMXInstallSupport {
    private LicenseInfo keyInfo = null;
    private static final String vendor = "macromedia";

    public CFMXInstallSupport(String key) {
        // Starts from a LicenseInfo built with false, which stays in place when key is null.
        this.keyInfo = new LicenseInfo(false);

        if (key != null) {
            this.keyInfo = new LicenseDecoder().decode(key);
            // A decoded product code of 13 keeps the decoder's result; any other code is re-read
            // by LicenseSource, and only if that result is not valid does LicenseVerifier supply
            // the final one.
            if (this.keyInfo != null && this.keyInfo.getProductCode() != 13) {
                this.keyInfo = LicenseSource.getInstance().parseKey(key);
                if (!this.keyInfo.isValid()) {
                    this.keyInfo = LicenseVerifier.getInstance().verify(key);
                }
            }
        }

    }

    public static boolean isValidKeyPair(CFMXInstallSupport curkey, CFMXInstallSupport newkey) {
        return checkKeyPair(curkey.keyInfo, newkey.keyInfo);
    }

    public boolean isValid() {
        return this.keyInfo.isValid();
    }

    public String getEdition() {
        String edition = null;
        // Codes 1, 2 and 3 map to names; any other code, including the 4 that isDeveloper checks,
        // leaves the result null.
        switch(this.keyInfo.getEditionCode()) {
            case 1:
                edition = "standard";
                break;
            case 2:
                edition = "enterprise";
                break;
            case 3:
                edition = "reportpack";
        }

        return edition;
    }

    /**
     * Each of these checks requires a valid key first, so an invalid key answers false whatever
     * its flags and codes say.
     */
    public boolean isExpiringSN() {
        return this.isValid() && this.keyInfo.isExpiring();
    }

    public boolean isUpgrade() {
        return this.isValid() && this.keyInfo.isUpgrade();
    }

    public boolean isDeveloper() {
        return this.isValid() && this.keyInfo.getEditionCode() == 4;
    }

    public boolean isEnterprise() {
        return this.isValid() && this.keyInfo.getEditionCode() == 2;
    }

    public boolean isCFPreviousVer() {
        return this.isValid() && this.keyInfo.getProductCode() == 14;
    }

    public boolean isCFCurrentVer() {
        return this.isValid() && this.keyInfo.getProductCode() == 15;
    }

    public boolean isTrial() {
        return this.isValid() && this.keyInfo.isTrial();
    }

    /**
     * True needs every rule to hold: both keys present and valid, upgrade flagged as an upgrade,
     * base product code at least 13, upgrade product code 15, and the upgrade's own base edition
     * equal to the base edition. For example, a base with product 14 and edition 1 pairs with an
     * upgrade of product 15 whose base has product 14 and edition 1.
     */
    protected static boolean checkKeyPair(LicenseInfo base, LicenseInfo upgrade) {
        if (base != null && upgrade != null && base.isValid() && upgrade.isValid() && upgrade.isUpgrade()) {
            if (base.getProductCode() >= 13 && upgrade.getProductCode() == 15) {
                if (upgrade.getBase().getEditionCode() == base.getEditionCode()) {
                    // An upgrade to edition 2 is refused when the base is a trial, evaluation or
                    // OEM key, even though the editions match.
                    if (upgrade.getEditionCode() == 2 && (base.isTrial() || base.isEvaluation() || base.isOem())) {
                        return false;
                    } else {
                        int upgradeVer = upgrade.getBase().getProductCode();
                        if (upgradeVer == 15 && base.getProductCode() == 15) {
                            return true;
                        } else if (upgradeVer == 14 && base.getProductCode() == 14) {
                            return true;
                        } else if (upgradeVer == 13 && base.getProductCode() == 13) {
                            return true;
                        } else {
                            // The upgrade's base product code must equal the base's, except that
                            // 42 accepts a base of 13, 14 or 15; a base code above 15 passes the
                            // earlier check but fails here.
                            return upgradeVer == 42 && (base.getProductCode() == 13 || base.getProductCode() == 14 || base.getProductCode() == 15);
                        }
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static void main(String[] args) throws Exception {
        String K1 = "";
        String K2 = "";
        if (args.length >= 1) {
            K1 = args[0];
        }

        if (args.length >= 2) {
            K2 = args[1];
        }

        CFMXInstallSupport cfmx = new CFMXInstallSupport(K1);
        cfmx.isCFCurrentVer();
        cfmx.isEnterprise();
        if (cfmx.isUpgrade()) {
            int isValidPair = 0;
            if (K2.length() >= 4) {
                CFMXInstallSupport eleve = new CFMXInstallSupport(K2);
                // The second argument is passed as the base key and the first, already known to be
                // an upgrade, as the upgrade; a second key under four characters is never checked.
                if (isValidKeyPair(eleve, cfmx)) {
                    ++isValidPair;
                }
            }
        }

    }
}
