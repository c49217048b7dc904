/*
 * Turns a definition XML file into a FileEntry tree. The root must be a file element, and fill
 * walks each element recursively, copying its attributes into a FieldBase. Each nested element
 * whose local name matches a registered type name becomes a child field; option, bit and type
 * children become choices, flag bits and named types instead. Each field is attached to its parent
 * before it is filled, and it resolves its length field and limits after its own children. Any
 * exception along the way is caught in parseFile and reported through the errors map.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXParseException;

/**
 * Reads a definition file (XInclude-aware) into its FileEntry tree. The attribute and element
 * names are listed in "Guide to Defining File Types.html".
 */
public class XmlFileReader {
    /** The field elements, found by their getTypeName(). */
    private static final Class[] FIELD_TYPES = {
        GroupNode.class, TabbedGroupNode.class, BlockType.class, ArraySpec.class, TypeReference.class,
        StringFieldFormat.class, ByteType.class, UnsignedByteType.class, ShortType.class,
        UnsignedShortType.class, LongType.class, UnsignedLongType.class, FloatType.class,
        DoubleType.class, FixedType.class, AsciiIntType.class, ZonedDecimal.class,
        PackedDecimalField.class, FlagByteProperty.class, FlagSlots.class, LongFlagArray.class,
        DateType.class, TimeType.class, ColorType.class, BinaryType.class
    };

    /**
     * Maps each type name to its class; it is filled once per reader, on the first parseFile call.
     */
    private final HashMap fieldTypes = new HashMap();

