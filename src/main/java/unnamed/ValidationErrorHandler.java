package unnamed;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Passes schema messages to the ValidatingFileFilter log; errors end the validation, so the file is rejected.
 */
final class ValidationErrorHandler implements ErrorHandler {
    private final ValidatingFileFilter filter;

    ValidationErrorHandler(ValidatingFileFilter filter) {
        this.filter = filter;
    }

    public void warning(SAXParseException e) {
        report(e);
    }

    public void error(SAXParseException e) throws SAXException {
        report(e);
        throw e;
    }

    public void fatalError(SAXParseException e) throws SAXException {
        report(e);
        throw e;
    }

    private void report(SAXParseException e) {
        ValidatingFileFilter.report(filter, e.getMessage() + "\n");
    }
}
