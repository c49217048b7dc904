/*
 * Serializable choice entry pairing a stored value with the label toString shows.
 */
package unnamed;

import java.io.Serializable;

public final class ChoiceOption implements Serializable {
	public String value;
	public String label;
	public boolean enabled = true;
	public boolean defaultOption = false;

	public final String toString() {
		return this.label;
	}
}
