package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Shows a script error and lets the user evaluate the script as true
 * or false, substitute a result string, or ignore the error.
 */

public final class ScriptErrorDialog
{
	private Window owner;
	/**
	 * Passed to every ErrorPanel these methods create.
	 */
	String title;

	/**
	 * Creates an exception dialog with the specified owner window.
	 */
	
	public ScriptErrorDialog(Window owner)
	{
		super();
		this.owner = owner;
	}
	
	/**
	 * Asks for a script evaluation, either true or false. Returns TRUE if the
	 * first button was chosen in the dialog, or FALSE if the second one was
	 * chosen instead.
	 */
	
	public final boolean confirmEvaluation(final Exception exception)
	{
		// Each method either returns the user's choice or throws IllegalArgumentException with the
		// error text. With no owner window, no dialog is shown and the method always throws.
		if (this.owner != null)
		{
			final ErrorPanel panel = new ErrorPanel(this.title, exception);
			final Object [] options = new Object []
			{
				"Evaluate as True",
				"Evaluate as False",
				"Abort",
			};
			
			// "Abort" is the initial selection.
			final JOptionPane optionPane = new JOptionPane(panel,
				JOptionPane.WARNING_MESSAGE,
				JOptionPane.YES_NO_CANCEL_OPTION, null,
				options, options[2]);

			final JDialog dialog = optionPane.createDialog(this.owner, "Script Error");
			SwingUtils.bindCloseAction(dialog, dialog.getRootPane());

			// The modal dialog makes setVisible block until the user answers, so getValue below
			// holds the final choice.
			dialog.setModal(true);
			dialog.setVisible(true);
			dialog.dispose();

			// Identity comparison works because getValue returns the chosen option object. Closing
			// the window or choosing "Abort" falls through to the throw.
			if (optionPane.getValue() == options[0])
				return true;
			else if (optionPane.getValue() == options[1])
				return false;
		}
		
		/* If there is no owner window, or the user declined to answer,
		 * the result is the same; we will throw the exception.
		 */
		
		throw new IllegalArgumentException(exception.toString());
	}

	/**
	 * Asks the user to insert a replacement value for the script value.
	 * Returns the replacement value.
	 */

	public final String askReplacementValue(final Exception exception)
	{
		if (this.owner != null)
		{
			final ErrorPanel panel = new ErrorPanel(this.title, exception);
			panel.add(new JLabel("Enter replacement result:"), BorderLayout.SOUTH);

			final Object [] options = new Object []
			{
				"Substitute Result",
				"Abort",
			};
			
			JOptionPane optionPane = new JOptionPane(panel,
				JOptionPane.WARNING_MESSAGE,
				JOptionPane.YES_NO_CANCEL_OPTION, null,
				options, options[1]);
			
			// Adds an input field. Its text is returned only when "Substitute Result" is chosen.
			optionPane.setWantsInput(true);

			final JDialog dialog = optionPane.createDialog(this.owner, "Script Error");
			SwingUtils.bindCloseAction(dialog, dialog.getRootPane());

			dialog.setModal(true);
			dialog.setVisible(true);
			dialog.dispose();

			if (optionPane.getValue() == options[0])
				return optionPane.getInputValue().toString();
		}
		
		/* If there is no owner window, or the user declined to answer,
		 * the result is the same; we will throw the exception.
		 */
		
		throw new IllegalArgumentException(exception.toString());
	}

	/**
	 * This method simply informs the user that evaluating a script caused an
	 * error, and asks them whether to proceed at all.
	 */

	public final void showIgnorableError(final Exception exception)
	{
		if (this.owner != null)
		{
			final ErrorPanel panel = new ErrorPanel(this.title, exception);
			final Object [] options = new Object []
			{
				"Ignore Script Error",
				"Abort",
			};

			final JOptionPane optionPane = new JOptionPane(panel,
				JOptionPane.WARNING_MESSAGE,
				JOptionPane.YES_NO_CANCEL_OPTION, null,
				options, options[1]);

			final JDialog dialog = optionPane.createDialog(this.owner, "Script Error");
			SwingUtils.bindCloseAction(dialog, dialog.getRootPane());

			dialog.setModal(true);
			dialog.setVisible(true);
			dialog.dispose();

			// Only "Ignore Script Error" returns normally.
			if (optionPane.getValue() == options[0])
				return;
		}

		/* If there is no owner window, or the user declined to answer,
		 * the result is the same; we will throw the exception.
		 */

		throw new IllegalArgumentException(exception.toString());
	}
}
