/*
 * Serves as the licence and keystore parameters for the de.schlichtherle.license library, handing
 * out a LicenseStore as the cipher parameter and a FallbackLicenseProvider as the fallback. It
 * builds trial licence content whose subject matches getSubject. Install state is kept in two
 * places: a boolean in the system preferences and a 16-byte record appended to a marker file.
 * checkInstalled reads both and rewrites whichever is missing when the other is present. When
 * neither is found and Registration reports the program as unregistered, it shows a TrialDialog.
 */
package unnamed;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.LicenseParam;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.prefs.Preferences;

import javax.security.auth.x500.X500Principal;

public class LicenseProvider
                    implements LicenseParam, KeyStoreParam {

    private LicenseStore licenseStore;
    private KeyStoreParam fallbackLicense;

    public LicenseProvider() {
        // Both helpers get this instance so they can read its parameters back.
        this.licenseStore = new LicenseStore( this );
        this.fallbackLicense = new FallbackLicenseProvider( this );
    }

    public final String getSubject() {
        // application name
        return "Examplesoft FileCarver";
    }

    public final Preferences getPreferences() {
        // Licence data uses the user preferences node, while the install flag uses the system
        // node.
        return Preferences.userNodeForPackage( FileCarver.class );
    }

    public final KeyStoreParam getKeyStoreParam() {
        return this;
    }

    public final CipherParam getCipherParam() {
        return this.licenseStore;
    }

    public final String getKeyPwd() {
        return null;
    }

    public final InputStream getStream() throws FileNotFoundException {
        InputStream in;
        if ((in =
            LicenseProvider.class.getResourceAsStream("/pc.s")) == null) {
                throw new FileNotFoundException("/pc.s");
        }

        return in;
    }

    public final String getAlias() {
        return "publiccert";
    }

    public final String getStorePwd() {
        return "<keystore-password>";
    }

    public final LicenseContent createLicenseContent() {
        final LicenseContent content = new LicenseContent();
        content.setHolder(new X500Principal("CN=Free Trial User"));
        content.setIssuer(new X500Principal(
                                "CN=John Example, "
                                + "OU=Software Development, "
                                + "O=Examplesoft, "
                                + "L=Exampleville, "
                                + "ST=Example State, "
                                + "C=CA"));

        content.setConsumerType("User");
        content.setConsumerAmount(1);
        content.setInfo("Trial:1.5.3");
        // The issue date is the moment the content is created.
        content.setIssued(Calendar.getInstance().getTime());

        // Matches the subject returned by getSubject.
        content.setSubject("Examplesoft FileCarver");
        return content;
    }

    public final KeyStoreParam getFallback() {
        return this.fallbackLicense;
    }

    public final boolean checkInstalled() {
        final String keyFlag = "FileCarver1.5.3";

        Preferences prefs = Preferences.systemNodeForPackage(FileCarver.class);

        boolean preferenceFlag = prefs.getBoolean( keyFlag, false );
        boolean markerFlag = false;

        byte[] marker = HexParser.keyBytes('{' + keyFlag + '}');

        try {
            byte[] all = HexParser.readFile( new File( getMarkerPath() ) );
            // The file is scanned only at 16-byte boundaries; a 48-byte file is checked at offsets
            // 0, 16 and 32, and a trailing partial record is ignored.
            final int count = all.length / 16;

            for (int offset = 0; offset < count; offset++ ) {
                if (HexParser.regionEquals(all, offset << 4, marker, 0, 16) ) {
                    markerFlag = true;
                    break;
                }
            }

        } catch (Exception ioe) {}

        boolean notInstalled = !preferenceFlag && !markerFlag;
        // If one flag is present, restore whichever is missing
        if (!notInstalled) {
            if (!preferenceFlag) {
                setPreferenceFlag( keyFlag );
            }
            if (!markerFlag) {
                writeMarker( keyFlag );
            }
        }
        // Returns true only when both flags are missing, and the trial dialog appears only in that
        // case and only when unregistered.
        if (notInstalled) {
            if (!Registration.isRegistered()) {
                TrialDialog frm = new TrialDialog();
                frm.setVisible(true);
            }
        }
        return notInstalled;
    }

    public final void markInstalled() {
        final String keyFlag = "FileCarver1.5.3";

        setPreferenceFlag( keyFlag );
        writeMarker( keyFlag );
    }

    /**
     * Sets boolean flag in system preferences
     * @param key Flag key
     */

    private static void setPreferenceFlag(String key) {
        Preferences prefs = Preferences.systemNodeForPackage(FileCarver.class);
        prefs.putBoolean( key, true );
    }

    /**
     * Appends the flag key marker to the marker file
     * @param key Flag key
     */

    private void writeMarker(String key) {
        try {
            File xtraFile = new File( getMarkerPath() );
            // A file whose length is not a multiple of 16 is deleted first, so appended records
            // stay aligned with the 16-byte scan in checkInstalled.
            if (xtraFile.length() % 16 != 0) {
                xtraFile.delete();
            }

            // Opened in append mode, so earlier records are kept.
            OutputStream out = new FileOutputStream( xtraFile, true );

            out.write( HexParser.keyBytes('{' + key + '}') );
            out.close();
        } catch (IOException ioe) {}
    }

    /**
     * Returns the marker file path
     * @return String
     */

    private static String getMarkerPath() {

        EncodedString s = new EncodedString(new long[] {
            1306207376687096870L,
            -4092755816327788191L,
            1091620656454433405L
        });

        String fileName = null;

        final String mark = s.toString();

        // If a system property named by this encoded string is set, the marker is placed under
        // Platform's base directory.
        if (System.getProperty(new EncodedString(new long[] {
            2954032928442250213L,
            -6408756599040443780L,
            -5688879042367806214L}).toString()) != null) {
            fileName = Platform.getBaseDirectory() + mark;
        } else {
            // The existence of one encoded path picks a second encoded path, which is used only if
            // it can be both read and written.
            if (new File(new EncodedString(new long[] {
                -2769407706037287906L,
                -3570814550879563315L,
                -5919968196099914568L,
                -1311643934235707282L,
                1155897606927238416L }).toString()).exists()) {

                String regFile = new EncodedString(new long[] {
                    -835697647835833422L,
                    -7677877361206014998L,
                    6924898316291934456L,
                    -3894664860742781306L,
                    4743548532317648727L,
                    -2504803244330734473L }).toString();
                File xtraFile = new File( regFile );

                // only usable if it can be read and written
                if (xtraFile.canRead() && xtraFile.canWrite()) {
                    fileName = regFile;
                }
            }
        }

        // Otherwise, the value of another encoded system property is prefixed to the marker name.
        if (fileName == null) {
            fileName = System.getProperty(new EncodedString(new long[] {
                -7964312435462992274L,
                4098857235072609057L,
                762168490934853105L}).toString()) + mark;
        }

        return fileName;
    }
}
