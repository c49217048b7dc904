/*
 * Compiles a property's script text with Rhino. When a variable name is set, the text is first
 * wrapped as a function stored on _this under that name and called at once. Before compiling, it
 * builds an error message naming the expression and the element, and sets it as the
 * ScriptErrorDialog's title. The three compile methods differ only in how a failure is reported:
 * as an ignorable error, as a confirmation stored in errorFlag, or as a replacement value stored
 * in errorDetail. Each of them returns null on failure.
 */
package unnamed;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Script;

public final class ScriptCompiler {
    private String scriptString;
    private Property element;
    private String variableName;

    /**
     * When true, the wrapped function returns the script as an expression; when false, the script
     * text becomes the function body as is.
     */
    boolean wrapAsReturn;

    String errorMessage;
    boolean errorFlag;
    String errorDetail;

    private ScriptErrorDialog errorSink;
    private int scriptLine;

    public ScriptCompiler(String scriptString, Property element, ScriptErrorDialog errorSink,
            int scriptLine) {
        this.scriptString = scriptString;
        this.element = element;
        this.errorSink = errorSink;
        this.scriptLine = scriptLine;

        if (scriptString == null) {
            throw new NullPointerException("scriptString");
        }

        if (element == null) {
            throw new NullPointerException("field");
        }

        wrapAsReturn = true;
    }

    public final void setVariableName(String name) {
        // Only letters and underscores pass, so digits are rejected as well. An empty name passes,
        // and a null name throws NullPointerException.
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);

            if (!Character.isLetter(ch) && ch != '_') {
                throw new IllegalArgumentException();
            }
        }

        variableName = name;
    }

    private Script buildScript() {
        Context context = ScriptContext.getContext();

        String content = scriptString;
        String wrapped;

        if (variableName != null) {
            if (wrapAsReturn) {
                // With variableName "x" and script "a+1", this gives _this.x = function () {
                // return a+1; }; followed by a line that calls _this.x().
                wrapped = "_this." + variableName + " = function () { return " + scriptString + "; };"
                        + "\n _this." + variableName + "();";
            } else {
                wrapped = "_this." + variableName + " = function () { " + scriptString + " };" + "\n _this."
                        + variableName + "();";
            }

            content = wrapped;
        }

        String descPart = (element.getDescription() == null) ? "_anon" : element.getDescription();

        String title = element.getTitle();

        // Source name has the form <title>#description, or <title>#_anon when there is no
        // description, and Rhino uses it to identify compile errors.
        String baseLocation = "<" + title + ">#" + descPart;

        String varName = "";
        String location = baseLocation;

        if (variableName != null) {
            varName = "'" + variableName + "' ";
            location = location + "." + varName;
        }

        String expr = scriptString;

        // A script written as Boolean(expr) appears as just expr in the message; for example,
        // Boolean(a>1) becomes a>1.
        if (expr.startsWith("Boolean(") && expr.endsWith(")")) {
            expr = expr.substring(8, expr.length() - 1);
        }

        errorMessage = "Invalid " + varName + " expression [\"" + expr + "\"] encountered on element " + location + ".";
        errorSink.title = errorMessage;

        // scriptLine is the first line number Rhino reports for this source; the null argument is
        // the security domain.
        return context.compileString(content, baseLocation, scriptLine, null);
    }

    public final Script compile() {
        try {
            return buildScript();
        } catch (Exception exception) {
            errorSink.showIgnorableError(exception);
            return null;
        }
    }

    public final Script compileWithFlag() {
        try {
            return buildScript();
        } catch (Exception exception) {
            errorFlag = errorSink.confirmEvaluation(exception);
            return null;
        }
    }

    public final Script compileWithDetail() {
        try {
            return buildScript();
        } catch (Exception exception) {
            errorDetail = errorSink.askReplacementValue(exception);
            return null;
        }
    }
}
