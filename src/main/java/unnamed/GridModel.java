/*
 * A character grid of getWidth by getHeight cells with its colours, plus registration of the text
 * panels that display it.
 */
package unnamed;

import java.awt.Color;

public interface GridModel {
  int getWidth();
  int getHeight();

  char charAt(int i, int j);
  Color getTextColor();
  Color getColor(int i);

  void addListener(TextGridPanel paint);
  void removeListener(TextGridPanel paint);
}
