package unnamed;

import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.LicenseManager;
import de.schlichtherle.license.LicenseNotary;
import de.schlichtherle.license.LicenseParam;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.security.auth.x500.X500Principal;

public class ProtectedLicenseManager extends LicenseManager {
	/**
	 * These messages are decoded once, when the class is initialized.
	 */
	private static final String nullFallbackError = (new EncodedString(new long[]{6540942263743768505l, -6059958959638303164l, 6377465279464853391l})).toString();
	private static final String invalidFallbackError = (new EncodedString(new long[]{5508595700258006979l, 4658549383733098011l, 4696761698113697678l, 7544341226212718087l, 8821059208312938461l, 302546095417378367l, 4227466611521490562l, -1772332321125311578l})).toString();
	private LicenseNotary cachedKey;
	private static final String holderName;

	static {
		// The decoded value is discarded here.
		new EncodedString(new long[]{8356037110043899424l, 4664078144517272142l}).toString();
		// holderName is computed once and then used by initialize for every license.
		holderName = CN + Codec.apply((new EncodedString(new long[]{-6534999889298787160l, -4220048377725910008l})).toString());
	}
	
	/**
	 * Only subclasses may instantiate this way.
	 */
	protected ProtectedLicenseManager() {
		
	}

	/**
	 * Creates a new instance of this wrapper.
	 */
	public ProtectedLicenseManager(LicenseProvider preferences) {		
		setLicenseParam(preferences);
	}
	
	/**
	 * Rejects parameters without a fallback, or whose fallback equals the
	 * licensee value.
	 */
	public final synchronized void setLicenseParam(LicenseParam o) {
		LicenseProvider p = (LicenseProvider)o;
		KeyStoreParam license = p.getFallback();
        // Both checks run before the superclass sees the parameters, so rejected values are never
        // stored.
        if (license == null) {
            throw new NullPointerException(nullFallbackError);
        }
        KeyStoreParam lname = p.getKeyStoreParam();
        if (license.equals(lname)) {
        	throw new IllegalArgumentException(invalidFallbackError);
        }
        super.setLicenseParam(p);
	}

	  /**
		 * Loads the installed license. If that fails, the stored license is
		 * loaded with the fallback key, or a thirty-day license is issued.
		 */
	  protected final synchronized LicenseContent verify(LicenseNotary serverKey) throws Exception {
	  	LicenseContent content;

	  	try {
	  		content = super.verify(serverKey);
		} catch (Exception e) {
			LicenseProvider pref = (LicenseProvider)this.getLicenseParam();
						
			// we will force the use of the fallback key
			LicenseNotary nographKey = getCachedKey();

			byte[] previousKey = this.getLicenseKey();
			// A stored license is reloaded with the fallback key. Only when none is stored can a
			// new license be issued.
			if (previousKey != null) {
				content = super.verify(nographKey);
			} else {
                if (pref.checkInstalled()) {
                    // issue a thirty-day license signed with the fallback key
                    int howManyDays = 30;

                    LicenseContent created = pref.createLicenseContent();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(midnight());
                    // The expiry is 30 days after today's midnight. For example, midnight on day D
                    // plus 30 gives an end of day D+30 at 00:00.
                    cal.add(Calendar.DAY_OF_MONTH, howManyDays);
                    created.setNotAfter(cal.getTime());

                    content = install(create(created, nographKey), nographKey);
                    // markInstalled runs only after installation succeeded. If installation
                    // throws, a later call may issue a license again.
                    pref.markInstalled();
                } else {
                    // When no stored license exists and none may be issued, the failure is
                    // reported with the application name.
                    throw new LocalizedException(pref.getSubject());
                }
			}
		}

		return content;
	}

	/**
	 * Called by superclass.
	 */
	protected final synchronized void initialize(LicenseContent content) {
		// put in the name that should appear as the holder.
        if (content.getHolder() == null) {
            content.setHolder(new X500Principal(holderName));
        }
        super.initialize(content);
	}

	private synchronized LicenseNotary getCachedKey() {
		// The key is built once from the fallback. A later setLicenseParam does not rebuild it.
		if (this.cachedKey == null) {
			this.cachedKey = new LicenseNotary(((LicenseProvider)this.getLicenseParam()).getFallback());

		}
		return this.cachedKey;
	}
}
