package unnamed;

/**
 * The "tabbed-group" definition: a group shown with one tab per child group.
 */
public final class TabbedGroupNode extends GroupNode {

    @Override
    public final String getTypeName() {
        return "tabbed-group";
    }

    @Override
    public final Class getValueClass() {
        return ViewDescriptor.class;
    }
}
