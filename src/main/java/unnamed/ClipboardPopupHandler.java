/*
 * Shows a Cut, Copy and Paste popup menu at the mouse point whenever a press or release is the
 * platform's popup trigger. Press and release both go to the same method because, depending on the
 * platform, the trigger arrives on either one. Fresh editor-kit actions are built for each popup,
 * and for a text component they are enabled from its current selection and the system clipboard.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

final class ClipboardPopupHandler extends MouseAdapter
{
    ClipboardPopupHandler(RegisterDialog dialog)
    {
        super();
    }

    @Override
    public final void mousePressed(MouseEvent event)
    {
        showPopupMenu(event);
    }

    @Override
    public final void mouseReleased(MouseEvent event)
    {
        showPopupMenu(event);
    }

    private static void showPopupMenu(MouseEvent event)
    {
        if (event.isPopupTrigger())
        {
            JPopupMenu menu = new JPopupMenu();
            Action ca = new DefaultEditorKit.CutAction();
            Action cp = new DefaultEditorKit.CopyAction();
            Action ps = new DefaultEditorKit.PasteAction();

            ca.putValue(Action.NAME, "Cut");
            cp.putValue(Action.NAME, "Copy");
            ps.putValue(Action.NAME, "Paste");

            // Mnemonics and menu-shortcut accelerators are set only when the mrj.version system
            // property is unset.
            if (System.getProperty("mrj.version") == null)
            {
                int menuAccelerator = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

                ca.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_T));
                ca.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, menuAccelerator));

                cp.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_C));
                cp.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, menuAccelerator));

                ps.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_P));
                ps.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, menuAccelerator));
            }

            // For a component that is not a text component, all three actions keep their default
            // enabled state.
            if (event.getComponent() instanceof JTextComponent)
            {
                JTextComponent c = (JTextComponent) event.getComponent();
                
                String selection = c.getSelectedText();
                // Cut and Copy stay enabled only when some text is selected; an empty selection
                // counts as none.
                if (selection == null || selection.length() == 0)
                {
                    ca.setEnabled(false);
                    cp.setEnabled(false);
                }

                // Paste is enabled only for non-empty string clipboard content; any failure while
                // reading the clipboard leaves it disabled.
                boolean hasContent = false;
                try
                {
                    Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
                    if (t != null)
                    {
                        if (t.isDataFlavorSupported(DataFlavor.stringFlavor))
                        {
                            String text = (String) t.getTransferData(DataFlavor.stringFlavor);
                            if (text != null)
                                hasContent = text.length() > 0;
                        }
                    }
                }
                catch (Exception x) { }

                ps.setEnabled(hasContent);
            }
            
            menu.add(ca);
            menu.add(cp);
            menu.add(ps);
            menu.show(event.getComponent(), event.getPoint().x, event.getPoint().y);
            // The trigger is marked consumed so that later handlers checking isConsumed can skip
            // it.
            event.consume();
        }
    }
}
