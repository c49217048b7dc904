/*
 * A fixed 300-by-50 window, centered on screen and not resizable, that holds only an animated
 * indeterminate progress bar with no text.
 */
package unnamed;

import javax.swing.JMenuBar;
import javax.swing.JProgressBar;

public final class IndeterminateProgressFrame extends EditorWindow
{

	public IndeterminateProgressFrame(String s)
	{
		super(s);
		JProgressBar jprogressbar;
		(jprogressbar = new JProgressBar()).setStringPainted(false);
		jprogressbar.setIndeterminate(true);
		setSize(300, 50);
		setResizable(false);
		(getContentPane()).add(jprogressbar);
		setLocationRelativeTo(null); // center on screen
	}

	/** The small progress frame shows no menu bar. */
	@Override
	protected final JMenuBar createMenuBar(EditorWindow window)
	{
		return null;
	}
}
