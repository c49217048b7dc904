package unnamed;

import de.schlichtherle.license.CipherParam;

/**
 * Cipher parameters for the license key kept in the user preferences. The cipher password is not
 * in the program, so there is none: the license manager refuses these parameters, and no license
 * can be stored or read.
 */
final class LicenseStore implements CipherParam {
    LicenseStore(LicenseProvider provider) {
    }

    public String getKeyPwd() {
        return null;
    }
}
