/*
 * Holds what one licence key says as a mutable record. Validity is fixed when the object is built,
 * while the product and edition codes and the upgrade, trial and OEM flags are set later through
 * setters. An upgrade key points through base to the key it upgrades, and callers can follow that
 * chain with getBase().
 */
package coldfusion.license;

/**
 * What a licence key says: whether it is valid, its product and edition codes, its flags, and for
 * an upgrade key the key it upgrades.
 */
public class LicenseInfo {
    private boolean valid;
    private int productCode;
    private int editionCode;
    private boolean expiring;
    private boolean upgrade;
    private boolean trial;
    private boolean evaluation;
    private boolean oem;
    /**
     * For an upgrade key, the licence it upgrades; it stays null until setBase is called.
     */
    private LicenseInfo base;

    /**
     * Only validity is decided here; every other field keeps its default of zero, false or null
     * until its setter runs.
     */
    public LicenseInfo(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    public int getProductCode() {
        return productCode;
    }

    public void setProductCode(int productCode) {
        this.productCode = productCode;
    }

    public int getEditionCode() {
        return editionCode;
    }

    public void setEditionCode(int editionCode) {
        this.editionCode = editionCode;
    }

    public boolean isExpiring() {
        return expiring;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }

    public boolean isTrial() {
        return trial;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public boolean isEvaluation() {
        return evaluation;
    }

    public boolean isOem() {
        return oem;
    }

    public void setOem(boolean oem) {
        this.oem = oem;
    }

    public LicenseInfo getBase() {
        return base;
    }

    public void setBase(LicenseInfo base) {
        this.base = base;
    }
}
