package unnamed;

import org.mozilla.javascript.Scriptable;

/**
 * Script wrapper for an ItemField that also exposes its "element_index".
 */
public final class ElementScriptable extends GroupScriptable {

	/**
	 * Creates a new instance of <code>ElementScriptable</code>.
	 */
	protected ElementScriptable(ItemField item) {
		super(item);
	}

	/**
	 * @see org.mozilla.javascript.Scriptable#get(java.lang.String, org.mozilla.javascript.Scriptable)
	 */
    @Override
    public final Object get(String name, Scriptable start) {
        if (name.equals("element_index")) {
            // "element_index" is answered from the item's index, boxed as an Integer. Every other
            // name goes to the superclass.
            return new Integer(((ItemField)valueObject).index);
        }
        return super.get(name, start);
    }
}
