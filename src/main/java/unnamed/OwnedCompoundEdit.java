package unnamed;

/**
 * An edit action that also keeps a reference to its owning view.
 */
final class OwnedCompoundEdit extends CompoundFieldEdit {
	/**
	 * Set once at construction; this is the view the action belongs to.
	 */
	final HexEditorView owner;

	public OwnedCompoundEdit(HexEditorView owner, DocumentWindow source, String command) {
		super(source, command);
		this.owner = owner;
	}
}
