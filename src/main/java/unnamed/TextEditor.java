/*
 * Common face of text editors: TextEdit restores text through setText, and applyToField commits
 * it.
 */
package unnamed;

public interface TextEditor {

   DocumentWindow getOwner();

   String getResetText();

   String getKey();

   String getKeyword();

   void applyToField();

   boolean isAllowed(String s);

   boolean hasValidText();

   void setText(String text, FieldAudience token);

}
