package unnamed;

/**
 * Indexed collection of entries that can be read and replaced.
 */
public interface SlotTable {

	public int size();
	public Bit getEntry(int index);

	/**
	* Replaces the entry at the specified index.
	*/
	public void setEntry(int index, Bit value);
}
