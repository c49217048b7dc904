/*
 * Listens to an array container and, when an edit concerns that container while it is active,
 * writes its byte length as text into the resolved length property under the same edit entry.
 */
package unnamed;

public final class ValueChangeHandler implements ValueSink
{
  private ArrayContainer source;

  public ValueChangeHandler(ArrayContainer source)
  {
    this.source = source;
    source.addListener(this);
  }

  public final void accept(FieldAudience editEntry)
  {
    // Every entry gets this handler as an audience before the checks, even when no length is
    // written.
    editEntry.addAudience(this);
    if ((editEntry.getField() == this.source) && (this.source.isActive())) {
      Property value;
      if ((value = this.source.resolveLengthValue()) != null)
        value.setValue("" + this.source.getByteLength(), editEntry);
    }
  }
}
