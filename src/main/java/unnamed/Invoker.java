package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.reflect.Method;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Reflection helpers for calls that may not exist on every platform.
 */
public final class Invoker {

    private Invoker() {
    }

    /** Runs the action registered under name in the component's action map, if any. */
    public static void performAction(Component c, String name) {
        if (c instanceof JComponent) {
            Action action = ((JComponent) c).getActionMap().get(name);
            if (action != null) {
                action.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, name));
            }
        }
    }

    /** The enum constant of the named class, or null. */
    public static Object getEnumConstant(String className, String constant) {
        try {
            return Enum.valueOf((Class) Class.forName(className), constant);
        } catch (Exception e) {
            return null;
        }
    }

    /** Calls the public one-argument method of that name; returns its result, or null on failure. */
    public static Object invoke(Object target, String method, Object arg) {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == 1
                    && m.getParameterTypes()[0].isInstance(arg)) {
                try {
                    return m.invoke(target, arg);
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** Like invoke, with the result ignored. */
    public static void call(Object target, String method, Object arg) {
        invoke(target, method, arg);
    }
}
