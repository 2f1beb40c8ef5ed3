// Stand-in for the host's licence key check. The product's key algorithm is not here, so every
// key is refused: the result is always an invalid LicenseInfo.
package coldfusion.license;

public class LicenseVerifier {
    private static final LicenseVerifier instance = new LicenseVerifier();

    public static LicenseVerifier getInstance() {
        return instance;
    }

    public LicenseInfo verify(String key) {
        return new LicenseInfo(false);
    }
}
