/*
 * Keeps one bit's name, position, value and enabled and dirty flags, and renders the bit either as
 * a single digit or as an indented XML element. The setters only store values and never change the
 * dirty flag, so callers set it themselves.
 */
package unnamed;

import java.io.Serializable;

/*
* Holds the state of an individual bit, its dirty state, and whether or
* not it is enabled.
 */

public final class Bit implements Serializable, Cloneable {

    private String name;
    private int position;
    private boolean value;
    private boolean enabled = true;
    private boolean dirty = false;


    public final String getName() {
        return name;
    }


    public final void setName(String name) {
        this.name = name;
    }


    public final int getPosition() {
        return position;
    }


    public final void setPosition(int position) {
        this.position = position;
    }


    public final boolean isValue() {
        return value;
    }


    public final void setValue(boolean value) {
        this.value = value;
    }


    public final boolean isEnabled() {
        return enabled;
    }


    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public final boolean isDirty() {
        return dirty;
    }


    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }


    public final String toString() {
        return value ? "1" : "0";
    }


    /**
     * Builds one self-closing bit element preceded by indent spaces, with position, name and value
     * attributes made by HexParser.xmlAttribute. For example, indent 2, position 3 and value true
     * give two spaces, then a bit element whose value attribute is 1.
     */
    public final String toXml(int indent) {
        StringBuilder xml = new StringBuilder();
        for (int i = 0; i < indent; i++) {
            xml.append(' ');
        }
        xml.append("<bit").append(HexParser.xmlAttribute("position", "" + position));
        xml.append(HexParser.xmlAttribute("name", name));
        xml.append(HexParser.xmlAttribute("value", toString()));
        xml.append("/>\n");
        return xml.toString();
    }
    
}
