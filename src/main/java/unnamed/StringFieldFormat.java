/*
 * Describes how a string field is laid out and edited. setFormat folds the accepted format names
 * onto five canonical literals, and the is* checks compare the stored format by reference against
 * those same literals. The length field doubles as a flag: -1 or -2 marks variable length, which
 * getMinSize and getMaxSize turn into an open range, while any other value fixes both bounds.
 * getKey narrows the inherited editor key to a small set.
 */
package unnamed;

/**
 * Format of a string field: terminated, padded, left-padded, length-specified
 * or calculated.
 */
public final class StringFieldFormat extends LengthPrefixedField {

    /**
     * Character used as padding.
     */
    public char padChar = ' ';
    /**
     * Char to use to terminate the string. 0 by default.
     */
    public char nullChar = '\0';
    /**
     * Any value other than -1 or -2 is taken as the fixed size returned by both getMinSize and
     * getMaxSize.
     */
    public int length; // -1 used mean terminiated, -2 used to mean prefixed.
    public String lengthFieldId;
    public String charset = "US-ASCII";

    /**
     * Creates a new instance of StringFieldFormat.
     */
    public StringFieldFormat() {
        // Starting as terminated means setPadChar throws until a padded or left-padded format is
        // set.
        setFormat("terminated");
    }

    @Override
    public final String getTypeName() {
        return "string";
    }

    @Override
    public final Class getValueClass() {
        return TextField.class;
    }

    /**
     * Overridden to ensure that all of the escape sequences in the initial data string are correctly interpreted.
     */
    @Override
    public final void setDefaultValue(String initData) {
        // A null default is stored as the empty string rather than passed through unescape.
        if (initData != null) {
            initData = HexParser.unescape(initData);
            super.setDefaultValue(initData);
        } else {
            super.setDefaultValue("");
        }
    }

    @Override
    public final void setFormat(String newValue) {
        // Null is treated as terminated and right-padded is stored as padded; any name outside the
        // list, such as fixed, throws.
        if (newValue == null || newValue.equals("terminated")) {
            super.setFormat("terminated");
        } else if ("padded".equals(newValue) || "right-padded".equals(newValue)) {
            super.setFormat("padded");
        } else if ("left-padded".equals(newValue)) {
            super.setFormat("left-padded");
        } else if ("length-specified".equals(newValue)) {
            super.setFormat("length-specified");
        } else if ("calculated".equals(newValue)) {
            super.setFormat("calculated");
        } else {
            throw new UnsupportedOperationException("Invalid format: " + newValue);
        }
    }

     public final void setPadChar(char value) {
        if (!isLeftPadded() && !isPadded()) {
            throw new UnsupportedOperationException("The \"padchar\" attribute must be accompanied by " +
                    "the \"format\" attribute set to \"padded\", \"right-padded\" or \"left-padded\" " +
                    "on the string field.");
        }

        padChar = value;
    }

    public final boolean hasVariableLength() {
        return length == -1 || length == -2;
    }

    public final boolean isLengthPrefixed() {
        return length == -2;
    }

    @Override
    public final String getLengthFieldId() {
        return lengthFieldId;
    }

    public final boolean isTerminated() {
        return (this.format == "terminated");
    }

    public final boolean isPadded() {
        return (this.format == "padded");
    }

    public final boolean isLeftPadded() {
        return (this.format == "left-padded");
    }

    public final boolean isLengthSpecified() {
        return (this.format == "length-specified");
    }

    @Override
    public final int getMinSize() {
        // For example, length 8 gives a minimum and maximum of 8, while length -1 gives 0 and
        // Integer.MAX_VALUE.
        return hasVariableLength() ? 0 : length;
    }

    @Override
    public final int getMaxSize() {
        return hasVariableLength() ? Integer.MAX_VALUE : length;
    }

    public final void setFormatName(String newFormatName) {
        // The "encoding" attribute names the charset.
        charset = newFormatName;
    }

    @Override
    public final String getKey() {
        String s = super.getKey();

        // A null key fails every equals test here and falls through to text-field, as does any
        // other unlisted key.
        if ("list".equals(s) || "combo".equals(s)) {
            return s;
        }

        if ("text-area".equals(s)) {
            return "text-area";
        } else if ("text-area-monospaced".equals(s)) {
            return "text-area-monospaced";
        }

        return "text-field";
    }
}
