package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The padded block class reads and writes a group of values stored in a
 * block of fixed or computed length. Bytes after the parsed content are
 * kept on read and written back as padding.
 */

public class PaddedBlockValue
	extends FieldGroup
{
	/**
	 * Bytes left after the parsed content on the last read. It is null when the content filled the
	 * block, parsing failed, or nothing has been read yet.
	 */
	private byte [] padding;
	
	@Override
	public final int getLength()
	{
		super.getLength();
		
		BlockType definition = (BlockType) this.definition;
		int fixedSize = definition.fixedSize;
		
		// A fixed size wins. Otherwise the size expression is evaluated.
		if (fixedSize == -1)
			return this.computeSize();
		else
			return fixedSize;
	}
	
	private int computeSize()
	{
		BlockType definition = (BlockType) this.definition;
		
		// The scope is looked up lazily. With no scope found, the size is 0.
		if (this.scope == null)
			this.setScope(ScriptContext.createScope(this));

		if (this.scope != null)
			return ScriptContext.evaluate(definition.sizeExpr, this);
		else
			return 0;
	}
	
	private int writePadded(DataOutputStream stream, int length)
		throws IOException
	{
		if (length < 0)
			throw new IOException("Invalid block length: " + length);

		ByteArrayOutputStream baOutput = new ByteArrayOutputStream(length);
		DataOutputStream internalStream = new DataOutputStream(baOutput);
		// The content is written to a buffer first to learn its size. Content longer than the
		// block is cut off: 10 bytes into an 8-byte block writes the first 8.
		int readSize = super.writeTo(internalStream);
		byte [] newData = baOutput.toByteArray();
		
		if (readSize >= length)
			stream.write(newData, 0, length);
		else
		{
			/* Write the generated data, and fill the rest from the stored
			 * padding, or with zero bytes.
			 */

			stream.write(newData, 0, readSize);
			byte [] extraData = new byte [length - readSize];
			
			if (this.padding != null)
			{
				// Padding longer than the gap gives its last bytes: 6 bytes of padding for a gap
				// of 4 uses the final 4. Shorter padding goes at the front and the rest is zeros:
				// 4 bytes for a gap of 6 adds 2 zeros.
				if (extraData.length < this.padding.length)
					/* Copy from the end of the array. */
		
					for (int byteIndex = 0; byteIndex < extraData.length; byteIndex++)
						extraData[extraData.length - byteIndex - 1] =
							this.padding[this.padding.length - byteIndex - 1];
				else
					for (int byteIndex = 0; byteIndex < this.padding.length; byteIndex++)
						extraData[byteIndex] = this.padding[byteIndex];
			}
			
			stream.write(extraData);
		}
		
		// Always reports the full block length, whatever the content wrote.
		return length;
	}

	@Override
	public final int writeTo(DataOutputStream stream)
		throws IOException
	{
		BlockType definition = (BlockType) this.definition;
		int fixedSize = definition.fixedSize;
		
		if (fixedSize != -1)
			return this.writePadded(stream, fixedSize);
		else
			return this.writePadded(stream, this.computeSize());
	}

	private int readPadded(DataInputStream stream, int length)
		throws IOException
	{
		if (length < 0)
			throw new IOException("Invalid block length: " + length);

		/* Read the block in chunks, so that the buffer only grows as far
		 * as the stream actually provides data.
		 */

		int chunkSize = Math.min(length, 8192);
		ByteArrayOutputStream blockBuffer = new ByteArrayOutputStream(chunkSize);
		byte [] chunk = new byte [chunkSize];
		int remaining = length;

		while (remaining > 0)
		{
			int count = Math.min(remaining, chunk.length);
			// Full chunks reuse the same array, and the short final chunk gets an exact-size
			// array. For example, a length of 20000 reads 8192, 8192 and then 3616.
			byte [] part = (count == chunk.length) ? chunk : new byte [count];
			HexParser.readFully(stream, part);
			blockBuffer.write(part, 0, count);
			remaining -= count;
		}

		byte [] newData = blockBuffer.toByteArray();
		DataInputStream abInput = new DataInputStream(new ByteArrayInputStream(newData));
		
		// Cleared before parsing, so a failed parse leaves no stale padding from an earlier read.
		this.padding = null;
		
		try
		{
			int readSize;

			// Parsing runs over the buffered block, so it cannot read past the block. For example,
			// a 16-byte block with 10 bytes parsed keeps 6 bytes of padding.
			if ((readSize = super.readFrom(abInput)) < length)
			{
				this.padding = new byte [length - readSize];
				System.arraycopy(newData, readSize, this.padding, 0, this.padding.length);
			}
		}
		catch (IOException exception)
		{
			/* Content that cannot be parsed is ignored; the whole block
			 * has been consumed either way.
			 */
		}
		
		// The stream is always advanced by exactly the block length, even if parsing failed.
		return length;
	}

	@Override
	public final int readFrom(DataInputStream stream)
		throws IOException
	{
		BlockType definition = (BlockType) this.definition;
		int fixedSize = definition.fixedSize;
		
		if (fixedSize != -1)
			return this.readPadded(stream, fixedSize);
		else
			return this.readPadded(stream, this.computeSize());
	}
}
