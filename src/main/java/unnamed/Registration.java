/*
 * Holds the application's license state in static fields. registerLicense loads a stored license
 * through LicenseValidator and retries with a reset validator after a content error. If no license
 * loads, it falls back once to license_info.txt, sending the owner name and code from that file to
 * a registration address and validating the file that comes back. The result is kept in the shared
 * license field, which isRegistered reads.
 */
package unnamed;

import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.LicenseContentException;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.Action;

public abstract class Registration {
  private static Action registerAction;
  public static LicenseInfo license;
  /** System property naming the registration address; the default is the vendor's. */
  static final String REGISTRATION_URL = "filecarver.registration.url";

  /*
   * Returns the owner name and registration code if the file is readable
   * or { null, null } otherwise.
   */
  private static String[] readLicenseInfo() {
    File file = new File(Platform.getAppDirectory() + "/license_info.txt");
    String[] lines = null;

    // A missing file, an unreadable file or one with fewer than two lines all yield two nulls, so
    // callers can index both slots without checking.
    if (file.exists()) {
      try {
        lines = HexParser.readLines(file);
        if (lines.length >= 2)
          return lines;
      } catch (IOException e) {
      }
    }
    return new String[] {
        null, null
    };
  }

  /*
   * Try to register using the user information in license_info.txt.
   */
  public static boolean registerFromLicenseInfo() {
    String[] lines = readLicenseInfo();
    String ownerName = lines[0];
    String licenseCode = lines[1];

    // The name must be non-empty and the code 36 characters long with dashes at positions 8, 13,
    // 18 and 23, that is groups of 8-4-4-4-12. Any other code fails without a network call.
    if (ownerName != null && licenseCode != null && ownerName.length() > 0
        && licenseCode.length() == 36) {
      if ((licenseCode.charAt(8) == '-') && (licenseCode.charAt(13) == '-')
          && (licenseCode.charAt(18) == '-')
          && (licenseCode.charAt(23) == '-')) {
        String message;

        if ((message = registerOnline(ownerName, licenseCode)) == null) {
          System.out.println("Successfully registered using license_info.txt.");
          return true;
        }
      }

      System.out.println("Could not register using license_info.txt.");
    }
    return false;
  }

  public static boolean registerLicense() {
    boolean mall = false;
    boolean triedLicenseInfo = false;
    boolean retry;

    do {
      boolean notOk = false;
      LicenseValidator validator = new LicenseValidator();

      try {
        // After a content error, the next pass resets the validator before loading again.
        if (mall)
          validator.reset();

        LicenseContent content = validator.loadLicense();

        if (content != null) {
          license = new LicenseInfo(content);
          // A trial license still counts as success here. On the first pass a registration from
          // license_info.txt is attempted to upgrade it, and its result is ignored.
          if (!triedLicenseInfo)
            if (license.isTrial())
              registerFromLicenseInfo();
          return true;
        }
      } catch (LicenseContentException e) {
        notOk = true;
        mall = true;
      } catch (Exception e2) {
      }

      // try license_info.txt only once
      if (!triedLicenseInfo && registerFromLicenseInfo())
        return true;

      triedLicenseInfo = true;
      // The loop repeats only after a content error or a version rejection; later passes skip
      // license_info.txt because triedLicenseInfo is now set.
      retry = notOk || validator.versionRejected;
    } while (retry);

    return false;
  }

  public static String registerOnline(String ownerName, String licenseCode) {
    String str = "Could not perform online registration. Please verify\n"
        + "your network connection.";

    try {
      // A system property can override the default address. The code and the name are sent
      // form-encoded.
      URL url = new URL(System.getProperty(REGISTRATION_URL, "http://vendor.example/reg/"));
      String data = URLEncoder.encode("rcode", "UTF-8") + "="
          + URLEncoder.encode(licenseCode, "UTF-8");
      data += "&" + URLEncoder.encode("name", "UTF-8") + "="
          + URLEncoder.encode(ownerName, "UTF-8");

      File file = new LicenseRequest(url, data).download();

      // str is replaced only when the download succeeds; any I/O failure leaves the network
      // message.
      str = registerFromFile(file, ownerName, licenseCode);

    } catch (MalformedURLException e1) {
      e1.printStackTrace();
    } catch (UnsupportedEncodingException e2) {
      e2.printStackTrace();
    } catch (IOException e) {
    }

    return str;
  }

  /*
   * Validates the downloaded license file; returns null on success or an
   * error message otherwise.
   */
  private static String registerFromFile(File file, String ownerName,
      String licenseCode) {
    String message = "Registration failure. Please verify you have entered\n"
        + "the correct information.";
    LicenseValidator validator = new LicenseValidator();

    validator.ownerName = ownerName;
    validator.licenseCode = licenseCode;
    try {
      validator.loadFile(file);
      LicenseContent content = validator.loadLicense();

      if (content != null) {
        license = new LicenseInfo(content);
        message = null;
      }
    } catch (EOFException e) {
      message = "The combination of license code and owner name that\n"
          + "you have entered does not exist in the database.\n"
          + "\nPlease verify you have entered this information\n"
          + "exactly as you have received it upon registering.";
    } catch (Exception e2) {
    }

    return message;
  }

  /** Registered means a license exists and it is not a trial. */
  static boolean isRegistered() {
    return license != null && !license.isTrial();
  }

  public static Action getRegisterAction() {
    // Created on the first call and shared afterwards.
    if (registerAction == null)
      registerAction = new RegisterAction();
    return registerAction;
  }
}
