package unnamed;

/**
 * The BlockType class describes a unit of fixed or computed size
 * that is padded to that size. The fixed size takes priority
 * if it is defined as not -1; otherwise the size expression is used.
 */

public final class BlockType
	extends GroupNode
{
	/**
	 * -1 means the size comes from sizeExpr. Any other value is the block length in bytes for both
	 * reading and writing.
	 */
	public int fixedSize;
	public ScriptEntry sizeExpr;
	
	@Override
	public final String getTypeName()
	{
		return "block";
	}
	
	@Override
	public final Class getValueClass()
	{
		return PaddedBlockValue.class;
	}
}
