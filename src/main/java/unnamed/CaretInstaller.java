package unnamed;

import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

/*
 * Replaces the caret of a text component, keeping the old caret's
 * blink rate.
 */

public final class CaretInstaller {

   public CaretInstaller(Caret oldCaret, JTextComponent field) {
      FieldCaret newCaret = new FieldCaret(null, field);
      newCaret.setBlinkRate(oldCaret.getBlinkRate());
      field.setCaret(newCaret);
   }

}
