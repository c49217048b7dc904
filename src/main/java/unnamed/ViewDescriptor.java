package unnamed;

/**
 * <p>
 * A group that is displayed as a tabbed group panel.
 */
public class ViewDescriptor extends FieldGroup {

    @Override
    public final ElementPanel createComponent(DocumentWindow owner) {
        // Each call builds a new TabbedGroupPanel for this group.
        return new TabbedGroupPanel(owner, this);
    }
}
