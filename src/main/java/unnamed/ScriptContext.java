package unnamed;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;

/**
 * The glue between the document and Rhino. It builds the scope a field's scripts run in, compiles
 * and runs the condition, calculation and size scripts of the definitions, and keeps track of the
 * scripts running on this thread. Failures the user does not answer come back as
 * IllegalArgumentException.
 */
public final class ScriptContext {
    /** The standard objects of each document, by its root field. */
    private static final Map globals = new WeakHashMap();
    /** The running scripts of this thread, innermost last, as {field, token}. */
    private static final ThreadLocal running = new ThreadLocal() {
        protected Object initialValue() {
            return new ArrayList();
        }
    };

    private ScriptContext() {
    }

    /**
     * The Rhino context of this thread, entered if there is none yet.
     */
    public static Context getContext() {
        Context context = Context.getCurrentContext();
        return (context != null) ? context : Context.enter();
    }

    /**
     * The scope of a field: "_this" is the field itself, then come the groups it is in, innermost
     * first, each showing the fields declared before it, and last the standard objects, shared by
     * the whole document.
     */
    public static Scriptable createScope(Property field) {
        Context context = Context.enter();
        try {
            NativeObject scope = new NativeObject();
            scope.setParentScope(parentScope(field, context));
            scope.put("_this", scope, ScriptValueWrapper.wrap(field));
            return scope;
        } finally {
            Context.exit();
        }
    }

    private static Scriptable parentScope(Property field, Context context) {
        FieldGroup group = field.getOptions();
        if (group == null) {
            Scriptable global = (Scriptable) globals.get(field);
            if (global == null)
                globals.put(field, global = context.initStandardObjects());
            return global;
        }
        ScriptValueWrapper wrapper = ScriptValueWrapper.wrap(group);
        wrapper.setParentScope(parentScope(group, context));
        return wrapper;
    }

    /**
     * Evaluates the field's condition; the user's answer stands in for a failed one.
     */
    public static boolean evaluate(Property field) {
        ScriptEntry entry = field.getCondition();
        ScriptErrorDialog dialog = dialogFor(field);
        Context context = Context.enter();
        try {
            if (entry.script == null) {
                ScriptCompiler compiler = compilerFor(entry, field, dialog);
                if ((entry.script = compiler.compileWithFlag()) == null)
                    return compiler.errorFlag;
            }
            try {
                return Context.toBoolean(run(entry.script, field, null, context));
            } catch (RhinoException exception) {
                dialog.title = describe(entry, field);
                return dialog.confirmEvaluation(exception);
            }
        } finally {
            Context.exit();
        }
    }

    /**
     * Evaluates a size expression as a whole number; the user's answer stands in for a failed one.
     */
    public static int evaluate(ScriptEntry entry, Property field) {
        ScriptErrorDialog dialog = dialogFor(field);
        Context context = Context.enter();
        try {
            if (entry.script == null) {
                ScriptCompiler compiler = compilerFor(entry, field, dialog);
                if ((entry.script = compiler.compileWithDetail()) == null)
                    return Integer.parseInt(compiler.errorDetail.trim());
            }
            try {
                return (int) Context.toNumber(run(entry.script, field, null, context));
            } catch (RhinoException exception) {
                dialog.title = describe(entry, field);
                return Integer.parseInt(dialog.askReplacementValue(exception).trim());
            }
        } finally {
            Context.exit();
        }
    }

    /**
     * Runs the field's calculation as statements, with caller as the change token, so that it
     * can set other fields.
     */
    public static void runScript(Property field, FieldAudience caller) {
        ScriptEntry entry = field.getCalculation();
        ScriptErrorDialog dialog = dialogFor(field);
        Context context = Context.enter();
        try {
            if (entry.script == null) {
                ScriptCompiler compiler = compilerFor(entry, field, dialog);
                compiler.wrapAsReturn = false;
                if ((entry.script = compiler.compile()) == null)
                    return;
            }
            try {
                run(entry.script, field, caller, context);
            } catch (RhinoException exception) {
                dialog.title = describe(entry, field);
                dialog.showIgnorableError(exception);
            }
        } finally {
            Context.exit();
        }
    }

    public static void reportError(FormatDocument document, IllegalArgumentException error) {
        WarningPresenter presenter;
        if (document != null && (presenter = document.getRecord()) != null)
            presenter.showWarning(error.getMessage());
    }

    /**
     * The change token of the innermost running script; null while a condition or size is
     * evaluated, or when no script runs.
     */
    public static FieldAudience currentToken() {
        ArrayList stack = (ArrayList) running.get();
        return stack.isEmpty() ? null : (FieldAudience) ((Object[]) stack.get(stack.size() - 1))[1];
    }

    /**
     * A field that already changed in this round is not written again, which ends cycles.
     */
    public static boolean isLocked(Property field) {
        FieldAudience token = currentToken();
        return token != null && token.isAudienceMember(field);
    }

    public static Property getCurrentElement() {
        ArrayList stack = (ArrayList) running.get();
        return stack.isEmpty() ? null : (Property) ((Object[]) stack.get(stack.size() - 1))[0];
    }

    /**
     * True while a script runs from inside another one.
     */
    public static boolean isNested() {
        return ((ArrayList) running.get()).size() > 1;
    }

    private static Object run(Script script, Property field, FieldAudience token, Context context) {
        ArrayList stack = (ArrayList) running.get();
        stack.add(new Object[] { field, token });
        try {
            return script.exec(context, field.getScope());
        } finally {
            stack.remove(stack.size() - 1);
        }
    }

    private static ScriptCompiler compilerFor(ScriptEntry entry, Property field, ScriptErrorDialog dialog) {
        ScriptCompiler compiler = new ScriptCompiler(entry.source, field, dialog, 1);
        compiler.setVariableName(entry.name);
        return compiler;
    }

    /** Without a document window the dialog has no owner, so every error throws. */
    private static ScriptErrorDialog dialogFor(Property field) {
        FormatDocument document = field.getEditor();
        return new ScriptErrorDialog(document == null ? null : document.getWindow());
    }

    private static String describe(ScriptEntry entry, Property field) {
        return "Error running '" + entry.name + "' script [\"" + entry.source + "\"] on element <"
                + field.getTitle() + ">#" + (field.getDescription() == null ? "_anon" : field.getDescription()) + ".";
    }
}
