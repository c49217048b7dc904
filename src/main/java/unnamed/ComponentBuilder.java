package unnamed;

import java.util.HashMap;

import javax.swing.JPanel;

/**
 * Creates the widgets for document fields and keeps them in a cache keyed by
 * field, so that they can be refreshed or removed later.
 */
public final class ComponentBuilder extends JPanel {

	/** cached widgets keyed by field */
	public HashMap widgetCache;

	/** document passed to the fields when their widgets are created. */
	private DocumentWindow owner;

	/** instantiates a component builder for the given document; the cache is assigned separately. */
	public ComponentBuilder(DocumentWindow owner) {

		// widgetCache must be assigned before any lookup, refresh or removal, because this
		// constructor leaves it null.
		this.owner = owner;
	}

	/**
	 * Similar to addComponent but does not add the created widget to a panel.
	 */
	public final ElementPanel getComponent(final Property field) {

		// Widgets are built only for fields whose isActive() is true. An ArrayField keyed
		// "merge" never gets one.
		if (field.isActive()) {
			if (field instanceof ArrayField && "merge".equals(((ArrayField) field).getKey())) {
				return null;
			}
			return getOrCreateComponent(field);
		}
		return null;
	}

	/** creates and adds widgets for the specified definition */
	public final ElementPanel addComponent(final JPanel target, final Property field) {

		final ElementPanel component = getComponent(field);
		if (component != null) {
			target.add(component);
			return component;
		}
		return null;
	}

	/** returns the cached widget for the field, creating and caching it first if needed. */
	public ElementPanel getOrCreateComponent(final Property field) {

		ElementPanel result = (ElementPanel) widgetCache.get(field);
		if (result == null) {
			result = field.createComponent(owner);
			widgetCache.put(field, result);
		}
		// Hidden fields still get a widget created and cached, but null is returned, so
		// addComponent adds nothing for them.
		return (field.isHidden() ? null : result);
	}

	/**
	 * Returns the cached widget for the field, or null if there is none.
	 */
	public final ElementPanel getCachedComponent(final Property field) {
		ElementPanel value;

		return (value = (ElementPanel) widgetCache.get(field));
	}

	/**
	 * Calls {@link ElementPanel#applyToField()} on the cached widgets of the group,
	 * descending into nested groups.
	 */
	public final void refreshComponents(final FieldGroup group) {
		ElementPanel component;

		for (int i = 0; i < group.getChildCount(); i++) {
			Property field;

			// Fields whose isActive() is false are skipped, matching getComponent, which builds
			// no widget for them.
			if (!(field = group.childAt(i)).isActive()) {
			} else
			if (field instanceof FieldGroup) {
				refreshComponents((FieldGroup) field);
			} else
			if ((component = (ElementPanel) widgetCache.get(field)) != null) {
				component.applyToField();
			}
		}
	}

	/**
	 * method removes a component from the cache, calls detach() on it
	 * and recursively removes group descendants
	 */
	public final void removeComponent(final Property field) {

		// Descendants are removed before the group's own widget is detached.
		if (field instanceof FieldGroup) {
			final FieldGroup group = (FieldGroup) field;
			for (int i = 0; i < group.getChildCount(); i++) {
				removeComponent(group.childAt(i));
			}
		}
		final ElementPanel component = (ElementPanel) widgetCache.get(field);
		if (component != null) {
			component.detach();
		}
		widgetCache.remove(field);
	}
}
