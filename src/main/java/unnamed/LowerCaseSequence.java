/*
 * Read-only CharSequence view that lower-cases each character of a wrapped sequence at the moment
 * it is read.
 */
package unnamed;

public final class LowerCaseSequence implements CharSequence {
    private CharSequence source;
    
    public LowerCaseSequence(CharSequence src) {
        source = src;
        if(src == null)
            throw new NullPointerException();
    }
    
    // required to implement interface, uses wrapped value
    public final char charAt(int n) {
        return Character.toLowerCase(source.charAt(n));    
    }
    
    public final int length() {
        return source.length();    
    }
    
    public final CharSequence subSequence(int start, int end) {
        // Sub-sequences stay wrapped, so they are lower-cased too.
        return new LowerCaseSequence(source.subSequence(start, end));    
    }

    // the lower-cased characters, as CharSequence requires
    public final String toString() {
        // StringBuilder reads through charAt, so the result is lower-cased; for example "AbC"
        // gives "abc".
        return new StringBuilder(this).toString();
    }
}
