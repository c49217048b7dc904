package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;

import javax.swing.JMenuItem;

final class RecentFileMenuItem extends JMenuItem implements ActionListener
{
    private RecentEntry file;

    public RecentFileMenuItem(RecentEntry file)
    {
        super();

        this.file = file;

        String path = file.path;
        File f = new File(path);

        setIcon(HexParser.iconFor(f));
        setText(f.getName());
        addActionListener(this);
    }

    public final void actionPerformed(ActionEvent event)
    {
        String path = file.path;
        String type = file.format;

        // format is compared with each entry's filePath. The first match opens the file with that
        // entry and stops. With no match, the format is asked for.
        Iterator<FileEntry> elist = DefinitionList.getInstance().iterator();
        FileEntry e;
        while (elist.hasNext())
        {
            e = elist.next();
            if (type.equals(e.filePath))
            {
                DialogUtils.openWithDefinition(new File(path), e);
                return;
            }
        }

        DialogUtils.openAskingFormat(path);
    }
}
