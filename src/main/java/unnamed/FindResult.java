/*
 * Holds one find hit: the matched Property and two ints, position and location; reset marks no hit
 * with null, -1 and 0.
 */
package unnamed;

final class FindResult {
    Property field;
    int position;
    int location;
	
	public FindResult() {
		this.reset();
	}

	public FindResult(Property field , int position, int location) {
		this.field = field;
		this.position = position;
		this.location = location;
	}

	public final void reset() {
		this.field = null;
		this.position = -1;
		this.location = 0;
	}

	public final String toString() {
		String fieldName = (this.field == null) ? "null" : 
			this.field.getTitle() + (this.field.getLabel() == null ? "" : "-" + this.field.getLabel());
		return String.format("FindResult[f:%s, o:%d, m:%d]", 
				fieldName, this.position, this.location);
	}
}
