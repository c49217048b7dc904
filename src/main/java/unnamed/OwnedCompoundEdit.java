package unnamed;

/**
 * A compound edit that also keeps a reference to its owning view.
 */
final class OwnedCompoundEdit extends CompoundFieldEdit {
	/**
	 * Set once at construction; this is the view the edit belongs to.
	 */
	final HexEditorView owner;

	public OwnedCompoundEdit(HexEditorView owner, DocumentWindow source, String command) {
		super(source, command);
		this.owner = owner;
	}
}
