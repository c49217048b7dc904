/*
 * Exposes a FieldGroup to scripts: a property name reads or writes the first active child whose
 * getDescription() equals it. Outside nested evaluation, the scan stops at the current element or
 * at the child group that contains it. Names that are not found fall back to the base wrapper.
 */
package unnamed;

import org.mozilla.javascript.Scriptable;

public class GroupScriptable extends ScriptValueWrapper {

    protected GroupScriptable(FieldGroup group) {
        super(group);
    }

    @Override
    public Object get(String name, Scriptable scope) {
        int nested = 0;
        Property current = ScriptContext.getCurrentElement();
        // When isNested() is true the cut-off is off, so every child is visible.
        nested = (ScriptContext.isNested() ? 1 : 0);
        FieldGroup group = (FieldGroup) this.valueObject;
        for (int index = 0; index < group.getChildCount(); ++index) {
            Property child = group.childAt(index);
            // only siblings declared before the current element are visible
            if (nested == 0 && child == current || nested == 0 && child instanceof FieldGroup && ((FieldGroup) child).containsChild(current)) {
                break;
            }
            if (child.isActive() && name.equals(child.getDescription())) {
                return ScriptValueWrapper.wrap(child);
            }
        }
        return super.get(name, scope);
    }

    @Override
    public void put(String name, Scriptable scope, Object value) {
        int nested = 0;
        // Without a current token no child is matched, and the value goes straight to the base
        // wrapper.
        if (ScriptContext.currentToken() == null) {
            super.put(name, scope, value);
            return;
        }
        Property currentElement = ScriptContext.getCurrentElement();
        nested = ScriptContext.isNested() ? 1 : 0;
        FieldGroup group = (FieldGroup) this.valueObject;
        for (int i = 0; i < group.getChildCount(); ++i) {
            Property child = group.childAt(i);
            if (nested == 0 && child == currentElement || nested == 0 && child instanceof FieldGroup && ((FieldGroup) child).containsChild(currentElement)) {
                break;
            }
            if (child.isActive() && name.equals(child.getDescription())) {
                ScriptValueWrapper wrapper = ScriptValueWrapper.wrap(child);
                // The assignment goes to the child wrapper's value property, not to the name
                // itself.
                wrapper.put("value", wrapper, value);
                return;
            }
        }
        super.put(name, scope, value);
    }

}
