package unnamed;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

/**
 * One node of a parsed definition. XmlFileReader fills the fields from the element's attributes;
 * createInstance builds the field the definition describes.
 */
public abstract class FieldBase implements Serializable {
    public GroupNode parent;
    /** The "id" attribute. */
    public String name;
    /** The "name" attribute, shown as the field's label. */
    public String label;
    public String format;
    public String style;
    public String defaultValue;
    public String minText;
    public String maxText;
    /** The condition script. */
    public ScriptEntry condition;
    /** The calculation script. */
    public ScriptEntry calculation;
    public ChoiceOption[] choices;
    public boolean visible = true;
    public boolean locked;
    public boolean editable = true;
    /** The "hidden" attribute: no row in the form and no Find match (FormField.isHidden). */
    public boolean hidden;

    public abstract String getTypeName();

    public abstract Class getValueClass();

    public Property createInstance()
        throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, FieldException
    {
        Property p = (Property) getValueClass().getConstructor().newInstance();
        p.setDefinition(this);
        return p;
    }

    /** Post-parse pass; a locked definition cannot be edited. */
    public void propagateFlags() {
        if (locked)
            editable = false;
    }

    public void resolveLengthField() {
    }

    /** Parses minText/maxText into the typed bounds of number definitions. */
    public void loadLimits() {
    }

    public boolean isInvisible() {
        return !visible;
    }

    /** Minimum byte size. */
    public int getMinSize() {
        return 0;
    }

    /** Maximum byte size; Integer.MAX_VALUE means unbounded. */
    public int getMaxSize() {
        return 0;
    }

    /** The other half of the size pair read by FormField. */
    public int getFlags() {
        return getMinSize();
    }

    public ChoiceOption[] getChoices() {
        return choices;
    }

    public String getKey() {
        return style;
    }

    public void setStyle(String s) {
        style = s;
    }

    public void setFormat(String s) {
        format = s;
    }

    public void setDefaultValue(String s) {
        defaultValue = s;
    }

    public GroupNode getParent() {
        return parent;
    }

    /** The enclosing container. */
    public FieldBase getElement() {
        return parent;
    }

    /** The FileEntry this definition belongs to. */
    public FileEntry self() {
        return getElement().self();
    }
}
