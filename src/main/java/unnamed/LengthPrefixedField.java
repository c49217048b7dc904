package unnamed;

import java.util.NoSuchElementException;

public abstract class LengthPrefixedField extends FieldBase
{
    public abstract String getLengthFieldId();

    /**
     * The length field is looked up by id from the parent, starting at this field. It must exist and
     * must not have format "calculated", and it is then marked not editable.
     */
    @Override
    public void resolveLengthField()
    {
        super.resolveLengthField();
        if (getLengthFieldId() != null)
        {
            FieldBase lengthField = getParent().findDescendant(getLengthFieldId(), this);
            if (lengthField == null)
                throw new NoSuchElementException("No field found with id \"" + getLengthFieldId() + "\" specified by the value of attribute \"lengthfield\" on element type \"" + getTypeName() + "\".");
            else if ("calculated".equals(lengthField.format))
                throw new UnsupportedOperationException("Field with id \"" + getLengthFieldId() + "\" specified by the value of attribute \"lengthfield\" on element type \"" + getTypeName() + "\", may not have format=\"calculated\".");
            else
                lengthField.editable = false;
        }
    }
}
