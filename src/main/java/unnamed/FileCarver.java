/*
 * Starts the program by choosing a look and feel for the operating system, then stops if the clock
 * reads more than a day before a reference date or the Rhino class cannot be found. It then runs
 * license registration and loads format definitions. With "-d path" only that file is parsed,
 * through loadDefinition, and each further argument is opened against it. Otherwise
 * loadDefinitions parses every matching file in a definitions directory into the shared
 * DefinitionList, and each argument is opened with a prompt for its format. Both loaders pick the
 * same filter: a schema-validating one built by reflection when possible, else DefaultFilter,
 * whose errors join the parser's errors in a FormatErrorPanel.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class FileCarver {
    public static void main(String[] args) {
        // set Mac-specific application menu handler if running on a Mac
        if (System.getProperty("mrj.version") != null) {
            // A failure to set the look and feel is ignored and the default one stays in place.
            try {
                UIManager.setLookAndFeel(
                    UIManager.getSystemLookAndFeelClassName());
            } catch (Exception e) {}
            new MacMenuApp();
            System.setProperty("apple.laf.useScreenMenuBar", "true");
            WindowUtils.createHiddenRoot();
        } else if (System.getProperty("os.name").toLowerCase().indexOf(
                   "windows") != -1) {
            try {
                UIManager.setLookAndFeel(
                    "com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            } catch (Exception e) {}
        } else {
            // Only the branch that is neither Mac nor Windows sets these SwingUtils flags.
            SwingUtils.enabled = true;
            SwingUtils.useSwingChooser = true;
            try {
                UIManager.setLookAndFeel(
                    "com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
            } catch (Exception e) {}
        }

        // make sure system date and time is set correctly
        long timeSpan = System.currentTimeMillis() -
            DocumentWindow.releaseDate.getTime();
        // 86400000 ms is one day. Launch stops only when the clock reads more than a day before
        // DocumentWindow.releaseDate; any clock ahead of it passes.
        if (timeSpan < -86400000L) {
            JOptionPane.showMessageDialog(null, "Please adjust your system clock" +
                " to the correct date and time and re-launch FileCarver.");
            System.exit(-1);
        }

        try {
            // Loading the class by name only tests that the library is on the class path; nothing
            // is instantiated.
            Class.forName("org.mozilla.javascript.Context");
        } catch (ClassNotFoundException e) {
            JOptionPane.showMessageDialog(null,
                "The Rhino JavaScript library - 'js.jar' - was not found. Please make sure\n" +
                "that it is present in the same directory as FileCarver.",
                "Startup Error", JOptionPane.ERROR_MESSAGE);
            System.exit(-1);
        }

        // load license
        boolean isRegistered = Registration.registerLicense();
        if (!isRegistered) {
            // The dialog is parented on a new empty EditorWindow. Afterwards isRegistered is set
            // true whatever the dialog did, so the definition-loading branch below always runs.
            RegisterDialog dlg = new RegisterDialog(new EditorWindow(""), null);
            dlg.setVisible(true);
            isRegistered = true;
        }

        DefinitionList dl;

        // if user specified the definition file from which to load file defs.
        if (args.length > 0 && args[0].equals("-d")) {
            // A bare "-d" has no path after it, so the program exits before args[1] is read, which
            // would otherwise throw ArrayIndexOutOfBoundsException.
            if (args.length == 1) {
                JOptionPane.showMessageDialog(new EditorWindow(""),
                    "The path to the definition file must be specified " +
                    "following the \"-d\" option.");
                System.exit(-1);
            }

            // loads definition file specified by user
            FileEntry fe = loadDefinition(args[1].trim());
            // The filter can refuse the file without recording an error.
            if (fe == null) {
                JOptionPane.showMessageDialog(null, "The definition file '" + args[1].trim() + "' could not be loaded.");
                System.exit(-1);
            }
            File path;
            int numErrors = 0;
            // Arguments from index 2 on are input files; resolveFile reports and skips bad ones.
            // numErrors counts the files actually opened. For example, "-d def.xml a.bin
            // missing.bin" opens a.bin and leaves numErrors at 1.
            for (int i=2; i<args.length; i++) {
                if ((path = resolveFile(args[i].trim(), "input")) != null) {
                    DialogUtils.openWithDefinition(path, fe);
                    numErrors++;
                }
            }

            // show definition selector window if user has not specified any
            // files to error check
            if (numErrors == 0) {
                DefinitionChooserFrame df =
                    DefinitionChooserFrame.getInstance();
                df.setVisible(true);
            }
            // Returning here skips the directory scan, so the list holds only the entry that
            // loadDefinition already added.
            return;

        } else {

            if (isRegistered) {
                ArrayList definitions = null;

                IndeterminateProgressFrame f;
                f = new IndeterminateProgressFrame(
                    "Loading format definitions...");
                f.setVisible(true);

                try {
                    // Reflection exceptions from building the filter propagate out of
                    // loadDefinitions and end the program with status 1 after the progress frame
                    // is hidden.
                    definitions = loadDefinitions(f);
                } catch (Exception e) {
                    f.setVisible(false);
                    JOptionPane.showMessageDialog(null, "Launch Error: " +
                        e.toString() + "\n\n" + HexParser.stackTraceToString(e));
                    System.exit(1);
                }

                // definitions cannot be null here because the catch above exits. An empty list,
                // for example when every file failed to parse, also ends the program.
                if (definitions.size() == 0) {
                    f.setVisible(false);
                    JOptionPane.showMessageDialog(null, "No valid " +
                        "file format definitions found! Good bye...");
                    System.exit(-1);
                } else {
                    dl = DefinitionList.getInstance();
                    dl.addAll(definitions);

                    DefinitionChooserFrame cf =
                        DefinitionChooserFrame.getInstance();
                    cf.setVisible(true);
                }
                f.setVisible(false);
                f.dispose();
            }

            File path;
            // In this mode every argument from index 0 on is an input file, opened with a prompt
            // for its format.
            for (int i=0; i<args.length; i++) {
                if ((path = resolveFile(args[i].trim(), "input")) != null) {
                    DialogUtils.openAskingFormat(path.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Checks run in order (exists, readable, not a directory), and the first failure shows a
     * message naming the type ("input" or "definition") and returns null. So a missing file
     * reports "does not exist" rather than "could not be read".
     */
    private static File resolveFile(String fileName, String type) {
        File file = new File(fileName);

        if (!file.exists()) {
            JOptionPane.showMessageDialog(new EditorWindow(""),
                "The " + type + " file '" + fileName + "' does not exist.");
            return null;
        } else if (!file.canRead()) {
            JOptionPane.showMessageDialog(new EditorWindow(""),
                "The " + type + " file '" + fileName + "' could not be read.");
            return null;
        } else if (file.isDirectory()) {
            JOptionPane.showMessageDialog(new EditorWindow(""),
                "The specified " + type + " file path '" + fileName +
                "' is a directory!");
            return null;
        }

        return file;
    }

    /**
     * Unlike loadDefinitions, this exits on an unresolvable path and swallows reflection failures
     * while building the filter, falling back to DefaultFilter. Any recorded error shows the
     * warning dialog and then exits, so a returned entry was parsed without errors. It returns
     * null when the filter rejects the file, or when the parser yields no entry without recording
     * an error.
     */
    private static FileEntry loadDefinition(String filePath) {
        File inputFile = resolveFile(filePath, "definition");
        if (inputFile == null) {
            System.exit(-1);
        }
        FileFilter df = null;
        try {
            df = createSchemaFilter();
        } catch (Exception e) {}
        if (df == null) {
            df = new DefaultFilter();
        }

        HashMap errors = new HashMap();
        ArrayList defList = new ArrayList();
        FileEntry fe = null;

        if (df.accept(inputFile)) {
            XmlFileReader parser = new XmlFileReader();
            fe = parser.parseFile(inputFile, errors);
            if (fe != null) {
                fe.setFilePath(inputFile.getName());
                defList.add(fe);
            }
        }

        // Only the reflectively built filter is asked for getResults. Any exception here,
        // including putAll on a null map, is absorbed by the empty catch.
        if (!(df instanceof DefaultFilter)) {
            // collect the validating filter's error messages through its
            // 'getResults()' method
            HashMap map = null;
            try {
                map = collectResults(df);
                errors.putAll(map);
            } catch (Exception e) {}
        }

        if (errors.size() > 0) {
            FormatErrorPanel p = new FormatErrorPanel(errors, false);
            JDialog d = SwingUtils.createWarningDialog(new EditorWindow(""),
                "Parse Errors", p);
            d.setVisible(true);
            // The program exits once setVisible returns.
            System.exit(-1);
        }

        // This step is reached only when there were no errors, and it adds the single parsed entry
        // to the shared list.
        DefinitionList dl = DefinitionList.getInstance();
        dl.addAll(defList);

        return fe;
    }

    /**
     * The directory comes from FC_DEFINITIONS_DIR if set, else "definitions" under the application
     * directory. listFiles returns null for a missing or unreadable directory, which leaves the
     * list empty. Each file the filter accepts is parsed and kept with its file name. Errors are
     * shown over the caller's frame but loading goes on, returning whatever parsed.
     */
    public static ArrayList loadDefinitions(JFrame f) throws
        IllegalAccessException, InstantiationException,
        InvocationTargetException {
        JDialog d;
        HashMap errors = new HashMap();
        ArrayList defList = new ArrayList();

        FileFilter df;
        if ((df = createSchemaFilter()) == null) {
            df = new DefaultFilter();
        }

        String formatsPath;
        File directory;
        if ((formatsPath = Platform.getEnvVariable("FC_DEFINITIONS_DIR")) !=
            null) {
            directory = new File(formatsPath);
        } else {
            directory = new File(Platform.getAppDirectory(), "definitions");
        }

        File[] files;
        if ((files = directory.listFiles(df)) != null) {
            XmlFileReader parser = new XmlFileReader();
            FileEntry entry;
            for (int i=0; i<files.length; i++) {
                if ((entry = parser.parseFile(files[i], errors)) != null) {
                    entry.setFilePath(files[i].getName());
                    defList.add(entry);
                }
            }
        }

        if (!(df instanceof DefaultFilter)) {
            // collect the validating filter's error messages through its
            // 'getResults()' method
            HashMap map = null;
            // Unlike loadDefinition, exceptions from collecting results are not caught here and
            // reach the caller.
            map = collectResults(df);
            errors.putAll(map);
        }

        if (errors.size() > 0) {
            FormatErrorPanel p = new FormatErrorPanel(errors, true);
            d = SwingUtils.createWarningDialog(f, "Parse Errors", p);
            d.setVisible(true);
            d.dispose();
        }
        return defList;
    }

    // try to load external XML Schema-enabled validator class
    private static FileFilter createSchemaFilter() throws
        IllegalAccessException, InstantiationException,
        InvocationTargetException  {
        FileFilter df = null;

        Constructor constructor = null;
        Class cls = null;
        try {
            // If the runtime lacks SchemaFactory, or the class ValidatingFileFilter cannot be loaded,
            // constructor stays null and the method returns null.
            Class.forName("javax.xml.validation.SchemaFactory");

            ClassLoader classLoader = FileCarver.class.getClassLoader();
            cls = classLoader.loadClass("unnamed.ValidatingFileFilter");

            // The first public constructor with exactly three parameters is chosen. The arguments
            // passed below (schema file, null, Boolean true) must fit its parameter types, or
            // newInstance throws IllegalArgumentException.
            Constructor[] cons = cls.getConstructors();
            for (int i=0; i<cons.length; i++) {
                if (cons[i].getParameterTypes().length == 3) {
                    constructor = cons[i];
                    break;
                }
            }
        } catch (ClassNotFoundException e) {}

        if (constructor != null) {
            File schemaFile = new File(Platform.getAppDirectory(),
                "xml_schema.xsd");
            // A missing schema file brings up the warning on every call and returns null, so
            // callers fall back to DefaultFilter.
            if (schemaFile.exists()) {
                df = (FileFilter) constructor.newInstance(schemaFile, null,
                    new Boolean(true));
            } else {
                JOptionPane.showMessageDialog(null,
                    "Warning: XML Schema file ('xml_schema.xsd') was not found. " +
                    "Validation\nof file format definitions using the schema will " +
                    "not be performed.", "XML Schema File Not Found",
                    JOptionPane.WARNING_MESSAGE);
            }
        }
        return df;
    }

    /**
     * Scans all public methods named getResults and invokes each with no arguments; the last
     * match's map wins. It returns null when no such method exists.
     */
    private static HashMap collectResults(FileFilter fileFilter) throws
        IllegalAccessException, InvocationTargetException  {
        HashMap map = null;
        Method[] methods = fileFilter.getClass().getMethods();
        for (int i=0; i<methods.length; i++) {
            if (methods[i].getName().equals("getResults")) {
                map = (HashMap) methods[i].invoke(fileFilter, null);
            }
        }
        return map;
    }
}
