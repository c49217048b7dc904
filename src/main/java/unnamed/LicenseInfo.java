package unnamed;

import de.schlichtherle.license.LicenseContent;

import java.util.Date;

public final class LicenseInfo {
	/**
	 * The user of the software.
	 */
	public String licensee;

	/**
	 * The product name.
	 */
	String product;

	/**
	 * The product version.
	 */
	String version;

	/**
	 * The number of authorized users.
	 */
	int seats;

	/**
	 * The date the license was issued.
	 */
	Date issueDate;

	/**
	 * The date the license expires.
	 */
	private Date expiryDate;

	public LicenseInfo(LicenseContent content) {
		// A holder name shorter than three characters throws here.
		licensee = content.getHolder().getName().substring(3); // Remove "CN="

		String s = content.getInfo();
		// Accepted info formats are "Trial", "Trial:version" and "product:version:seats"; a
		// missing part or a non-numeric seat count throws.
		if (s.equals("Trial")) {
			product = null;  // null means trial
			version = "1.5.3";
			seats = 1;
		}
		else if (s.startsWith("Trial:")) {
			String[] substrings = s.split(":");
			product = null;  // null means trial
			version = substrings[1];
			seats = 1;
		}
		else {
			String[] substrings = s.split(":");
			product = substrings[0];
			version = substrings[1];
			seats = Integer.parseInt(substrings[2]);
		}

		issueDate = content.getIssued();
		expiryDate = content.getNotAfter();
	}

	public final boolean isTrial() {
		return product == null;
	}

	public final int getDaysRemaining() {
		// Stays -1 for non-trial licenses.
		int daysRemaining = -1;  // not a trial
		if (product == null) {  // trial
			// Whole days left plus one, never below 0; for example, 36 hours remaining gives 2.
			daysRemaining = 1 + (int) ((expiryDate.getTime() - System.currentTimeMillis()) / 86400000L);
			if (expiryDate.getTime() <= System.currentTimeMillis()) {
				daysRemaining = 0;
			}
		}
		return daysRemaining;
	}
}
