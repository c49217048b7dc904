/*
 * Describes a group of fields as a tree node whose children keep their order and point back to it
 * as parent. propagateFlags pushes hidden and locked state down and records whether any descendant
 * has a condition; createComponent uses that result to start the group expanded. findDescendant
 * resolves dotted names among this group's children, then walks outward through enclosing groups
 * or arrays.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class GroupNode extends FieldBase
{
  public List children = new ArrayList();

  /**
   * Set by propagateFlags and read by createComponent.
   */
  private boolean hasLinkedChild;

  @Override
  public String getTypeName()
  {
    return "group";
  }

  @Override
  public Class getValueClass() {
    return FieldGroup.class;
  }

  @Override
  public void propagateFlags() {
    super.propagateFlags();
    for (int i = 0; i < this.children.size(); ++i) {
      FieldBase e = (FieldBase)this.children.get(i);
      // Hiding and locking only spread downward; a visible or unlocked parent leaves the child's
      // own flags unchanged.
      if (!(this.visible))
        e.visible = false;

      if (this.locked)
        e.locked = true;

      // The child propagates first, so a nested group's hasLinkedChild already covers its whole
      // subtree when it is read below.
      e.propagateFlags();

      // hasLinkedChild is only ever set to true here. It becomes true if any child, or any nested
      // group, has a condition.
      if (e.condition != null) {
        this.hasLinkedChild = true;
      }
      if ((!(this.hasLinkedChild)) && (e instanceof GroupNode)) {
        GroupNode spec = (GroupNode)e;
        this.hasLinkedChild = spec.hasLinkedChild;
      }
    }
  }

  /**
   * Each child's instance is added in list order; propagateFlags must run first or hasLinkedChild
   * stays false and the group starts collapsed.
   */
  public FieldGroup createComponent() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, FieldException
  {
    FieldGroup p = (FieldGroup)super.createInstance();
    for (int i = 0; i < this.children.size(); ++i) {
      p.addChild(((FieldBase)this.children.get(i)).createInstance());
    }
    p.setExpanded(this.hasLinkedChild);
    return p;
  }

  @Override
  public final void setStyle(String s) {
    // Any unknown style, or null, becomes "normal".
    if ("window".equals(s))
      this.style = "window";
    else if ("collapsable".equals(s))
      this.style = "collapsable";
    else if ("collapsed".equals(s))
      this.style = "collapsed";
    else if ("horizontal".equals(s))
      this.style = "horizontal";
    else
      this.style = "normal";
  }

  public final int getChildCount()
  {
    return this.children.size();
  }

  public final void addChild(FieldBase field) {
    this.children.add(field);
    field.parent = this;
  }

  // Resolves a dotted path among the children; stops once the given child is reached.
  private FieldBase findChild(String path, FieldBase avoid) {
    if (path == null) {
      return null;
    }

    String remainder = null;
    // Splits at the first dot: "a.b.c" looks for "a" here and passes "b.c" to that child,
    // returning null if "a" is not a group.
    if (path.indexOf(".") != -1) {
      remainder = path.substring(path.indexOf(".") + 1);
      path = path.substring(0, path.indexOf("."));
    }

    for (int i = 0; i < this.children.size(); ++i) {
      FieldBase element = (FieldBase)this.children.get(i);
      if (path.equals(element.name)) {
        if (remainder != null) {
          if (element instanceof GroupNode) {
            GroupNode group = (GroupNode)element;
            return group.findChild(remainder, null);
          }
          return null;
        }
        return element;
      }
      // The name test runs first, so avoid itself can still match, but children after it are never
      // searched.
      if (avoid == element) {
        return null;
      }
    }
    return null;
  }

  // Searches here first, then continues in the enclosing group or array.
  public final FieldBase findDescendant(String path, FieldBase avoid)
  {
    if (path == null) {
      return null;
    }

    FieldBase element;
    if ((element = findChild(path, avoid)) != null) {
      return element;
    }

    // With no match here, the search moves to getElement(): a group resumes with this group as the
    // stop point, an array hands the search to its group with the array as the stop point, and
    // anything else gives null.
    if ((element = getElement()) instanceof GroupNode) {
      GroupNode group = (GroupNode)element;
      return group.findDescendant(path, this);
    }
    if (!(element instanceof ArraySpec)) {
      return null;
    }

    ArraySpec containingArray = (ArraySpec)element;
    return ((GroupNode)containingArray.getGroup()).findDescendant(path, containingArray);
  }

  @Override
  public final int getMinSize()
  {
    // An empty group, or one whose children are all linked or hidden, has a minimum of 0.
    int width = 0;
    for (int i = 0; i < this.children.size(); ++i) {
      FieldBase e = (FieldBase)this.children.get(i);
      // Linked and invisible children take no width.
      if ((e.condition == null) && (!(e.isInvisible())))
      {
        width += e.getMinSize();
      }
    }
    return width;
  }

  @Override
  public final int getMaxSize()
  {
    int height = 0;
    for (int i = 0; i < this.children.size(); ++i) {
      FieldBase e = (FieldBase)this.children.get(i);
      if (!(e.isInvisible()))
      {
        int eHeight;
        // Integer.MAX_VALUE from any visible child means unbounded and is returned at once, which
        // also keeps the sum from overflowing.
        if ((eHeight = e.getMaxSize()) == Integer.MAX_VALUE)
          return Integer.MAX_VALUE;
        height += eHeight;
      }
    }
    return height;
  }

  @Override
  public Property createInstance()
    throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, FieldException
  {
    return createComponent();
  }
}
