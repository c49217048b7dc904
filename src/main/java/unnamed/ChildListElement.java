/*
 * A form field that holds no data of its own: it reports zero length, accepts any text, reads and
 * writes no bytes and supplies no editor. Its only work is in isDefault, which, when the inherited
 * check passes, expands a template into children while active and removes those children while
 * inactive.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;

public class ChildListElement extends FormField
{
    ArrayList children;

    /**
     *
     * @return 0
     */
    public final int getLength()
    {
        return 0;
    }

    /**
     * Does nothing.
     */
    public final void setValue(String text, FieldAudience requestor)
    {
    }

    /**
     *
     * @return true
     */
    public final boolean isValid(String text)
    {
        return true;
    }

    /**
     *
     * @return 0
     */
    public final int readFrom(DataInputStream in)
    {
        return 0;
    }

    /**
     * Does nothing.
     * @return 0
     */
    public final int writeTo(DataOutputStream out)
    {
        return 0;
    }

    /**
     * Temporarily includes or omits this child list element depending on whether
     * it is active.
     */
    @Override
    public final boolean isDefault()
    {
        // Child bookkeeping runs only when the inherited check reports a default.
        boolean b = super.isDefault();
        if (b)
        {
            if (active)
            {
                if (children == null)
                    try
                    {
                        getOptions().expandTemplate(this);
                    }
                    catch (Exception x)
                    {
                        x.printStackTrace();
                        // A failed expansion is printed and reported as not default.
                        b = false;
                    }
            }
            else if (children != null)
            {
                getOptions().removeAll(children);
                // Clearing the reference lets a later active call expand again.
                children = null;
            }
        }

        return b;
    }

    /**
     * Does nothing.
     * @return null
     */
    @Override
    public final ElementPanel createComponent(DocumentWindow app)
    {
        return null;
    }
}
