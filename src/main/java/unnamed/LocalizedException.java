package unnamed;

public final class LocalizedException extends Exception
{
    /** Decoded once when the class is loaded. */
    private static final String hiddenText =
            new EncodedString(new long[] {  5636850220590995934L,
        -798521115123526970L,  3054112192777193179L,   881750348384376277L  }
    ).toString();
    
    /**
     * Creates a new localized exception.
     */
    public LocalizedException(String message) {
        super(message);
    }

    /**
     * Overridden to return a localized version of this Exception's error
     * message.
     */
    public final String getLocalizedMessage()
    {
        // The message is inserted into the text decoded when the class loaded; getMessage() still
        // returns the plain message.
        return TextUtil.format(hiddenText, super.getMessage());
    }
}
