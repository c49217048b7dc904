/*
 * Extends the choice list model by one extra row at the end, which always holds
 * ComboFieldEditor.OTHER_OPTION after the inherited entries.
 */
package unnamed;

final class AppendingListModel extends ChoiceListModel {
  AppendingListModel(ComboFieldEditor editor) {
    super(editor);
  }

  @Override
  public final Object getElementAt(int index) {
    return (index == super.getSize()) ? ComboFieldEditor.OTHER_OPTION : super
        .getElementAt(index);
  }

  @Override
  public final int getSize() {
    return super.getSize() + 1;
  }
}
