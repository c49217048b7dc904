package unnamed;

/**
 * Gives the text for a resource key. The program ships no resource bundle, so a key stands for
 * itself; nothing is decoded.
 */
final class Codec {
    private Codec() {
    }

    static String apply(String key) {
        return key;
    }
}
