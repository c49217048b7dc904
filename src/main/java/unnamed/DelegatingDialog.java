package unnamed;

import java.awt.Window;

import javax.swing.Action;
import javax.swing.JMenuBar;

/**
 * Takes its actions and menu bar from the owner of the held panel. With no owner it falls back to
 * the base window's actions and shows no menu bar.
 */
final class DelegatingDialog extends EditorWindow
{
  private DialogHolder holder;

  DelegatingDialog(DialogHolder holder, String title)
  {
    super(title);
    this.holder = holder;
  }

  @Override
  public final Action getPrimaryAction()
  {
    return ((((ElementPanel)this.holder.innerPanel).owner != null) ? ((ElementPanel)this.holder.innerPanel).owner.getPrimaryAction() : super.getPrimaryAction());
  }

  @Override
  public final Action getSecondaryAction() {
    return ((((ElementPanel)this.holder.innerPanel).owner != null) ? ((ElementPanel)this.holder.innerPanel).owner.getSecondaryAction() : super.getSecondaryAction());
  }

  @Override
  public final Action getThirdAction() {
    return ((((ElementPanel)this.holder.innerPanel).owner != null) ? ((ElementPanel)this.holder.innerPanel).owner.getThirdAction() : super.getThirdAction());
  }

  @Override
  public final Action getFourthAction() {
    return ((((ElementPanel)this.holder.innerPanel).owner != null) ? ((ElementPanel)this.holder.innerPanel).owner.getFourthAction() : super.getFourthAction());
  }

  @Override
  public final Action getFifthAction() {
    return ((((ElementPanel)this.holder.innerPanel).owner != null) ? ((ElementPanel)this.holder.innerPanel).owner.getFifthAction() : super.getFifthAction());
  }

  @Override
  public final Action getSixthAction() {
    return ((((ElementPanel)this.holder.innerPanel).owner != null) ? ((ElementPanel)this.holder.innerPanel).owner.getSixthAction() : super.getSixthAction());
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
    return ((((ElementPanel)this.holder.innerPanel).owner != null) ? ((ElementPanel)this.holder.innerPanel).owner.createMenuBar(window) : null);
  }

  @Override
  public final Window getOwner() {
    // Null when the held panel has no owner.
    return ((ElementPanel)this.holder.innerPanel).owner;
  }
}
