/*
 * A Runnable that, when run, sets the target editor's vertical scroll bar to a stored position.
 */
package unnamed;

final class ScrollPositionSetter
	implements Runnable
{
	private int position;
	private TextAreaEditor target;

	ScrollPositionSetter(TextAreaEditor target, int position)
	{
		this.target = target;
		this.position = position;
	}

	public final void run()
	{
		this.target.scrollPane.getVerticalScrollBar().setValue(this.position);
	}
}
