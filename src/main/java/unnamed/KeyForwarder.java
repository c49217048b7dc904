/*
 * Hands every key press, release and typed event unchanged to one GridCaret, which must tell the
 * three kinds apart from the event itself.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class KeyForwarder
	implements KeyListener
{
	private GridCaret handler;

	KeyForwarder(GridCaret handler)
	{
		this.handler = handler;
	}
	
	public final void keyPressed(KeyEvent event)
	{
		this.handler.handleKeyEvent(event);
	}

	public final void keyReleased(KeyEvent event)
	{
		this.handler.handleKeyEvent(event);
	}
	
	public final void keyTyped(KeyEvent event)
	{
		this.handler.handleKeyEvent(event);
	}
}
