/*
 * Tests licence handling and online registration against a registration server run from
 * stubs/RegistrationServer.java as a child process. startStub launches it with argument 0, takes
 * the port from the first line it prints and points the registration URL property there. A daemon
 * thread then copies each further output line into stubLog, which tests poll to see whether a
 * request reached the server. Dialog tests find fields and buttons by walking the component tree
 * and answer message boxes found by polling Window.getWindows; after each test the static licence
 * and the log are cleared.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.security.auth.x500.X500Principal;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.xml.PersistenceServiceException;

/** Licence, trial and registration (issue 4), against the stand-in registration server in stubs/. */
public class LicenseTest {

    /**
     * Five dash-separated groups of 8, 4, 4, 4 and 12 digits; the tests treat this shape as
     * well-formed.
     */
    private static final String CODE = "12345678-1234-1234-1234-123456789012";
    private static Process stub;
    /**
     * Filled by the reader thread from the server's output and cleared after each test.
     */
    private static final BlockingQueue<String> stubLog = new LinkedBlockingQueue<String>();

    /** Starts stubs/RegistrationServer.java the way README says, and points the program at it. */
    @BeforeClass
    public static void startStub() throws Exception {
        // The basedir property falls back to the current directory. The java launcher runs a
        // single source file directly, so the server needs no separate compile step.
        File source = new File(System.getProperty("basedir", "."), "stubs/RegistrationServer.java");
        stub = new ProcessBuilder(javaCommand(), source.getPath(), "0").redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream(), "UTF-8"));
        String first = out.readLine();
        // The line itself is the failure message, so a server that fails to start shows what it
        // printed.
        assertTrue(first, first != null && first.startsWith("RegistrationServer listening on port "));
        // The port is the text after the last space of the first line.
        System.setProperty(Registration.REGISTRATION_URL,
            "http://localhost:" + first.substring(first.lastIndexOf(' ') + 1) + "/reg/");
        Thread reader = new Thread() {
            public void run() {
                try {
                    // Stops when the output ends; the empty catch ends the thread quietly once the
                    // process is destroyed.
                    for (String line; (line = out.readLine()) != null;) {
                        stubLog.add(line);
                    }
                } catch (Exception e) {
                }
            }
        };
        // Daemon, so this thread cannot keep the test JVM alive.
        reader.setDaemon(true);
        reader.start();
    }

    @AfterClass
    public static void stopStub() {
        System.clearProperty(Registration.REGISTRATION_URL);
        if (stub != null) {
            // stub is null only if the process never started.
            stub.destroy();
        }
    }

    @After
    public void clearLicense() {
        // license is static, so each test starts unregistered unless it sets one.
        Registration.license = null;
        stubLog.clear();
    }

    private static String javaCommand() {
        // Uses the java binary of the running JVM for both the server and the child processes.
        return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    }

    /**
     * The holder goes in as an X500 common name; a null notAfter gives a licence with no end date.
     */
    private static LicenseContent content(String holder, String info, Date notAfter) {
        LicenseContent content = new LicenseContent();
        content.setHolder(new X500Principal("CN=" + holder));
        content.setInfo(info);
        content.setIssued(new Date());
        content.setNotAfter(notAfter);
        return content;
    }

    /**
     * Depth-first in component order. A matching container is still searched, so nested matches
     * are returned too.
     */
    private static <T> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    /**
     * Returns the first button whose text matches exactly and throws AssertionError if there is
     * none.
     */
    private static AbstractButton button(Container root, String text) {
        for (AbstractButton b : find(root, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Waits for a showing dialog of the given class and returns it. */
    private static <T extends Window> T waitForWindow(Class<T> type) throws Exception {
        // Up to 200 rounds of 50 ms, about 10 seconds. When JDialog itself is asked for, only a
        // showing dialog that holds a JOptionPane counts, so a message box is told apart from
        // other dialogs.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    if (type != JDialog.class || !find(((JDialog) w).getContentPane(), JOptionPane.class).isEmpty()) {
                        return type.cast(w);
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Waits for the next message box, answers it with OK and returns its text. */
    private static String nextMessage() throws Exception {
        JDialog box = waitForWindow(JDialog.class);
        final JOptionPane pane = find(box.getContentPane(), JOptionPane.class).get(0);
        String message = String.valueOf(pane.getMessage());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Setting the value on the event thread answers the box as OK would, which closes
                // its dialog.
                pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
            }
        });
        return message;
    }

    /** Types the owner name and code into the register dialog, presses Register, returns the answer. */
    private static String register(final RegisterDialog dialog, String name, String code) throws Exception {
        // The name field comes first and the code field second in component order.
        List<JTextField> fields = find(dialog.getContentPane(), JTextField.class);
        fields.get(0).setText(name);
        fields.get(1).setText(code);
        // Clicked later from the event queue, because the click opens a modal message box that
        // would block here; the test thread waits for that box instead.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button(dialog.getContentPane(), "Register").doClick();
            }
        });
        return nextMessage();
    }

    // --- jobs of issue 4 ---

    @Test
    public void startWithoutLicenceIsNotRegisteredAndTheDialogSaysTheTrialExpired() throws Exception {
        // No licence is installed, so registration fails and the license stays null.
        assertFalse(Registration.registerLicense());
        assertNull(Registration.license);
        assertFalse(Registration.isRegistered());
        RegisterDialog dialog = new RegisterDialog(null, null);
        try {
            assertTrue(dialog.isModal());
            String text = find(dialog.getContentPane(), JLabel.class).get(0).getText();
            assertTrue(text, text.contains("Register FileCarver") && text.contains("the 30-day trial has expired."));
        } finally {
            dialog.dispose();
        }
    }

    @Test
    public void registerDialogWarnsAboutEmptyOrMalformedInput() throws Exception {
        RegisterDialog dialog = new RegisterDialog(null, null);
        try {
            // Each case is turned away in the dialog: empty name, empty code, a code with its
            // dashes moved, and a code that is too short.
            assertTrue(register(dialog, "", CODE).startsWith("Please enter your name"));
            assertTrue(register(dialog, "Jane Doe", "").startsWith("Please enter your license code"));
            assertTrue(register(dialog, "Jane Doe", "12345678123412341234123456789012----").startsWith("Invalid license code."));
            assertTrue(register(dialog, "Jane Doe", "1234").startsWith("Invalid license code."));
            // If no log line arrives within 300 ms, none of these inputs sent a request.
            assertNull(stubLog.poll(300, TimeUnit.MILLISECONDS));
        } finally {
            dialog.dispose();
        }
    }

    @Test
    public void registerReachesTheStandInAndShowsItsRefusal() throws Exception {
        RegisterDialog dialog = new RegisterDialog(null, null);
        try {
            // The server answers that the code is unknown, and the message adds a support contact
            // line.
            String message = register(dialog, "Jane Doe", CODE);
            assertTrue(message, message.contains("does not exist in the database"));
            assertTrue(message, message.contains("please contact Acme Labs for support."));
            String request = stubLog.poll(5, TimeUnit.SECONDS);
            // The request is logged as form data, with a plus sign standing for the space in the
            // name.
            assertTrue(request, request.startsWith("POST /reg/ rcode=" + CODE + "&name=Jane+Doe"));
            assertFalse(Registration.isRegistered());
        } finally {
            dialog.dispose();
        }
    }

    @Test
    public void closingTheRegisterDialogEndsTheProgram() throws Exception {
        // Uses the surefire test class path when set, otherwise the JVM's own class path, so the
        // child can load CloseChild.
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // Each way of closing runs in its own JVM because it has to end that program. The test
        // needs exit code 0 within 60 seconds and puts the child's output in the failure message.
        for (String how : new String[] { "cancel", "escape", "menuW", "closeBox" }) {
            Process child = new ProcessBuilder(javaCommand(), "-cp", classPath, CloseChild.class.getName(), how)
                .redirectErrorStream(true).start();
            assertTrue(how, child.waitFor(60, TimeUnit.SECONDS));
            assertEquals(how + ": " + new String(child.getInputStream().readAllBytes()), 0, child.exitValue());
        }
    }

    /** Builds the no-licence register dialog and closes it one way; exit 3 means it did not end the program. */
    public static class CloseChild {
        /**
         * Reaching System.exit(3) means that closing the dialog returned without ending the
         * program.
         */
        public static void main(final String[] args) throws Exception {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    RegisterDialog dialog = new RegisterDialog(null, null);
                    JComponent root = dialog.getRootPane();
                    if (args[0].equals("cancel")) {
                        button(dialog.getContentPane(), "Cancel").doClick();
                    } else if (args[0].equals("closeBox")) {
                        dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
                    } else {
                        // Escape, or the menu shortcut with W, is looked up in the root pane's
                        // focused-window input map and its action run directly. A missing binding
                        // throws, which gives a non-zero exit code.
                        KeyStroke key = args[0].equals("escape") ? KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)
                            : KeyStroke.getKeyStroke(KeyEvent.VK_W, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
                        Object name = root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(key);
                        root.getActionMap().get(name).actionPerformed(null);
                    }
                }
            });
            System.exit(3);
        }
    }

    @Test
    public void licenseInfoFileIsTriedOnceThenTheRegisterDialogFollows() throws Exception {
        // license_info.txt in the app directory holds a name line and a code line.
        File info = new File(Platform.getAppDirectory() + "/license_info.txt");
        Files.write(info.toPath(), ("Jane Doe\n" + CODE + "\n").getBytes("UTF-8"));
        PrintStream saved = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.out is swapped for a buffer with auto-flush so the printed line can be checked;
        // finally restores it and deletes the file.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            assertFalse(Registration.registerLicense());
        } finally {
            System.setOut(saved);
            info.delete();
        }
        String printed = out.toString("UTF-8");
        assertEquals(printed, "Could not register using license_info.txt." + System.lineSeparator(), printed);
        // Exactly one request reaches the server: one log line within 5 s, then none within the
        // next 300 ms.
        assertNotNull(stubLog.poll(5, TimeUnit.SECONDS));
        assertNull(stubLog.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void registerActionOpensTheRegisterDialogWhenNotRegistered() throws Exception {
        // While unregistered, the action offers registration; it runs later because it opens a
        // modal dialog.
        final Action action = Registration.getRegisterAction();
        assertEquals("Register FileCarver...", action.getValue(Action.NAME));
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                action.actionPerformed(null);
            }
        });
        RegisterDialog dialog = waitForWindow(RegisterDialog.class);
        assertTrue(dialog.isModal());
        dialog.dispose();
    }

    @Test
    public void registrationDetailsShowTheLicence() throws Exception {
        // Info with three colon-separated parts and no end date; the details dialog shows the
        // holder and each part as its own label.
        Registration.license = new LicenseInfo(content("Jane Doe", "FileCarver:1.5.3:5", null));
        assertTrue(Registration.isRegistered());
        final Action action = Registration.getRegisterAction();
        assertEquals("View Registration Details...", action.getValue(Action.NAME));
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                action.actionPerformed(null);
            }
        });
        RegistrationDialog dialog = waitForWindow(RegistrationDialog.class);
        List<String> texts = new ArrayList<String>();
        for (JLabel label : find(dialog.getContentPane(), JLabel.class)) {
            texts.add(label.getText());
        }
        dialog.dispose();
        assertTrue(texts.toString(), texts.contains("Jane Doe") && texts.contains("FileCarver")
            && texts.contains("1.5.3") && texts.contains("5"));
    }

    @Test
    public void aboutShowsProductVersionAndRegistrationState() throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new AboutAction().actionPerformed(null);
            }
        });
        String message = nextMessage();
        assertTrue(message, message.contains("FileCarver 1.5.3") && message.contains("Unregistered"));

        // 36 hours left is shown as 2 days, so part of a day counts as a whole day.
        Registration.license = new LicenseInfo(content("Free Trial User", "Trial:1.5.3",
            new Date(System.currentTimeMillis() + 36 * 3600000L)));
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                AboutPanel.show();
            }
        });
        message = nextMessage();
        assertTrue(message, message.contains("Trial version: 2 days left"));
    }

    // --- rules and branches ---

    @Test
    public void trialCannotBeIssuedWithoutItsKeystoreAndPasswords() throws Exception {
        // Without its keystore and passwords, neither a trial licence nor the licence manager can
        // be created.
        LicenseValidator validator = new LicenseValidator();
        try {
            validator.loadLicense();
            fail("a licence was issued");
        } catch (Exception expected) {
        }
        try {
            new ProtectedLicenseManager(new LicenseProvider());
            fail("the licence manager accepted the parameters");
        } catch (Exception expected) {
        }
    }

    @Test
    public void nonEmptyAnswerIsNotTakenAsARefusal() throws Exception {
        // Three bytes of garbage must fail with something other than EOFException.
        File garbage = File.createTempFile("license", ".lic");
        garbage.deleteOnExit();
        Files.write(garbage.toPath(), new byte[] { 1, 2, 3 });
        try {
            new LicenseValidator().loadFile(garbage);
            fail("a garbage licence file was installed");
        } catch (EOFException e) {
            fail("a non-empty file is not a refusal");
        } catch (Exception expected) {
        }
    }

    @Test
    public void unreachableServerGivesTheNetworkMessage() throws Exception {
        String stubUrl = System.getProperty(Registration.REGISTRATION_URL);
        // Nothing answers on port 1 of localhost, so the call gives the network message; finally
        // restores the server's URL.
        System.setProperty(Registration.REGISTRATION_URL, "http://localhost:1/reg/");
        try {
            String message = Registration.registerOnline("Jane Doe", CODE);
            assertTrue(message, message.startsWith("Could not perform online registration."));
        } finally {
            System.setProperty(Registration.REGISTRATION_URL, stubUrl);
        }
    }

    @Test
    public void trialDaysRemainingNeverGoBelowZeroAndExpiredIsZero() {
        long hour = 3600000L;
        // A licence with no end date reports -1 days.
        assertEquals(-1, new LicenseInfo(content("Jane Doe", "FileCarver:1.5.3:1", null)).getDaysRemaining());
        // 29 days plus 1 hour left is counted up to 30. Licences that ended 12 or 48 hours ago
        // both report 0, never a negative number.
        assertEquals(30, new LicenseInfo(content("Free Trial User", "Trial:1.5.3",
            new Date(System.currentTimeMillis() + 29 * 24 * hour + hour))).getDaysRemaining());
        assertEquals(0, new LicenseInfo(content("Free Trial User", "Trial",
            new Date(System.currentTimeMillis() - 12 * hour))).getDaysRemaining());
        assertEquals(0, new LicenseInfo(content("Free Trial User", "Trial",
            new Date(System.currentTimeMillis() - 48 * hour))).getDaysRemaining());
    }

    @Test
    public void xmlSerializerRoundTripsAndWrapsErrors() throws Exception {
        // A Date must survive the trip to XML bytes and back.
        byte[] xml = XmlSerializer.toBytes(new Date(42));
        assertEquals(new Date(42), XmlSerializer.fromString(new String(xml, "UTF-8")));
        try {
            // An unknown class in the XML must come out as PersistenceServiceException and not as
            // another exception type.
            XmlSerializer.fromString("<java><object class=\"no.such.Type\"/></java>");
            fail();
        } catch (Exception e) {
            assertTrue(e.toString(), e instanceof PersistenceServiceException);
        }
    }
}