    /**
     * Returns the definition, or null after putting one message under the file's name.
     */
    public FileEntry parseFile(File file, HashMap errors) {
        try {
            if (fieldTypes.isEmpty()) {
                for (int i = 0; i < FIELD_TYPES.length; i++) {
                    // Each class needs a public no-argument constructor. The throwaway instance
                    // only supplies its type name, and if two classes share a name, the later
                    // class is kept.
                    FieldBase f = (FieldBase) FIELD_TYPES[i].getConstructor().newInstance();
                    fieldTypes.put(f.getTypeName(), FIELD_TYPES[i]);
                }
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setXIncludeAware(true);
            // getLocalName ignores any namespace prefix, so a prefixed root or child still matches
            // by its local name.
            Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();
            if (!"file".equals(root.getLocalName())) {
                throw new IllegalArgumentException("Unknown element \"" + root.getTagName()
                        + "\"; a definition starts with \"file\".");
            }
            FileEntry entry = new FileEntry();
            // The root is both the field being filled and the file that collects inputfilter,
            // outputfilter and named types.
            fill(entry, root, entry);
            entry.propagateFlags();
            return entry;
        } catch (Exception e) {
            // Parse errors and exceptions without a message are stored by toString, which names
            // the exception class. Others, such as the unknown-element errors thrown here, are
            // stored by their message alone.
            boolean plain = e instanceof SAXParseException || e.getMessage() == null;
            errors.put(file.getName(), plain ? e.toString() : e.getMessage());
            return null;
        }
    }

    /**
     * Sets the definition from the element's attributes and children. The definition is already
     * in its parent, so its length field can be looked up among the fields declared before it.
     */
    private void fill(FieldBase f, Element e, FileEntry file) throws Exception {
        f.name = attribute(e, "id");
        f.label = attribute(e, "name");
        f.setFormat(attribute(e, "format"));
        f.setStyle(attribute(e, "display"));
        f.setDefaultValue(attribute(e, "default"));
        f.minText = attribute(e, "min");
        f.maxText = attribute(e, "max");
        f.condition = script(e, "condition");
        f.calculation = script(e, "calculation");
        f.hidden = flag(e, "hidden");
        f.locked = flag(e, "locked");

        if (f instanceof FileEntry) {
            file.inputFilter = attribute(e, "inputfilter");
            file.outputFilter = attribute(e, "outputfilter");
        } else if (f instanceof StringFieldFormat) {
            StringFieldFormat s = (StringFieldFormat) f;
            s.length = number(e, "length", -1);
            s.lengthFieldId = attribute(e, "lengthfield");
            // Only the first character after unescaping is used; an empty result throws, and the
            // error ends up in the errors map.
            if (e.hasAttribute("padchar"))
                s.setPadChar(HexParser.unescape(e.getAttribute("padchar")).charAt(0));
            if (e.hasAttribute("encoding"))
                s.setFormatName(e.getAttribute("encoding"));
        } else if (f instanceof ArraySpec) {
            ((ArraySpec) f).lengthFieldId = attribute(e, "lengthfield");
        } else if (f instanceof BlockType) {
            ((BlockType) f).fixedSize = number(e, "length", -1);
            ((BlockType) f).sizeExpr = script(e, "size");
        } else if (f instanceof ZonedDecimal) {
            ((ZonedDecimal) f).length = number(e, "length", 0);
            ((ZonedDecimal) f).scale = number(e, "scale", 0);
        } else if (f instanceof PackedDecimalField) {
            ((PackedDecimalField) f).bits = number(e, "length", 0);
            ((PackedDecimalField) f).position = number(e, "scale", 0);
        } else if (f instanceof BinaryType) {
            ((BinaryType) f).length = number(e, "length", 0);
        }

        // Options from all option children are gathered in document order and become the choices
        // only if there is at least one.
        ArrayList options = new ArrayList();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE)
                continue;
            Element c = (Element) n;
            String tag = c.getLocalName();
            Class type = (Class) fieldTypes.get(tag);
            if ("option".equals(tag)) {
                ChoiceOption option = new ChoiceOption();
                option.value = attribute(c, "value");
                option.label = attribute(c, "name");
                // An absent enabled attribute means enabled; a present one must read true or 1.
                option.enabled = !c.hasAttribute("enabled") || flag(c, "enabled");
                option.defaultOption = flag(c, "default");
                options.add(option);
            } else if ("bit".equals(tag) && f instanceof SlotTable) {
                Bit bit = new Bit();
                // A missing position attribute gives an empty string, and parseInt then throws.
                bit.setPosition(Integer.parseInt(c.getAttribute("position")));
                bit.setName(attribute(c, "name"));
                bit.setValue(flag(c, "value"));
                ((SlotTable) f).setEntry(bit.getPosition(), bit);
            } else if ("type".equals(tag) && f instanceof FileEntry) {
                TypeElement t = new TypeElement();
                // The named type is registered under its id before it is filled, with the file as
                // its parent.
                t.parent = file;
                if (file.types == null)
                    file.types = new HashMap();
                file.types.put(attribute(c, "id"), t);
                fill(t, c, file);
            } else if (type != null && (f instanceof GroupNode || f instanceof ArraySpec)) {
                // The child is added to the group, or to an array's element type, before fill
                // runs, so its length-field lookup sees the siblings declared before it.
                FieldBase child = (FieldBase) type.getConstructor().newInstance();
                (f instanceof ArraySpec ? ((ArraySpec) f).getElementType() : (GroupNode) f).addChild(child);
                fill(child, c, file);
            } else {
                // Reached by any other tag, including a known field type under a parent that is
                // neither a group nor an array.
                throw new IllegalArgumentException("Unknown element \"" + c.getTagName() + "\" in \""
                        + e.getTagName() + "\".");
            }
        }
        if (!options.isEmpty())
            f.choices = (ChoiceOption[]) options.toArray(new ChoiceOption[options.size()]);

        // These run after all children are filled, so a group resolves only after its whole
        // subtree.
        f.resolveLengthField();
        f.loadLimits();
    }

    private static String attribute(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    private static boolean flag(Element e, String name) {
        // getAttribute returns an empty string for a missing attribute, so absent flags are false.
        String value = e.getAttribute(name);
        return "true".equals(value) || "1".equals(value);
    }

    private static int number(Element e, String name, int fallback) {
        // The value is trimmed first, so " 8 " gives 8; any other non-numeric text throws
        // NumberFormatException.
        return e.hasAttribute(name) ? Integer.parseInt(e.getAttribute(name).trim()) : fallback;
    }

    /** Conditions are wrapped as Boolean(...), so any value gives true or false. */
    private static ScriptEntry script(Element e, String name) {
        if (!e.hasAttribute(name))
            return null;
        ScriptEntry entry = new ScriptEntry(name);
        // For example, condition="x > 1" is stored as Boolean(x > 1); calculation and size scripts
        // keep their text unchanged.
        entry.source = "condition".equals(name) ? "Boolean(" + e.getAttribute(name) + ")" : e.getAttribute(name);
        return entry;
    }
}
