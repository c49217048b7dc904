/*
 * Abstract base for form fields, taking title, label, flags, choices and scripts from a FieldBase
 * definition and sitting under an optional FieldGroup parent. Value changes converge on
 * setCallback, which either defers the field to the document's update queue or notifies listeners
 * not yet in the FieldAudience, runs the calculation script and has the parent visit and
 * revalidate. loadState moves to 1 in reload, to 2 in refresh and back to 1 in notifyChanged,
 * which also drops listeners; out-of-order calls only print a warning. The condition script in
 * isDefault sets the active flag, which also decides keyword paths.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.mozilla.javascript.Scriptable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FormField implements Property {
	protected FieldBase definition;
	protected FieldGroup parent;
	/**
	 * Created lazily and kept free of duplicates; null means no listeners, and notifyChanged
	 * resets it to null.
	 */
	protected ArrayList listeners;
	public Scriptable scope;

	/**
	 * Starts true. isActive returns it, and isDefault rewrites it from the script result.
	 */
	boolean active = true;
	/**
	 * Set to 1 by reload or notifyChanged and 2 by refresh; copy checks for 2.
	 */
	byte loadState = 0;

	public final void setDefinition(FieldBase definition) {
		this.definition = definition;
	}

	public final String getTitle() {
		return definition.getTypeName();
	}

	public String getLabel() {
		return definition.label;
	}

	public final String getDescription() {
		return definition.name;
	}

	public final boolean isEditable() {
		return definition.editable;
	}

	/**
	 * A field is hidden if its own definition says so or any parent up the chain is; a field
	 * with no parent and no flag is not.
	 */
	public boolean isHidden() {
		if (this.definition.hidden) {
			return true;
		} else if (parent == null) {
			return false;
		} else {
			return parent.isHidden();
		}
	}

	public int getSize() {
		return definition.getMaxSize();
	}

	public final int getFlags() {
		return definition.getFlags();
	}

	public final FieldGroup getOptions() {
		return parent;
	}

	public final void setOptions(FieldGroup list) {
		parent = list;
	}

	/**
	 * Resolved through the parent chain; a field with no parent has no document, and getRecord
	 * then returns null.
	 */
	public FormatDocument getEditor() {
		return (parent == null ? null : parent.getEditor());
	}

	public WarningPresenter getRecord() {
		FormatDocument editor;
		return ((editor = getEditor()) == null ? null : editor.getRecord());
	}

	public String getKind() {
		return definition.format;
	}

	public final boolean isCalculated() {
		// True only for the "calculated" kind, which DateValue always reports.
		return "calculated".equals(getKind());
	}

	public final ScriptEntry getCondition() {
		return definition.condition;
	}

	public final Scriptable getScope() {
		return scope;
	}

	public void setScope(Scriptable value) {
		scope = value;
	}

	public final boolean isActive() {
		return active;
	}

	/**
	 * With a condition and a changed document this returns false and leaves active alone.
	 * Otherwise the script result becomes active, or true when there is no condition, no scope can
	 * be made, or the script throws IllegalArgumentException; those paths return true.
	 */
	public boolean isDefault() {
		boolean match;
		if ((getCondition()) != null) {
			FormatDocument doc;
			if (((doc = getEditor()) != null) && 
					(doc.isChanged())){
				return false;
			} else {
				// The scope is created once and reused; setScope(null) on later siblings makes
				// them build a new one.
				if (scope == null) {
					scope = ScriptContext.createScope(this);
				}
				if (scope != null ) {
					try {
						match = ScriptContext.evaluate(this);
					} catch (IllegalArgumentException error) {
						error.printStackTrace();
						ScriptContext.reportError(doc, error);
						match = true;
					}
				} else  {
					System.err.println("Error: null scope encountered on field " + toXml());
					match = true;
				}
			}
		} else {
			match = true;
		}
		// Only a change of active has side effects: later siblings lose their scope, a newly
		// active field is cleared, and the parent's releaseAll runs with an audience starting from
		// this field.
		if (this.active != match) {
			this.active = match;
			if (this.parent != null) {
				// fields after this one in the parent lose their script scope
				boolean mirror = false;
				for (int i = 0; i < this.parent.getChildCount(); i++) {
					Property field = this.parent.childAt(i);
					if (mirror) {
						field.setScope((Scriptable) null);
					}
					if (field == this) {
						mirror = true;
					}
				}
				if (this.active) {
					this.clear();
				}
				this.parent.releaseAll(new FieldAudience(this));
			} else if (this.active) {
				this.clear();
			}
		}
		return true;
	}

	public final ScriptEntry getCalculation() {
		return definition.calculation;
	}

	public final String getKey() {
		return definition.getKey();
	}

	/**
	 * Appends this field's position counted among active siblings only, e.g. siblings [active A,
	 * inactive B, active this] give parent path plus /1. An inactive field gets no index appended,
	 * and a field with no parent yields just /.
	 */
	public final String getKeyword() {
		FieldGroup parent = getOptions();
		StringBuilder path = new StringBuilder();
		int counter;
		Property field;
		if (parent == null) {
			path.append('/');
		} else { 
			path.append(parent.getKeyword());
			counter = 0;
			for (int i = 0; i < parent.getChildCount(); i++) {
				field = parent.childAt(i);
				if (field.isActive()) {
					if (field == this) {
						path.append('/');
						path.append(counter);
						break;
					}
					counter++;
				}
			}
		}
		return path.toString();
	}

	public final ChoiceOption[] getChoices() {
		return definition.getChoices();
	}

	/**
	 * Object.clone copies fields shallowly, so the clone shares definition and parent; its scope
	 * is cleared, and a source in state 2 makes the clone call notifyChanged, setting its
	 * listeners to null and its state to 1. Returns null when cloning is not supported.
	 */
	public Property copy() {
		try {
			Property clone = (Property) super.clone();
			clone.setScope((Scriptable) null);
			if (this.loadState == 2)  {
				clone.notifyChanged();
			}
			return clone;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	/**
	 * Indents the XML form by level spaces, e.g. level 2 puts two spaces before the element.
	 */
	public String labelFor(int level) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < level; i++) {
			buffer.append(' ');
		}
		buffer.append(toXml());
		return buffer.toString();
	}

	/**
	 * The id attribute is written only when the definition's name is non-null; the value attribute
	 * comes from toString.
	 */
	public String toXml() {
		StringBuilder builder = new StringBuilder();
		builder.append('<');
		builder.append(definition.getTypeName());
		builder.append(HexParser.xmlAttribute("name", getLabel()));
		if (getDescription() != null) {
			builder.append(HexParser.xmlAttribute("id",  getDescription()));
		}
		builder.append(HexParser.xmlAttribute("value", this.toString()));
		builder.append("/>\n");
		return builder.toString();
	}

	public final String toJsonEntry() {
		return "{" 
				+ JSONObject.quote(definition.getTypeName()) 
				+ ":" + toJsonValue() 
				+ "}";
	}

	public String toJsonValue() {
		return JSONObject.quote(this.toString());
	}

	public void setValueChecked(String value, FieldAudience caller) 
			throws JSONException {
		caller.addAudience(this);
		setValue(value, caller);
	}

	/**
	 * Compares after parse, so subclasses that normalize in parse compare meaning; the base parse
	 * only maps null to empty text, so null equals "".
	 */
	public boolean equalsValue(String first , String second) {
		return parse(first).equals(parse(second));
	}

	public String parse(String value) {
		return (value == null ? "" : value);
	}

	public ElementPanel createComponent(DocumentWindow owner) {
		// The definition key picks the editor: list, combo, or a plain text cell for anything
		// else.
		if ("list".equals(definition.getKey())) {
			return new ChoiceEditor(owner, this);
		} else if ("combo".equals(definition.getKey())) {
			return new ComboFieldEditor(owner, this);
		} else {
			return new TextFieldCell(owner, this);
		}
	}

	public final void addListener(ValueSink sink) {
		if (this.listeners == null) {
			this.listeners = new ArrayList();
		}
		if (!this.listeners.contains(sink)) {
			this.listeners.add(sink);
		}
	}

	public final void removeListener(ValueSink sink) {
		if (this.listeners != null) {
			this.listeners.remove(sink);
		}
	}

	/**
	 * The calculation script runs only with a calculation and a document that is initialized,
	 * not parsing and not changed. Runs on one field are serialized by its monitor.
	 */
	protected final void writeValue(FormatDocument document, FieldAudience caller) {
		if (getCalculation() == null 
				|| document == null 
				|| document.isParsing()
				|| document.isChanged()
				|| !document.isInitialized()) {
			return;
		}
		if (scope == null) {
			scope = ScriptContext.createScope(this);
		}
		synchronized (this) {
			try {
				ScriptContext.runScript(this, caller);
			} catch (IllegalArgumentException error) {
				error.printStackTrace();
				ScriptContext.reportError(document, error);
			}
		}
	}

	/**
	 * Nothing happens without a parent or while the document parses. Otherwise the parent applies
	 * the caller as a visitor, and allValid runs only when the document is initialized, not
	 * parsing, changed or updating, and the document's loadState is 2.
	 */
	protected final void unregister(FormatDocument document, FieldAudience caller) {
		if (parent == null) {
			;
		} else if (document != null && document.isParsing()) {
			;
		} else {
			parent.applyVisitor(caller);
			if ( document == null) {
				;
			} else if (document.isParsing()) {
				;
			} else if (document.isChanged()) {
				;
			} else if (!document.isInitialized()) {
				;
			} else if (document.isUpdating()) {
				;
			} else if (((FormField) document).loadState == 2) {
				parent.allValid(this);
			}
		}
	}

	/**
	 * While the document is updating, the call returns early if the field has no listeners, no
	 * calculation and is not an ArrayField, or else if enqueue accepts it. Otherwise the field
	 * joins the audience and each listener not already in it gets accept, so a sink reached
	 * earlier in this propagation is not called again; then the calculation runs and unregister
	 * follows.
	 */
	public final void setCallback(FieldAudience caller) {
		FormatDocument document = getEditor();
		if ( ( document != null ) 
				&& (document.isUpdating()) 
				&& ((this.listeners == null 
				&& getCalculation() == null 
				&& !( this instanceof ArrayField)) 
				|| document.enqueue(this, caller))) {
			return;
		}
		caller.addAudience(this);
		if (this.listeners != null) {
			for (int i = 0; i < this.listeners.size(); i++) {
				ValueSink worker = (ValueSink) this.listeners.get(i);
				if (!caller.isAudienceMember(worker)) {
					worker.accept(caller);
				}
			}
		}
		this.writeValue(document, caller);
		unregister(document, caller);
		return;
	}

	/**
	 * Restarts propagation with a fresh audience holding only this field.
	 */
	public void clear() {
		this.setCallback(new FieldAudience(this));
	}

	public Object getValue() {
		return this.toString();
	}

	/**
	 * Applies the definition's default value; for list fields with choices the resulting toString
	 * must match some option value under equalsValue, otherwise IllegalArgumentException is thrown
	 * and loadState is not advanced.
	 */
	public void reload() throws 
	ClassNotFoundException, 
	IllegalAccessException,
	InstantiationException,
	NoSuchMethodException,
	InvocationTargetException,
	FieldException {
		ChoiceOption[] options;
		String value;
		boolean match;
		if (this.loadState != 0) {
			System.err.println("finishSetup(): Bad load state (= "
					+ this.loadState 
					+ ") on field type " 
					+ this.definition.getTypeName() 
					+ ".");
		}
		this.setValue(this.definition.defaultValue, new FieldAudience(this));
		if (((options = this.definition.getChoices()) != null)
				&& ("list".equals(this.definition.getKey()))) {
			match = false;
			value = toString();
			for (int i = 0; i < options.length; i++) {
				ChoiceOption option = options[i];
				if (equalsValue(option.value , value)) {
					match = true;
					break;
				}
			}
			if (!match) {
				throw new IllegalArgumentException("The default value of field"
						+ " with display=\"" 
						+ "list" 
						+ "\" must be amongst its list options.");
			}
		}
		this.loadState = (byte) 1;
	}
	
	public void refresh() {
		if (this.loadState != 1) {
			System.err.println(
					"bindFieldListeners(): Bad load state (= "
					+ this.loadState
					+ ") on field type " 
					+ this.definition.getTypeName() 
					+ ".");
		}
		this.loadState = (byte) 2;
	}

	public void notifyChanged() {
		if (this.loadState != 2) {
			System.err.println("unbindFieldListeners(): Bad load state (= "
					+ this.loadState + ") on field type " + 
					this.definition.getTypeName() + ".");
		}
		this.loadState = (byte) 1;
		this.listeners = null;
	}
}
