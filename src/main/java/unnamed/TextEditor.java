package unnamed;

public interface TextEditor {

   DocumentWindow getLicense();

   String getResetText();

   String getKey();

   String getEmail();

   void refresh2();

   boolean isAllowed(String s);

   boolean hasValidText();

   void setText(String text, FieldAudience token);

}
