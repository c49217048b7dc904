package unnamed;

/**
 * Marks a component that manages the size of what it holds: sections inside it do not resize
 * the window.
 */
public interface FieldContainer {
}
