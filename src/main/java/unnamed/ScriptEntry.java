package unnamed;

import java.io.Serializable;

import org.mozilla.javascript.Script;

/**
 * Holds a script's name, source, compiled form and reference count.
 */
public final class ScriptEntry implements Serializable {

	public ScriptEntry(String name) {
		this.name = name;
	}

    String name;
    String source;
    Script script;
    /**
     * The count starts at 1, covering the code that created the entry.
     */
    public int refCount = 1;
}
