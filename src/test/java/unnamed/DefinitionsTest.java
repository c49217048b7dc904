/*
 * Tests that definition XML files are parsed by XmlFileReader into FileEntry trees, checked
 * against the schema by ValidatingFileFilter, and loaded at start-up by FileCarver. Each helper
 * writes an XML string to a fresh temporary file and parses it with an error map keyed by that
 * file's name. parseError expects parsing to fail with exactly one message and returns that
 * message. The tests cover the shipped definitions folder, rejected input, length-field lookup,
 * numeric bounds, and how hidden and locked flags and fixed sizes carry through to the parsed
 * tree.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

public class DefinitionsTest {
    /**
     * A relative path, so it resolves against the process working directory and the tests must run
     * from the project root.
     */
    private static final File APP = new File("src/main/app");
    private static final File SCHEMA = new File(APP, "xml_schema.xsd");

    private static File write(String xml) throws Exception {
        // Each call gets a unique name, so the error map, keyed by file name, never mixes messages
        // from two parses.
        File f = File.createTempFile("definition", ".xml");
        f.deleteOnExit();
        Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static FileEntry parse(String xml, HashMap errors) throws Exception {
        return new XmlFileReader().parseFile(write(xml), errors);
    }

    /**
     * Parsing must return null and record exactly one message, which is stored under the temporary
     * file's name.
     */
    private static String parseError(String xml) throws Exception {
        HashMap errors = new HashMap();
        File f = write(xml);
        assertNull(new XmlFileReader().parseFile(f, errors));
        assertEquals(1, errors.size());
        return (String) errors.get(f.getName());
    }

    /** Start-up: the definitions in $FC_DEFINITIONS_DIR (set by the build) validate, load and are listed. */
    @Test
    public void shippedDefinitionsLoadThroughFileCarver() throws Exception {
        // The application folder is the class folder here; without a schema a warning box would wait.
        File schema = new File(Platform.getAppDirectory(), "xml_schema.xsd");
        // The schema is copied only when it is absent, and the finally block deletes only a copy
        // this test made, so an existing schema is never removed.
        boolean copied = !schema.exists();
        if (copied)
            Files.copy(SCHEMA.toPath(), schema.toPath());
        try {
            ArrayList list = FileCarver.loadDefinitions(null);
            // The loaded list must be exactly as long as the folder listing, so every file in the
            // folder has to load.
            assertEquals(new File(APP, "definitions").list().length, list.size());
            for (Object entry : list)
                assertNotNull(((FileEntry) entry).filePath);
        } finally {
            if (copied)
                schema.delete();
        }
    }

    /** FileEntry.loadOrNull builds a document of defaults for each shipped definition. */
    @Test
    public void shippedDefinitionsBuildDocuments() throws Exception {
        File[] files = new File(APP, "definitions").listFiles(new DefaultFilter());
        // At least two definitions must be shipped, so an empty folder cannot pass vacuously.
        assertTrue(files.length >= 2);
        for (File f : files) {
            HashMap errors = new HashMap();
            FileEntry entry = new XmlFileReader().parseFile(f, errors);
            // The file name is the assertion message, so a failure names the definition whose
            // parse reported errors.
            assertEquals(f.getName(), new HashMap(), errors);
            assertNotNull(f.getName(), entry.loadOrNull());
        }
    }

    /** The schema accepts the shipped definitions and rejects an unknown attribute with one message. */
    @Test
    public void schemaRejectsInvalidFile() throws Exception {
        ValidatingFileFilter filter = new ValidatingFileFilter(SCHEMA, null, true);
        for (File f : new File(APP, "definitions").listFiles())
            assertTrue(f.getName(), filter.accept(f));
        File bad = write("<file id=\"a\"><string id=\"s\" colour=\"red\"/></file>");
        assertFalse(filter.accept(bad));
        // The shipped files above were all accepted, so the single stored result shows that
        // passing files add no entry and only the bad file does.
        assertEquals(1, filter.getResults().size());
        assertTrue(((String) filter.getResults().get(bad.getName())).contains("colour"));
        // An unknown element is refused by the schema, as well as an unknown attribute.
        assertFalse(filter.accept(write("<file id=\"a\"><strng/></file>")));
    }

    @Test
    public void readerRejectsErrorsWithOneMessage() throws Exception {
        // The reader itself reports these errors with one message each, whether or not the schema
        // is used.
        assertTrue(parseError("<file id=\"a\"><strng/></file>").contains("strng"));
        // An unknown format value gives this exact text.
        assertEquals("Invalid format: wrapped", parseError("<file><string format=\"wrapped\"/></file>"));
        assertTrue(parseError("<file><string padchar=\"x\"/></file>").contains("padchar"));
        // Unterminated XML still yields one non-empty message rather than an exception.
        assertTrue(parseError("<file><string id=\"s\"").length() > 0);
        // A root element other than file is refused, and the message names file.
        assertTrue(parseError("<group/>").contains("file"));
    }

    /** A length field must be declared before the string; it then becomes read-only. */
    @Test
    public void lengthFieldIsLookedUpAmongEarlierFields() throws Exception {
        // The byte n is declared after the string, so it is not found even though it is in the
        // same file.
        assertTrue(parseError("<file><string format=\"length-specified\" lengthfield=\"n\"/><byte id=\"n\"/></file>")
                .startsWith("No field found with id \"n\""));
        // From inside an array, a sibling declared after the array is not visible either.
        assertTrue(parseError("<file><array><string format=\"length-specified\" lengthfield=\"n\"/></array>"
                + "<byte id=\"n\"/></file>").startsWith("No field found with id \"n\""));
        // A calculated string cannot serve as a length field.
        assertTrue(parseError("<file><string id=\"n\" format=\"calculated\"/>"
                + "<string format=\"length-specified\" lengthfield=\"n\"/></file>").contains("calculated"));
        // An earlier field at the outer level is visible from inside a group; it then loses
        // editable.
        FileEntry e = parse("<file><byte id=\"n\"/><group>"
                + "<string format=\"length-specified\" lengthfield=\"n\"/></group></file>", new HashMap());
        assertFalse(((FieldBase) e.children.get(0)).editable);
    }

    @Test
    public void boundsAreReadFromMinAndMax() throws Exception {
        // Bounds accept hex (0x10) and exponent (1e3) text.
        FileEntry e = parse("<file><unsigned-byte max=\"200\"/><unsigned-short min=\"0x10\" max=\"70000\"/>"
                + "<short min=\"-5\" max=\"5\"/><unsigned-long max=\"1e3\"/><double min=\"1.5\"/></file>",
                new HashMap());
        BoundedNumberField ub = (BoundedNumberField) e.children.get(0);
        // No min is given, so the unsigned byte's minimum stays 0.
        assertEquals(200, ub.getMaximum().intValue());
        assertEquals(0, ub.getMinimum().intValue());
        UnsignedShortType us = (UnsignedShortType) e.children.get(1);
        // max 70000 lies beyond the unsigned-short range, so the maximum stays at 65535.
        assertEquals(65535, us.getMaximum().intValue());
        assertEquals(16, us.getMinimum().intValue());
        // parseShort returns a signed short, and masking with 0xffff recovers 40000.
        assertEquals(40000, us.parseShort("40000", (short) 0) & 0xffff);
        ShortType s = (ShortType) e.children.get(2);
        // Text above max 5 comes back clamped to 5, not as the fallback 0.
        assertEquals((short) 5, s.parseShort("9", (short) 0));
        assertEquals(1000, ((BoundedNumberField) e.children.get(3)).getMaximum().intValue());
        assertEquals(1.5, ((BoundedNumberField) e.children.get(4)).getMinimum().doubleValue(), 0);
    }

    @Test
    public void flagsAndSizesPropagate() throws Exception {
        // The type element is not a child, so children are: hidden group 0, locked group 1,
        // type-ref 2, block 3, string 4, flag-short 5.
        FileEntry e = parse("<file><type id=\"t\"><short/><long/></type><group hidden=\"true\"><long/></group>"
                + "<group locked=\"true\"><byte/></group><type-ref id=\"t\"/><block length=\"8\"><long/></block>"
                + "<string format=\"padded\" length=\"4\" padchar=\"\\0\"/>"
                + "<flag-short><bit position=\"15\" value=\"1\"/></flag-short></file>",
                new HashMap());
        // a hidden field is left out of the form and Find, yet read and written, so it counts in the sizes
        assertTrue(((FieldGroup) e.loadOrNull().childAt(0)).childAt(0).isHidden());
        assertFalse(((FieldBase) ((GroupNode) e.children.get(1)).children.get(0)).editable);
        // The type-ref takes the type's short plus long: 2 + 8 = 10.
        assertEquals(10, ((FieldBase) e.children.get(2)).getMinSize());
        // The Java text "\\0" puts a backslash and zero in the XML, and the reader turns it into
        // the NUL character.
        assertEquals('\0', ((StringFieldFormat) e.children.get(4)).padChar);
        assertTrue(((FlagSlots) e.children.get(5)).getEntry(15).isValue());
        // Hidden long 8, locked byte 1, type-ref 10, block 8, padded string 4 and flag-short 2,
        // giving 33.
        assertEquals(8 + 1 + 10 + 8 + 4 + 2, e.getMinSize());
        // No field has a variable size, so the maximum equals the minimum.
        assertEquals(e.getMinSize(), e.getMaxSize());
    }
}
