/*
 * Group node for one format file, holding its child type elements by name in types, along with a
 * script, filters and the path it was loaded from. Flag propagation runs down to every child.
 * Building a component reloads the resulting group before returning it, so createInstance and
 * loadOrNull both yield a reloaded FormatDocument.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;

public final class FileEntry extends GroupNode {
  public ScriptEntry script;
  public HashMap types;
  public String inputFilter;
  public String outputFilter;
  public String filePath;

  @Override
  public final String getTypeName() {
    return "file";
  }

  @Override
  public final Class getValueClass() {
    return FormatDocument.class;
  }

  /* Propagates the flags to this entry and to all child elements. */
  @Override
  public final void propagateFlags() {
    super.propagateFlags();

    if (types != null) {
      for (Iterator i = types.values().iterator(); i.hasNext();) {
        TypeElement e = (TypeElement) i.next();

        e.propagateFlags();
      }
    }
  }

  /* Creates the component and reloads it before returning it. */
  @Override
  public final FieldGroup createComponent()
      throws ClassNotFoundException, IllegalAccessException,
      InstantiationException, NoSuchMethodException,
      InvocationTargetException, FieldException {
    FieldGroup doc = super.createComponent();
    doc.reload();
    return doc;
  }

  /* Load a format, or generate a null document */
  public final FormatDocument loadOrNull() {
    FormatDocument doc = null;

    try {
      // Any exception is printed and swallowed, so callers get null on failure and must check for
      // it.
      doc = (FormatDocument) createComponent();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return doc;
  }

  public final void setFilePath(String path) {
    filePath = path;
    // The path serves as the display name only while no name is set; toString returns that name.
    if (name == null)
      name = path;
  }

  @Override
  public final String toString() {
    return name;
  }

  public final TypeElement getChild(String name) {
    // Note: childless documents exist!

    if (types == null)
      return null;

    // Also null when no type has that name.
    return (TypeElement) types.get(name);
  }

  @Override
  public final Property createInstance()
      throws ClassNotFoundException, IllegalAccessException,
      InstantiationException, NoSuchMethodException,
      InvocationTargetException, FieldException {
    return createComponent();
  }

  @Override
  public final FileEntry self() {
    return this;
  }
}
