package unnamed;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Script view of one field. "value" reads the field and, while a calculation runs, writes it;
 * "options" maps a value to the label of its choice. Subclasses add names for groups, array
 * items, dates and raw bytes.
 */
public class ScriptValueWrapper extends ScriptableObject {
    protected Property valueObject;

    protected ScriptValueWrapper(Property valueObject) {
        this.valueObject = valueObject;
    }

    public static ScriptValueWrapper wrap(Property field) {
        if (field instanceof ItemField)
            return new ElementScriptable((ItemField) field);
        if (field instanceof FieldGroup)
            return new GroupScriptable((FieldGroup) field);
        if (field instanceof DateValue)
            return new DateScriptObject((DateValue) field);
        if (field instanceof BinaryDataField)
            return new ScriptValueObject((BinaryDataField) field);
        return new ScriptValueWrapper(field);
    }

    public String getClassName() {
        return "Field";
    }

    @Override
    public Object get(String name, Scriptable start) {
        if (name.equals("value"))
            return getDefaultValue(null);
        if (name.equals("options"))
            return new OptionsScriptObject(this);
        return super.get(name, start);
    }

    /**
     * Rhino binds an assignment to a bare name to the first scope that has it, so whatever get
     * answers must count as present.
     */
    @Override
    public boolean has(String name, Scriptable start) {
        return get(name, start) != NOT_FOUND;
    }

    /**
     * Without a running calculation, or when the field already changed in this round, the value
     * is kept as a plain script property and the field is left alone.
     */
    @Override
    public void put(String name, Scriptable start, Object value) {
        FieldAudience token = ScriptContext.currentToken();

        if (!name.equals("value") || token == null || ScriptContext.isLocked(valueObject)) {
            super.put(name, start, value);
            return;
        }
        if (value instanceof ScriptValueWrapper)
            value = ((ScriptValueWrapper) value).getDefaultValue(null);
        try {
            // The text form that every field shows; setValueChecked takes JSON for some kinds.
            token.addAudience(valueObject);
            valueObject.setValue(Context.toString(value), token);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Numbers stay numbers, so "a + 1" adds; other values are their text.
     */
    @Override
    public Object getDefaultValue(Class typeHint) {
        Object value = valueObject.getValue();
        return (value instanceof Number || value instanceof Boolean) ? value : String.valueOf(value);
    }
}
