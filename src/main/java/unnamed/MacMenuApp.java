package unnamed;

import java.awt.Desktop;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;
import java.awt.desktop.AppReopenedEvent;
import java.awt.desktop.AppReopenedListener;
import java.awt.desktop.OpenFilesEvent;
import java.awt.desktop.OpenFilesHandler;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;
import java.io.File;
import java.util.Iterator;

/**
 * macOS application menu and Finder events: About, Quit, opening documents and re-opening the
 * application, through java.awt.Desktop.
 */
final class MacMenuApp implements AboutHandler, QuitHandler, OpenFilesHandler, AppReopenedListener
{
    MacMenuApp()
    {
        if (!Desktop.isDesktopSupported())
            return;
        Desktop desktop = Desktop.getDesktop();
        if (desktop.isSupported(Desktop.Action.APP_ABOUT))
            desktop.setAboutHandler(this);
        if (desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER))
            desktop.setQuitHandler(this);
        if (desktop.isSupported(Desktop.Action.APP_OPEN_FILE))
            desktop.setOpenFileHandler(this);
        if (desktop.isSupported(Desktop.Action.APP_EVENT_REOPENED))
            desktop.addAppEventListener(this);
    }

    public final void handleAbout(AboutEvent e)
    {
        AboutPanel.show();
    }

    public final void handleQuitRequestWith(QuitEvent e, QuitResponse response)
    {
        if (WindowUtils.canCloseAll(null))
            response.performQuit();
        else
            response.cancelQuit();
    }

    /** Each file is opened once the definitions are loaded, after asking for its format. */
    public final void openFiles(OpenFilesEvent e)
    {
        for (Iterator i = e.getFiles().iterator(); i.hasNext();)
            DialogUtils.openAskingFormat(((File) i.next()).getAbsolutePath());
    }

    /** Closing the chooser only hides it on a Mac; the Dock icon brings it back. */
    public final void appReopened(AppReopenedEvent e)
    {
        DefinitionChooserFrame.getInstance().setVisible(true);
    }
}
