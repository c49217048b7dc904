package unnamed;

/**
 * A group node for the "type" element.
 */
public final class TypeElement extends GroupNode {
    
    @Override
    public final String getTypeName() {
        // Every instance reports the same fixed name, "type".
        return "type";
    }
}
