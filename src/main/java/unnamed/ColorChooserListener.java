/*
 * Handles the OK button of a color chooser dialog by passing the chosen color to the owning
 * ColorEditor, but only when the color is non-null and differs from the field's current color, so
 * an unchanged pick records no undo edit.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

final class ColorChooserListener implements ActionListener
{
  private JColorChooser chooser;
  private ColorEditor owner;

  ColorChooserListener(ColorEditor owner, JColorChooser chooser)
  {
    this.owner = owner;
    this.chooser = chooser;
  }

  public final void actionPerformed(ActionEvent event)
  {
    Color color;
    if (((color = this.chooser.getColor()) != null) && (!(color.equals(this.owner.colorValue.getColor())))) {
      this.owner.setColor(color);
    }
  }
}
