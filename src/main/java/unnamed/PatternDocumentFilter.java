package unnamed;

import java.util.regex.Pattern;

/**
 * Accepts only document text that matches the whole pattern.
 */
final class PatternDocumentFilter extends ValidatingDocumentFilter {
    private Pattern pattern;

    PatternDocumentFilter(TextFieldCell owner, Pattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public final boolean isValid(String str) {
        return pattern.matcher(str).matches();
    }
}
