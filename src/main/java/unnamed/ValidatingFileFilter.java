/*
 * Accepts a file only when the base filter passes it and its XML, parsed with namespaces and
 * XInclude, validates against a W3C XML Schema given at construction. Schema messages arrive
 * through ValidationErrorHandler, which calls report. report prints them to the log and, when
 * results are enabled, appends them to logBuffer. When validation fails, logError files the
 * buffered text under the file's name in results and empties the buffer for the next file. The
 * same builder and validator are reused for every file.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ValidatingFileFilter extends FileFilterBase {
    private Validator validator;
    private DocumentBuilder builder;

    /**
     * Null turns off printing; results and messages are still collected if enabled.
     */
    PrintStream log;
    HashMap results;
    String logBuffer;

    public ValidatingFileFilter(File schema, PrintStream log, boolean enableResults)
            throws ParserConfigurationException, SAXException {
        this.log = log;

        // Without enableResults, results stays null, getResults returns null, and logError and
        // report skip collecting.
        if (enableResults) {
            results = new HashMap();
            logBuffer = "";
        }

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setXIncludeAware(true);
        builder = factory.newDocumentBuilder();

        SchemaFactory sf = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
        StreamSource xsdSource = new StreamSource(schema);

        Schema schemaObj = sf.newSchema(xsdSource);
        validator = schemaObj.newValidator();
        // The handler rethrows errors, so they reach accept as a SAXException.
        validator.setErrorHandler(new ValidationErrorHandler(this));
    }

    private void logError(File file, Exception error) {
        if (results == null) {
            return;
        }

        // A failure with no schema messages buffered, such as an IOException, is recorded by the
        // exception's own text instead.
        if (logBuffer.length() == 0) {
            logBuffer = error.toString();
        }

        results.put(file.getName(), logBuffer);
        logBuffer = "";
    }

    public HashMap getResults() {
        return results;
    }

    /**
     * XInclude processing can add xml:base to included elements; stripping it recursively from
     * every element keeps those attributes out of schema validation.
     */
    private static void removeXmlBase(Element element) {
        element.removeAttribute("xml:base");
        NodeList children = element.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);

            if (child.getNodeType() == Node.ELEMENT_NODE) {
                removeXmlBase((Element) child);
            }
        }
    }

    @Override
    public boolean accept(File file) {
        if (!super.accept(file)) {
            return false;
        }

        if (log != null) {
            log.println("\nChecking document " + file.toString() + "...");
        }

        try {
            Document document = builder.parse(file);

            Element docElement = document.getDocumentElement();

            removeXmlBase(docElement);

            validator.validate(new DOMSource(document));

            if (log != null) {
                log.println("VALID: According to the XSD schema!");
            }
        } catch (SAXException error) {
            logError(file, error);
            return false;
        } catch (IOException error) {
            logError(file, error);
            return false;
        }

        return true;
    }

    // Prints a validation message and keeps it for the results map.
    static void report(ValidatingFileFilter filter, String message) {
        if (filter.log != null) {
            filter.log.println(message);
        }

        if (filter.results != null) {
            filter.logBuffer = filter.logBuffer + message;
        }
    }
}
