package unnamed;

import org.mozilla.javascript.Scriptable;

/**
 * a script wrapper that additionally exposes the "value" property.
 */
public final class ScriptValueObject extends ScriptValueWrapper {

	/**
	 * Created once per wrapper, so every read of "value" returns the same object.
	 */
	private ByteArrayScriptObject dataArray = new ByteArrayScriptObject(this);

	/** initializes a new wrapper for the specified value. */
	protected ScriptValueObject(final BinaryDataField value) {

		super(value);
	}

	/**
	 * Returns the value object for the "value" property; other properties are
	 * looked up by the superclass.
	 */
	@Override
	public final Object get(final String property, final Scriptable scope) {

		if (property.equals("value")) {

			return dataArray;
		} else {

			return super.get(property, scope);
		}
	}
}
