/*
 * Holds an inclusive range between two Positions of the same binary document, and reports its
 * length, a containment test and a readable form.
 */
package unnamed;

public final class ByteSpan {

    public Position start;
    public Position end;

    public ByteSpan(Position start, Position end) {
        // Positions are compared by buffer reference; ends from different documents are rejected
        // before any field is set.
        if (start.buffer != end.buffer) {
            throw new BinaryDocumentException(
              start.buffer, 
              "Bytespan start and end positions must belong to the same binary document."
            );
        }
        this.start = start;
        this.end = end;
    }

    public final long getSpanLength() {
        // Both ends count, so start 10 and end 13 give length 4.
        return end.getPosition() - start.getPosition() + 1L;
    }

    public final boolean contains(Position position) {
        if (position.compareTo(start) >= 0 && position.compareTo(end) <= 0) {
            return true;
        }
        return false;
    }

    @Override
    public final String toString() {
        StringBuilder builder 
          = new StringBuilder().append("ByteSpan[start=");
        StringBuilder withEnd = builder.append(this.start.getPosition()).append(", end=");
        return withEnd.append(this.end.getPosition()).append(", length=")
          .append(this.getSpanLength()).append("]").toString();
    }

}
