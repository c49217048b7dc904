/*
 * Answers platform questions: where per-user data and install folders are, which desktop actions
 * exist, and how to open a file with its system program. The desktop class is reached only through
 * reflection, so getDesktop gives null when it is unavailable, and isDesktopActionSupported and
 * openFile then do nothing. getBaseDirectory builds on getAppDataDir, and getDefaultFileDir falls
 * back to getAppDirectory.
 */
package unnamed;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;

/*
* Utility methods for cross-platform compatibility.
 */
public abstract class Platform {

    /*
     * Get an environment variable.
     */
    public static String getEnvVariable(String name) {
        return System.getenv(name);
    }


    /**
     * Looks up java.awt.Desktop and calls its static getDesktop by reflection; any throwable, such
     * as a missing class, is swallowed and gives null.
     */
    public static Object getDesktop() {
        try {
            Class clazz = Class.forName("java.awt.Desktop");
            if (clazz != null) {
                Method method = clazz.getMethod("getDesktop");
                return method.invoke(null);
            }
        } catch (Throwable t) {
        }
        return null;
    }


    /**
     * Mode names a Desktop.Action constant such as OPEN. The result is false when there is no
     * desktop, getEnumConstant gives null, or isSupported does not return a Boolean.
     */
    public static boolean isDesktopActionSupported(String mode) {
        boolean b = false;
        Object desktop = getDesktop();
        if (desktop != null) {
            Object action = Invoker.getEnumConstant("java.awt.Desktop$Action", mode);
            if (action != null) {
                Object result = Invoker.invoke(desktop, "isSupported", action);
                if (result instanceof Boolean) {
                    b = (Boolean)result;
                }
            }
        }
        return b;
    }


    /**
     * Tell the desktop to launch the program for a given file.
     */
    public static void openFile(File file) {
        Object desktop = getDesktop();
        if (desktop != null) {
            Invoker.call(desktop, "open", file);
        }
    }


    /**
     * The path to the folder where application data gets stored.
     */
    public static String getAppDataDir() {
        String dir = null;
        // A set mrj.version marks the Mac runtime. There the preferences folder is requested from
        // the platform file manager by reflection, and Library/Preferences under the home
        // directory is the fallback.
        if (System.getProperty("mrj.version") != null) {
            try {
                final int KPreferencesFolderType = HexParser.fourCharCode("pref");
                Class clazz = Class.forName("com.apple.eio.FileManager");
                Method method = clazz.getMethod("findFolder",
                        new Class[]{short.class, int.class});
                dir = (String)method.invoke(null,
                        new Object[]{Short.valueOf((short) -32763), KPreferencesFolderType});
            } catch (Throwable t) {
            }
            if (dir == null) {
                dir = System.getProperty("user.home") + "/Library/Preferences/";
            }
        } else {
            // On Windows, APPDATA is preferred, then windir plus Application Data; other systems
            // use a hidden folder in the home directory.
            if (System.getProperty("os.name").toLowerCase().indexOf("windows") != -1) {
                String str = System.getenv("APPDATA");
                if (str == null) {
                    str = System.getenv("windir");
                    if (str != null) {
                        str += "/Application Data";
                    }
                }
                dir = str + "/Acme Labs/FileCarver";
            } else {
                dir = System.getProperty("user.home") + "/.filecarver";
            }
        }
        return dir;
    }


    /**
     * The per-user data folder, ending in a separator.
     */
    public static String getBaseDirectory() {
        return getAppDataDir() + File.separator;
    }


    public static File getDefaultFileDir() {
        String name = "FC_DEFAULT_FILE_DIR";
        File dir = null;
        String var = getEnvVariable(name);
        // The folder from the environment is used only if it exists.
        if (var != null) {
            dir = new File(var);
            if (!dir.exists()) {
                dir = null;
            }
        }
        if (dir == null) {
            dir = new File(getAppDirectory());
        }
        return dir;
    }


    /**
     * The path to the folder where this utility is running from.
     */
    public static String getAppDirectory() {
        // The code source location is a URL path. A jar or exe path is cut to its folder, and a
        // bundle path is climbed four levels to the folder holding the .app. Percent escapes such
        // as %20 are decoded last.
        String path = Platform.class.getProtectionDomain().getCodeSource().getLocation().getFile();

        // If deployed as a Jar file directly or as an executable on Windows.
        if (path.endsWith(".jar") || //$NON-NLS-1$
                path.endsWith(".exe")) { //$NON-NLS-1$
            path = new File(path).getParent();
        }

        // If deployed as a Mac OS X Bundle.
        if (path.endsWith(".app/Contents/Resources/Java")) { //$NON-NLS-1$
            path = new File(path).getParentFile().getParentFile().getParentFile().getParent();
        }

        try {
            path = URLDecoder.decode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        return path;
    }
}
