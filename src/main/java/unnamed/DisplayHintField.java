/*
 * Accepts the display hints spinner and hex directly and passes any other hint to the superclass.
 */
package unnamed;

public abstract class DisplayHintField extends BoundedNumberField
{
    @Override
    public final void setStyle(String hint)
    {
        if ("spinner".equals(hint))
            style = "spinner";
        else if ("hex".equals(hint))
            style = "hex";
        else
            super.setStyle(hint);
    }
}
