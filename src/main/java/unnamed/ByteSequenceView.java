/*
 * Shows a binary field's bytes as characters: printable ASCII 32–126 appears as itself and any
 * other byte as '.'. Each access reads the field directly rather than a copy.
 */
package unnamed;

/**
 * Presents the bytes of a binary field as a character sequence, showing
 * printable ASCII bytes as themselves and all others as '.'.
 */

final class ByteSequenceView
	implements CharSequence
{
	private BinaryDataField source;
	private int offset;
	/**
	 * A length of -1 means the view runs to the end of the field and follows its current size;
	 * subSequence always stores an explicit length.
	 */
	private int length;

	private ByteSequenceView(BinaryDataField source, int offset, int length)
	{
		this.source = source;
		this.offset = offset;
		this.length = length;
	}

	public final char charAt(int index)
	{
		byte mByte;
		
		index += this.offset;
		
		// The bound is the whole field, not this view's length, so an index past the view's end
		// but inside the field still gives a character.
		if ((index < 0) || (index >= this.source.getLength()))
			throw new IndexOutOfBoundsException("" + index);
		
		mByte = this.source.byteAt(index);
		
		// Bytes 128–255 are negative as Java bytes, so they also show as '.'.
		if ((mByte < 32) || (mByte > 126))
			return '.';
		
		return (char) mByte;
	}

	public final int length()
	{
		if (this.length == -1)
			return (this.source.getLength() - this.offset);
		else
			return this.length;
	}

	public final CharSequence subSequence(int beginIndex, int endIndex)
	{
		if ((beginIndex < 0) || (endIndex < 0) || (beginIndex > endIndex) || (endIndex > this.length()))
			throw new IndexOutOfBoundsException();

		return new ByteSequenceView(this.source, this.offset + beginIndex, endIndex - beginIndex);
	}
	
	@Override
	public final String toString()
	{
		StringBuilder builder = new StringBuilder();
		int count = this.length();
		
		for (int index = 0; index < count; index++)
			builder.append(this.charAt(index));
		
		return builder.toString();
	}

	ByteSequenceView(BinaryDataField source)
	{
		this(source, 0, -1);
	}
}
