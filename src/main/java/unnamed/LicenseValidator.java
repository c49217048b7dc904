package unnamed;

import java.io.EOFException;
import java.io.File;

import de.schlichtherle.license.LicenseContent;

/**
 * Drives the license manager for Registration. The manager is built on first use, so a refused
 * parameter surfaces from a method call, never from the constructor.
 */
final class LicenseValidator {
    /** The owner name and license code of the registration in progress. */
    String ownerName;
    String licenseCode;
    /** Set when the installed license was for another major version; that license is removed. */
    boolean versionRejected;

    private ProtectedLicenseManager manager;

    private ProtectedLicenseManager manager() {
        if (manager == null) {
            manager = new ProtectedLicenseManager(new LicenseProvider());
        }
        return manager;
    }

    /** Removes the installed license. */
    void reset() throws Exception {
        manager().uninstall();
    }

    /**
     * Returns the installed license (a trial is issued on first run), or null when it was for
     * another major version.
     */
    LicenseContent loadLicense() throws Exception {
        LicenseContent content = manager().verify();
        if (!majorVersion(new LicenseInfo(content).version).equals(majorVersion("1.5.3"))) {
            manager().uninstall();
            versionRejected = true;
            return null;
        }
        return content;
    }

    /**
     * Installs a license file from the registration server. An empty file is the server's answer
     * that no license exists for that owner name and code.
     */
    void loadFile(File file) throws Exception {
        if (file.length() == 0) {
            throw new EOFException(file.getPath());
        }
        manager().install(file);
    }

    private static String majorVersion(String version) {
        return version.split("\\.")[0];
    }
}
