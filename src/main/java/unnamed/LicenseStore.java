package unnamed;

import de.schlichtherle.license.CipherParam;

/**
 * Cipher parameters for the licence key kept in the user preferences. The cipher password is not
 * in the program, so there is none: the licence manager refuses these parameters, and no licence
 * can be stored or read.
 */
final class LicenseStore implements CipherParam {
    LicenseStore(LicenseProvider provider) {
    }

    public String getKeyPwd() {
        return null;
    }
}
