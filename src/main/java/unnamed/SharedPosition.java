/*
 * A buffer position whose offset is kept in the buffer's markers map, keyed by the position object
 * itself. offset reuses any marker already at the target offset. release removes the marker once
 * refCount reaches zero.
 */
package unnamed;

import java.util.Iterator;

final class SharedPosition extends Position
{

	int refCount = 0;

	public SharedPosition(ObservableBuffer observablebuffer)
	{
		super(observablebuffer);
	}

	@Override
	protected final void finalize() throws Throwable
	{
		super.finalize();
	}

	@Override
	public final long getPosition()
	{
		Long long1;
		// A position with no entry in the markers map reports -1.
		if ((long1 = (Long)super.buffer.markers.get(this)) == null)
			return -1L;
		else
			return long1.longValue();
	}

	@Override
	public final Position offset(long l)
	{
		// Example: a position at 10 offset by 5 looks for a marker whose value is 15. A new marker
		// is made only if none is found.
		Long long1 = new Long(getPosition() + l);
		SharedPosition sharedposition = null;
		Iterator iterator = super.buffer.markers.entrySet().iterator();
		do
		{
			if (!iterator.hasNext())
				break;
			java.util.Map.Entry entry;
			if ((entry = (java.util.Map.Entry)iterator.next()).getValue().equals(long1))
			{
				sharedposition = (SharedPosition)entry.getKey();
				break;
			}
		}
		while (true);
		if (sharedposition == null)
		{
			sharedposition = new SharedPosition(super.buffer);
			super.buffer.markers.put(sharedposition, long1);
		}
		// The caller gets an OffsetLocation wrapping the shared marker, not the marker itself.
		return new OffsetLocation(super.buffer, sharedposition);
	}

	public final int compareTo(Object obj)
	{
		return (int)(getPosition() - ((Position)obj).getPosition());
	}

	public final void release()
	{
		 refCount--;
		if (refCount == 0)
			super.buffer.markers.remove(this);
	}
}
