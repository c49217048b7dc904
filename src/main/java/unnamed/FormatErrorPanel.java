package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Just a panel that implements a dialog that can be used to contain file
 * format errors. It is basically a JList-JTextArea pairing layed out on top
 * of each other.
 */
public final class FormatErrorPanel extends JPanel implements ListSelectionListener
{
    /**
     * A map to the error reports to display. This is from the name of the file
     * definition to the String of its error messages.
     */
    private HashMap definitions;

    /**
     * The JSplitPane used to separate the JList and error message area.
     */
    JSplitPane splitPane;

    /**
     * Lists the names of the format definitions, in alphabetical order.
     * Selecting some item makes its associated error message get displayed in
     * the detailArea.
     */
    private JList nameList;

    /**
     * The area displaying the error message for a particular file format.
     */
    private JTextArea detailArea;


    /*
     * Constructor(s) and initialization:
     */
    public FormatErrorPanel(HashMap _definitions, boolean warning) {
        this.definitions = _definitions;
        setLayout(new BorderLayout());

        JLabel label;
        if (warning) {
            label = new JLabel(
                "<html>" +
                "Warning: Some file format definitions could not be parsed." +
                "<br><br>" +
                "(These file types will not be available for use.)" +
                "<br><br> ");
        } else {
            label = new JLabel(
                "<html>" +
                "The file format definition could not be parsed due to errors.<br><br>");
        }
        JPanel header = new JPanel(); 
        header.add(label, BorderLayout.CENTER);

        // The keys are copied and sorted, so the list is alphabetical whatever the HashMap's
        // iteration order.
        String[] keys = new String[ definitions.size() ];
        int i = 0;
        for (Iterator it = definitions.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry)it.next();
            // Each key is cast to String; a key of any other type throws ClassCastException.
            keys[i++] = (String)entry.getKey();
        }
        java.util.Arrays.sort( keys );

        detailArea = new JTextArea();
        detailArea.setEditable(false);
        detailArea.setLineWrap(true);
        detailArea.setWrapStyleWord(true);

        // The font is replaced only when the default font belongs to the Monospaced family.
        if (detailArea.getFont().getFamily().equals("Monospaced")) {
            detailArea.setFont(new Font("Lucida Sans", Font.PLAIN, 13));
        }

        JScrollPane spane  = new JScrollPane(detailArea);
        Dimension prefsize = spane.getPreferredSize();
        prefsize.height = 120;
        spane.setPreferredSize(prefsize);

        nameList = new JList(keys); 
        nameList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION ); 
        nameList.addListSelectionListener( this );
        // detailArea must already exist, because selecting row 0 calls the listener at once and
        // shows the first message. With an empty map there is no row, so the area stays empty.
        nameList.setSelectedIndex(0);

        JScrollPane sp = new JScrollPane( nameList );
        prefsize = sp.getPreferredSize();
        prefsize.height = 72;
        sp.setPreferredSize( prefsize );
        
        splitPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT );
        splitPane.setBorder( null );
        splitPane.setTopComponent( sp );
        splitPane.setBottomComponent( spane );

        // FormatErrorDetailsPanel reads splitPane in its constructor, so the split pane must be built
        // before this line.
        FormatErrorDetailsPanel details = new FormatErrorDetailsPanel(this);
        add(header, BorderLayout.NORTH);
        add(details, BorderLayout.CENTER);
    }

    /*
     * ListSelectionListener implementation:
     */
    /**
     * When the selection has changed in the list, get and display the
     * corresponding message in the error area below.
     */
    public final void valueChanged(ListSelectionEvent e) {
        // Events fired while the selection is still adjusting are ignored; only the final
        // selection changes the text.
        if ( !e.getValueIsAdjusting() ) {
            Object selected = nameList.getSelectedValue();
            if ( selected != null ) {
                // The selected name is the map key, and its value is cast to String.
                detailArea.setText( (String)definitions.get(selected) );
            } else {
                detailArea.setText( "" );
            }
        }
    }
}
