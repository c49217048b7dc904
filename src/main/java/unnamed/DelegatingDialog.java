/*
 * A closable editor window that takes its undo, redo, find and use-selection actions and its menu
 * bar from the window owning the holder's inner panel. When that owner is null it falls back to
 * its own actions and has no menu bar. Closing only hides and disposes this dialog.
 */
package unnamed;

import java.awt.Window;

import javax.swing.Action;
import javax.swing.JMenuBar;

final class DelegatingDialog extends EditorWindow
{
  private DialogHolder holder;

  DelegatingDialog(DialogHolder holder, String title)
  {
    super(title);
    this.holder = holder;
  }

  @Override
  public final Action undoAction()
  {
    // The owner is looked up again on every call rather than stored, so the current owner of the
    // inner panel is always the one used.
    return ((this.holder.innerPanel.owner != null) ? this.holder.innerPanel.owner.undoAction() : super.undoAction());
  }

  @Override
  public final Action redoAction() {
    return ((this.holder.innerPanel.owner != null) ? this.holder.innerPanel.owner.redoAction() : super.redoAction());
  }

  @Override
  public final Action findAction() {
    return ((this.holder.innerPanel.owner != null) ? this.holder.innerPanel.owner.findAction() : super.findAction());
  }

  @Override
  public final Action findNextAction() {
    return ((this.holder.innerPanel.owner != null) ? this.holder.innerPanel.owner.findNextAction() : super.findNextAction());
  }

  @Override
  public final Action findPreviousAction() {
    return ((this.holder.innerPanel.owner != null) ? this.holder.innerPanel.owner.findPreviousAction() : super.findPreviousAction());
  }

  @Override
  public final Action useSelectionAction() {
    return ((this.holder.innerPanel.owner != null) ? this.holder.innerPanel.owner.useSelectionAction() : super.useSelectionAction());
  }

  @Override
  public final boolean onClose() {
    super.setVisible(false);
    super.dispose();
    return true;
  }

  @Override
  public final boolean isClosable() {
    return true;
  }

  @Override
  protected final JMenuBar createMenuBar(EditorWindow window) {
    return ((this.holder.innerPanel.owner != null) ? this.holder.innerPanel.owner.createMenuBar(window) : null);
  }

  @Override
  public final Window getOwner() {
    return this.holder.innerPanel.owner;
  }
}
