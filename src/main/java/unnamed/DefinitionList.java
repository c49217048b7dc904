package unnamed;

import java.util.ArrayList;

/**
 * The one shared list of loaded FileEntry definitions.
 */
public final class DefinitionList extends ArrayList
{
    private static DefinitionList instance;

    public static DefinitionList getInstance()
    {
        if (instance == null)
            instance = new DefinitionList();
        return instance;
    }
}
