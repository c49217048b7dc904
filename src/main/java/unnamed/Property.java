/*
 * Contract for one editable property. It covers metadata such as title, label, key and choices,
 * and a script condition and calculation evaluated in a Rhino scope. It also covers a string-based
 * value with parsing and validation, binary reading and writing, listeners, and the panel that
 * edits it. Implementations are serializable and cloneable.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

import org.mozilla.javascript.Scriptable;

import org.json.JSONException;

public interface Property extends Serializable, Cloneable {

    void setDefinition(FieldBase definition);

    Property copy();

    String getTitle();

    FieldGroup getOptions();

    void setOptions(FieldGroup options);

    FormatDocument getEditor();

    String getLabel();

    String getDescription();

    boolean isEditable();

    boolean isHidden();

    boolean isCalculated();

    ScriptEntry getCondition();

    Scriptable getScope();

    void setScope(Scriptable scr);

    boolean isActive();

    boolean isDefault();

    ScriptEntry getCalculation();

    String getKey();

    ChoiceOption[] getChoices();

    /**
     * TextFieldCell.isAllowed calls isValid after its own length check.
     */
    boolean isValid(String text);

    /**
     * The first argument is the new value as text; setValueChecked below is the variant that may
     * throw JSONException.
     */
    void setValue(String newFlags, FieldAudience newProperty);

    String parse(String text);

    boolean equalsValue(String newFlags, String newProperty);

    void setValueChecked(String newFlags, FieldAudience newProperty) throws JSONException;

    /**
     * The value as a JSON object keyed by getTitle(), as FieldGroup's JSON array holds it.
     */
    String toJsonEntry();

    int readFrom(DataInputStream newFlags) throws IOException;

    int writeTo(DataOutputStream newFlags) throws IOException;

    int getLength();

    int getFlags();

    String labelFor(int newFlags);

    Object getValue();

    ElementPanel createComponent(DocumentWindow owner);

    String getKeyword();

    void addListener(ValueSink newFlags);

    void removeListener(ValueSink newFlags);

    void refresh();

    void notifyChanged();

    void setCallback(FieldAudience newProperty);

    void clear();

    /**
     * Reloading can fail with any of the reflection exceptions listed, as well as with
     * FieldException.
     */
    void reload() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, FieldException;
}
