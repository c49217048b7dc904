package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import de.schlichtherle.license.KeyStoreParam;

/**
 * Keystore parameters of the free-trial keystore, whose private key signs the 30-day license.
 * That keystore, its alias and its passwords are not in the program, so none is given here and
 * no trial license can be issued.
 */
final class FallbackLicenseProvider implements KeyStoreParam {
    FallbackLicenseProvider(LicenseProvider provider) {
    }

    public InputStream getStream() throws IOException {
        throw new FileNotFoundException("trial keystore");
    }

    public String getAlias() {
        return null;
    }

    public String getStorePwd() {
        return null;
    }

    public String getKeyPwd() {
        return null;
    }
}
