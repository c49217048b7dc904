package unnamed;

public abstract class DisplayHintField extends BoundedNumberField
{
    @Override
    public final void setDisplayHint(String hint)
    {
        // "spinner" and "hex" are accepted here; every other hint goes to the superclass.
        if ("spinner".equals(hint))
            displayHint = "spinner";
        else if ("hex".equals(hint))
            displayHint = "hex";
        else
            super.setDisplayHint(hint);
    }
}
