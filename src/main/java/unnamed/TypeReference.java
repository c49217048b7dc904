/*
 * Describes a field that refers to another type by name. Its size limits come from the child that
 * self() finds under this.name.
 */
package unnamed;

/**
 * Implements type references.
 */

public final class TypeReference
	extends FieldBase
{
	@Override
	public final Class getValueClass()
	{
		return ChildListElement.class;
	}
	
	@Override
	public final String getTypeName()
	{
		return "type-ref";
	}
	
	@Override
	public final int getMinSize()
	{
		// Any exception in the lookup, including a missing child, gives 0.
		try
		{
			return this.self().getChild(this.name).getMinSize();
		}
		catch (Exception exception)
		{
			return 0;
		}
	}
	
	@Override
	public final int getMaxSize()
	{
		try
		{
			return this.self().getChild(this.name).getMaxSize();
		}
		catch (Exception exception)
		{
			return 0;
		}
	}
}
