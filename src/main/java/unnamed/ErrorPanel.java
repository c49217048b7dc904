/*
 * Shows an error message above a details area for the throwable. The message label is rewrapped as
 * HTML to lines of at most 300 pixels. The throwable's text sits in a read-only, word-wrapping
 * text area inside a scroll pane that is kept in a field. An ErrorDetailsPanel built from this
 * panel fills the centre.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.text.BreakIterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A container panel that shows an error message and the relevant throwable.
 */
public final class ErrorPanel extends JPanel
{
    private JTextArea textArea;
    JScrollPane scrollPane;

    /**
     * Wraps greedily: BreakIterator's word and space segments are added to a trial line, and when
     * the trial grows wider than maxWidth a <br> goes before that segment and the trial restarts
     * from it. A single segment wider than maxWidth still stays whole on its own line.
     */
    private static void wrapLabelText(JLabel label, int maxWidth)
    {
        String text = label.getText();
        FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
        BreakIterator boundary = BreakIterator.getWordInstance();
        boundary.setText(text);

        StringBuilder trial = new StringBuilder();
        StringBuilder real  = new StringBuilder("<html>");

        int start = boundary.first();
        for (int end = boundary.next(); end != BreakIterator.DONE;
                start = end, end = boundary.next()) {
            String word = text.substring(start,end);
            trial.append(word);
            int trialWidth =SwingUtilities.computeStringWidth(fontMetrics,trial.toString());

            if ( trialWidth > maxWidth ) {
                trial = new StringBuilder(word);
                real.append( "<br>" );
            }

            real.append( word );
        }

        real.append("</html>");
        label.setText( real.toString() );
    }

    /**
     * Creates a new ErrorPanel with the given message and Exception cause.
     *
     * @param info          a message or additional information about the error
     * @param error         the error that was thrown
     */
    public ErrorPanel(String info, Throwable error)
    {
        super();
        this.setLayout(new BorderLayout());

        // error must not be null, since its toString() supplies the text shown.
        textArea = new JTextArea(error.toString());
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setFont(new Font("Lucida Sans", Font.PLAIN, 11));

        scrollPane = new JScrollPane(textArea);
        Dimension prefsize = scrollPane.getPreferredSize();
        prefsize.height = 80;
        scrollPane.setPreferredSize(prefsize);

        JLabel label = new JLabel(info);
        wrapLabelText(label, 300);
        add(label, BorderLayout.NORTH);
        add( new ErrorDetailsPanel(this), BorderLayout.CENTER );
    }
}
