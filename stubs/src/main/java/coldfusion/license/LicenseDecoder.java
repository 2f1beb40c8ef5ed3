// Stand-in for the host's licence key check. The product's key algorithm is not here, so every
// key is refused: the result is always an invalid LicenseInfo.
package coldfusion.license;

public class LicenseDecoder {
    public LicenseInfo decode(String key) {
        return new LicenseInfo(false);
    }
}
