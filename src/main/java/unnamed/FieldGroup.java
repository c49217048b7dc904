/*
 * Keeps an ordered list of child Property objects and passes reading, writing, length, reload,
 * refresh, change notice and clearing on to them. addChild, copy and expandTemplate make this
 * group the options parent of each child they add. Name lookup, text search and validity checks
 * start from a given child, move across its siblings and then climb the parent chain, so their
 * results depend on where the start sits in the tree. XML and JSON output and setting values from
 * JSON follow child order. expandTemplate splices the children of a named type in right after a
 * template child.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.mozilla.javascript.Scriptable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ordered group of child properties. Streaming, length, XML, JSON and clearing only cover
 * children whose isActive() is true.
 */
public class FieldGroup extends FormField {

    /**
     * Raw list in document order; elements are cast to Property wherever they are read.
     */
    protected ArrayList children = new ArrayList();
    /**
     * Whether the group is shown open; setExpanded, allValid and expandTemplate read it.
     */
    boolean expanded;
    /**
     * Editor obtained through the parent on the first request and reused afterwards.
     */
    private FormatDocument cachedContext;

    @Override
    public FormatDocument getEditor() {
        if (this.parent != null) {
            if (this.cachedContext != null) {
                return this.cachedContext;
            }
            return this.cachedContext = this.parent.getEditor();
        } else {
            return null;
        }
    }

    /**
     * The text is not stored; the group is only recorded in the audience, and its children are
     * unchanged.
     */
    public final void setValue(String value, FieldAudience audience) {
        audience.addAudience(this);
    }

    /**
     * Any text is accepted.
     */
    public final boolean isValid(String s) {
        return true;
    }

    @Override
    public final void setScope(Scriptable scope) {
        Scriptable currentScope;
        // Nothing happens when the scope is unchanged. A null scope is also pushed to every child,
        // while a new non-null scope is set only on this group.
        if ((currentScope = this.scope) != scope) {
            super.setScope(scope);
            if (scope == null) {
                for (int index = 0; index < this.children.size(); ++index) {
                    ((Property) this.children.get(index)).setScope((Scriptable) null);
                }
            }
        }
    }

    public int readFrom(DataInputStream stream) throws IOException {
        int total = 0;
        // Children are read in list order; only those with isActive() true and isCalculated()
        // false consume bytes, and their counts are summed. Each child's isDefault() is called
        // first and its result is not used.
        for (int index = 0; index < this.children.size(); ++index) {
            Property child;
            (child = (Property) this.children.get(index)).isDefault();
            if (child.isActive() && !child.isCalculated()) {
                total += child.readFrom(stream);
            }
        }
        // The callback is set once, after all children have been read.
        this.setCallback(new FieldAudience(this));
        return total;
    }

    public int writeTo(DataOutputStream stream) throws IOException {
        int total = 0;
        // Uses the same filter and order as readFrom, so reading and writing pass through the same
        // children.
        for (int index = 0; index < this.children.size(); ++index) {
            Property child;
            (child = (Property) this.children.get(index)).isDefault();
            if (child.isActive() && !child.isCalculated()) {
                total += child.writeTo(stream);
            }
        }
        return total;
    }

    public int getLength() {
        int total = 0;
        // Sums getLength() over the same children that readFrom and writeTo handle.
        for (int index = 0; index < this.children.size(); ++index) {
            Property child;
            (child = (Property) this.children.get(index)).isDefault();
            if (child.isActive() && !child.isCalculated()) {
                total += child.getLength();
            }
        }
        return total;
    }

    public final int getChildCount() {
        return this.children.size();
    }

    public final int indexOfChild(Property child) {
        return this.children.indexOf(child);
    }

    public final Property childAt(int index) {
        return (Property) this.children.get(index);
    }

    public final void addChild(Property child) {
        // Appending also makes this group the child's options parent, which find, allValid and
        // findMatch climb through.
        this.children.add(child);
        child.setOptions(this);
    }

