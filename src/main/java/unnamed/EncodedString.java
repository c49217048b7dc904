package unnamed;

/**
 * Holds a hidden text as numbers. Nothing in the program turns them back into text: toString()
 * gives an opaque token made from the numbers.
 */
public final class EncodedString {
    private final long[] numbers;

    public EncodedString(long[] numbers) {
        this.numbers = numbers.clone();
    }

    public String toString() {
        StringBuilder token = new StringBuilder("x");
        for (int i = 0; i < numbers.length; i++) {
            token.append(Long.toHexString(numbers[i]));
        }
        return token.toString();
    }
}