    public final boolean containsChild(Property child) {
        for (int index = 0; index < this.children.size(); ++index) {
            Property childAt;
            // A direct match counts only if the child's isActive() is true. Nested groups are
            // searched whatever their own state.
            if ((childAt = (Property) this.children.get(index)) == child && childAt.isActive()) {
                return true;
            }
            if (childAt instanceof FieldGroup && ((FieldGroup) childAt).containsChild(child)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Property copy() {
        // Stays null, and null is returned, if clone() throws CloneNotSupportedException.
        FieldGroup copy = null;
        try {
            (copy = (FieldGroup) super.clone()).children = new ArrayList();
            for (int index = 0; index < this.children.size(); ++index) {
                Property child;
                Property childCopy = (child = (Property) this.children.get(index)).copy();
                copy.children.add(childCopy);
                childCopy.setOptions(copy);
            }
        } catch (CloneNotSupportedException ex) {
        }
        return copy;
    }

    @Override
    public final String toXml() {
        // The element starts at indent 0.
        return this.labelFor(0);
    }

    @Override
    public final String labelFor(int indent) {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < indent; ++index) {
            builder.append(' ');
        }
        builder.append('<');
        builder.append(this.getTitle());
        builder.append(HexParser.xmlAttribute("name", this.getLabel()));
        if (this.getDescription() != null) {
            builder.append(HexParser.xmlAttribute("id", this.getDescription()));
        }
        builder.append(">\n");
        for (int index = 0; index < this.children.size(); ++index) {
            Property child;
            if ((child = (Property) this.children.get(index)).isActive()) {
                builder.append(child.labelFor(indent + 2));
            }
        }
        for (int index = 0; index < indent; ++index) {
            builder.append(' ');
        }
        builder.append("</");
        builder.append(this.getTitle());
        builder.append(">\n");
        return builder.toString();
    }

    @Override
    public String toString() {
        String label;
        if ((label = this.getLabel()) != null) {
            return label;
        }
        return "anon field group";
    }

    @Override
    public final boolean isDefault() {
        // When this group is active, the result is true only if its own state and each child's
        // isDefault() are true; an inactive group ignores its children. Once the result is false,
        // the && skips calling isDefault() on the remaining children.
        boolean result = super.isDefault();
        if (this.active) {
            for (int i = 0; i < this.children.size(); ++i) {
                Property child = (Property) children.get(i);
                result = (result && child.isDefault());
            }
        }
        return result;
    }

    public final void setExpanded(boolean expanded) {
        FieldGroup parent;
        // Opening also opens every closed ancestor up to the root; closing changes only this
        // group.
        this.expanded = expanded;
        if (expanded && (parent = this.getOptions()) != null) {
            if (!parent.expanded) {
                parent.setExpanded(true);
            }
        }
    }

    public final boolean allValid(Property target) {
        // A null target checks the whole group: its own super.isDefault() and, if the group is
        // active and expanded, each child, recursing into nested groups with null; topLevel then
        // stops any climb. A non-null target is a child of this group: children up to and
        // including it are skipped and later ones checked. If this group is active, the call then
        // moves to the parent with this group as the target, and the parent's answer is returned.
        // With children A, B, C and target B, only C is checked before going up.
        int topLevel = 0;
        boolean result = true;
        if (target == null) {
            result = super.isDefault();
            topLevel = 1;
        }
        if (this.active) {
            if (this.expanded) {
                for (int i = 0; i < this.children.size(); ++i) {
                    Property child = (Property) children.get(i);
                    // children up to and including target are skipped
                    if (target != null) {
                        if (child == target) {
                            target = null;
                        }
                    } else if (child instanceof FieldGroup) {
                        result = (result && ((FieldGroup) child).allValid(null));
                    } else {
                        result = (result && child.isDefault());
                    }
                }
            }
            if (topLevel == 0 && this.getOptions() != null) {
                return this.getOptions().allValid(this);
            }
        }
        return result;
    }

    @Override
    public void reload() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, FieldException {
        // Children reload before the group's own state does.
        for (int index = 0; index < this.children.size(); ++index) {
            Property child;
            (child = (Property) this.children.get(index)).reload();
        }
        super.reload();
    }

    protected final void initializeSuper() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, FieldException {
        // Runs only the base class reload and leaves the children untouched.
        super.reload();
    }

    @Override
    public void refresh() {
        // Children refresh before the group itself.
        for (int index = 0; index < this.children.size(); ++index) {
            Property child;
            (child = (Property) this.children.get(index)).refresh();
        }
        super.refresh();
    }

    @Override
    public final void notifyChanged() {
        // Children are notified before the group's own notice.
        for (int index = 0; index < this.children.size(); ++index) {
            Property child;
            (child = (Property) this.children.get(index)).notifyChanged();
        }
        super.notifyChanged();
    }

    /**
     * Clears this group first, then only children whose isActive() is true.
     */
    @Override
    public final void clear() {
        super.clear();
        for (int index = 0; index < this.children.size(); ++index) {
            Property child;
            if ((child = (Property) this.children.get(index)).isActive()) {
                child.clear();
            }
        }
    }

    public void applyVisitor(FieldAudience visitor) {
        // Each Refreshable listener not already in the visitor's audience gets handleCallback. The
        // same walk then repeats on each ancestor until a group with no parent is reached.
        FieldGroup parent = this.getOptions();
        if (this.listeners != null) {
            for (int index = 0; index < this.listeners.size(); ++index) {
                ValueSink sink;
                if ((sink = (ValueSink) this.listeners.get(index)) instanceof Refreshable) {
                    Refreshable refreshable = (Refreshable) sink;
                    if (!visitor.isAudienceMember(sink)) {
                        refreshable.handleCallback(visitor);
                    }
                }
            }
        }
        if (parent != null) {
            parent.applyVisitor(visitor);
        }
    }

    public final void releaseAll(FieldAudience audience) {
        // Uses the same filter as applyVisitor, but refreshes the listeners and visits only this
        // group, not its ancestors.
        if (this.listeners != null) {
            for (int index = 0; index < this.listeners.size(); ++index) {
                ValueSink sink;
                if ((sink = (ValueSink) this.listeners.get(index)) instanceof Refreshable) {
                    Refreshable refreshable = (Refreshable) sink;
                    if (!audience.isAudienceMember(sink)) {
                        refreshable.refresh();
                    }
                }
            }
        }
    }


    /**
     * A dotted name is split at its first dot: the head must match a child's getDescription(), and
     * that child must be a group, which is then searched from its beginning for the rest. Only
     * children before start are searched. With children x, y, z and start y, looking up z gives
     * null, while y itself still matches because the name test comes first.
     */
    private Property findChild(String name, Property start) {
        String rest;
        if (name != null) {
            rest = null;
            if (name.indexOf(".") != -1) {
                rest = name.substring(name.indexOf(".") + 1);
                name = name.substring(0, name.indexOf("."));
            }
            for (int index = 0; index < this.children.size(); ++index) {
                Property child;
                if (name.equals((child = (Property) this.children.get(index)).getDescription())) {
                    if (rest != null) {
                        if (child instanceof FieldGroup) {
                            FieldGroup group;
                            return (group = (FieldGroup) child).findChild(rest, null);
                        } else {
                            return null;
                        }
                    }
                    return child;
                } else {
                    if (start == child) {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Searches this group's children before start, then the parent's children before this group,
     * and so on to the root, so a name resolves to the nearest preceding match. A null name
     * returns null at once.
     */
    public Property find(String name, Property start) {
        if (name == null) {
            return null;
        }
        Property child;
        if ((child = this.findChild(name, start)) != null) {
            return child;
        }
        FieldGroup parent;
        if ((parent = this.getOptions()) != null) {
            return parent.find(name, this);
        }
        return null;
    }

    /**
     * Direction 0 walks the children forward; any other value walks them backward through
     * ReverseListIterator.
     */
    public final Measurable findMatch(FindMatcher matcher, int direction, Property start) {
        Property child;
        boolean isRoot = start == null;
        if (matcher == null) {
            return null;
        }
        ListIterator iterator;
        if (direction == 0) {
         iterator = this.children.listIterator();
        } else {
            int size = this.children.size();
            iterator = new ReverseListIterator(this.children.listIterator(size));
        }
        while (iterator.hasNext()) {
            // With a start child, children are skipped until it has been passed, so the search
            // begins just after it in the chosen direction.
            if (start != null) {
                if ((child = (Property) iterator.next()) == start) {
                    start = null;
                }
            } else {
                // Children whose isActive() is false and hidden children are never matched.
                if (!(child = (Property) iterator.next()).isActive() || child.isHidden()) {
                    continue;
                }
                Measurable measurable;
                FieldGroup group;
                // A Measurable child is itself the match. A group is searched inside with a null
                // start, so the nested call never climbs back into this group.
                if (child instanceof Measurable) {
                    if ((measurable = (Measurable) child).containsMatch(matcher)) {
                        return (Measurable) child;
                    }
                } else if (child instanceof FieldGroup && (measurable = (group = (FieldGroup) child).findMatch(matcher, direction, null)) != null) {
                    return measurable;
                }
            }
        }
        // A call that began without a start child searched only its own subtree and stops here;
        // otherwise the search continues in the parent, after this group.
        if (isRoot) {
            return null;
        }
        if (this.getOptions() == null) {
            return null;
        }
        return this.getOptions().findMatch(matcher, direction, this);
    }

    @Override
    public ElementPanel createComponent(DocumentWindow h) {
        // The key picks the mode number passed to SectionPanel: window 4, collapsable 2, collapsed
        // 3, horizontal 1, and any other key, null included, 0.
        if ("window".equals(this.getKey())) {
            return new SectionPanel(h, this, 4);
        }
        if ("collapsable".equals(this.getKey())) {
            return new SectionPanel(h, this, 2);
        }
        if ("collapsed".equals(this.getKey())) {
            return new SectionPanel(h, this, 3);
        }
        if ("horizontal".equals(this.getKey())) {
            return new SectionPanel(h, this, 1);
        }
        return new SectionPanel(h, this, 0);
    }

    @Override
    public final String toJsonValue() {
        StringBuilder builder = new StringBuilder("[");
        for (int index = 0; index < this.children.size(); ++index) {
            Property child;
            if ((child = (Property) this.children.get(index)).isActive()) {
                // A comma goes before every entry but the first, detected by the builder holding
                // more than the opening bracket; active children A and B give [entryA,entryB], and
                // no active children give [].
                if (builder.length() > 1) {
                    builder.append(",");
                }
                builder.append(child.toJsonEntry());
            }
        }
        builder.append("]");
        return builder.toString(); 
    }

    /**
     * The array's elements pair in order with the children whose isActive() is true. With
     * children A, B (excluded) and C, element 0 goes to A and element 1 to C.
     */
    @Override
    public void setValueChecked(String value, FieldAudience audience) throws JSONException {
        // The group joins the audience before parsing, so it is recorded even if the JSON is
        // rejected. If the array has fewer elements than there are active children, JSONArray.get
        // throws JSONException, and children already set keep their new values; extra elements are
        // ignored.
        audience.addAudience(this);
        JSONArray array = new JSONArray(value);
        int n = 0;
        int i = 0;
        while (i < this.children.size()) {
            Property child;
            if ((child = (Property) this.children.get(i)).isActive()) {
                Object obj;
                int index = n;
                if (!((obj = array.get(index)) instanceof JSONObject)) {
                    throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
                }
                JSONObject object = (JSONObject) obj;
                String typeName = child.getTitle();
                // Each element must be an object keyed by the child's getTitle(); otherwise
                // JSONException is thrown.
                if (!object.has(typeName)) {
                    throw new JSONException("Type of item at index " + n + " was expected to be " + typeName + " but was:" + object.toString());
                }
                child.setValueChecked(object.get(typeName).toString(), audience);
                ++n;
            }
            ++i;
        }
    }

    public final void expandTemplate(ChildListElement template)
            throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException,
            InvocationTargetException, FieldException {
    int indexOf;
    // A template that is not a child of this group is ignored.
    if ((indexOf = this.children.indexOf(template)) >= 0) {
        FormatDocument doc;
        // The type table comes from the editor's definition, or from this group's own definition
        // when there is no editor.
        FileEntry entry
          = (doc = this.getEditor()) == null ? this.definition.self() : doc.getDefinition();
        boolean expandParent = false;
        TypeElement type;
        // The template's getDescription() names the type to expand; an unknown name adds nothing.
        if ((type = entry.getChild(template
          .getDescription())) != null) {
            for (int index = 0; index < type.getChildCount(); ++index) {
                Property child 
                  = ((FieldBase) type.children.get(index)).createInstance();
                if (template.children == null) {
                    // The template's list is created on first use.
                    template.children = new ArrayList();
                }
                template.children.add(child);
                this.children.add(indexOf + index + 1, child);
                // The new child is linked to this group before reload(), so the reload sees this
                // group as its parent.
                child.setOptions(this);
                child.reload();
                // Refresh, the default check, clearing and the expansion test run only when an
                // editor exists and is not parsing.
                if (doc != null && doc.isParsing()==false) {
                    child.refresh();
                    child.isDefault();
                    child.clear();
                    // This group expands when a new child has a condition or is an expanded
                    // group.
                    if(expandParent==false && expanded==false) {
                    if (child.getCondition() != null) {
                        expandParent=true;
                    } else if (child instanceof FieldGroup) {
                        expandParent=((FieldGroup) child).expanded;
                    }
                    }
                }
            }
            // setExpanded also opens every closed ancestor.
            if(expandParent) {
                setExpanded(true);
            }
        }
    }
}

    public final void removeAll(List list) {
        // Each listed child is removed, cleared and detached; a child that is not in this group is
        // still cleared and detached.
        for (Property child : (List<Property>) list) {
            this.children.remove(child);
            child.clear();
            child.setOptions((FieldGroup) null);
        }
    }

}
