package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maintains a list of recently opened files, most recent first. The list is
 * stored as JSON in a per-user data directory; entries whose files no longer
 * exist are dropped when the list is loaded.
 */
public final class RecentFiles {

    /**
     * <p> Gets the File for storage on this platform, creating the data
     * directory where needed. Returns null if no writable directory can be
     * found.</p>
     */
    private static File getStorageFile() {
        File ret = null;
        File storageDir;

        // first, see if the platform gives us an appropriate data directory
        File appDataDir = new File(Platform.getAppDataDir());

        // The platform directory is used only if it exists, is a directory and is writable.
        if (appDataDir.exists() && appDataDir.isDirectory() && appDataDir.canWrite()) {
            storageDir = appDataDir;
        } else {
            // otherwise use an application data directory on Windows,
            // or a hidden directory in the user's home elsewhere
            File f = null;
            if (System.getProperty("os.name").toLowerCase().indexOf("windows") != -1) {
                String winAppDataDir = System.getenv("APPDATA");
                String winDir;

                // If APPDATA is unset, windir plus "/Application Data" is used. Failing that, a
                // fixed path is used.
                if (winAppDataDir == null && (winDir = System.getenv("windir")) != null) {
                    winAppDataDir = winDir + "/Application Data";
                }

                if (winAppDataDir == null) {
                    winAppDataDir = "C:/WINDOWS/Application Data";
                }

                // only use the application data directory if it exists
                File base = new File(winAppDataDir);
                if (base.exists() && base.isDirectory()) {
                    String vendorDir = winAppDataDir + "/ExampleVendor";
                    File vendor = new File(vendorDir);
                    if (!vendor.exists()) {
                        // mkdir results are ignored. Whether the directory is usable is checked
                        // again afterwards.
                        vendor.mkdir();
                    }

                    // f is only assigned when the vendor directory is usable. Otherwise it stays
                    // null, so no storage file is returned.
                    if (vendor.exists() && vendor.isDirectory() && !(f = new File(vendorDir + "/FileCarver")).exists()) {
                        f.mkdir();
                    }
                }
            } else if (!(f = new File(System.getProperty("user.home") + "/.filecarver")).exists()) {
                f.mkdir();
            }

            // Without a writable directory the result is null. Loading then yields an empty list
            // and saving does nothing.
            storageDir = (f != null && f.exists() && f.isDirectory() && f.canWrite()) ? f : null;
        }

        if (storageDir != null) {
            ret = new File(storageDir.getAbsolutePath() + "/" + "com.examplevendor.FileCarver.RecentDocs.json");
        }
        return ret;
    }

    /**
     * Loads the recent files list, skipping entries whose file no longer
     * exists.
     */
    static LinkedList loadRecent() {
        LinkedList ret = new LinkedList();

        File f = getStorageFile();

        if (f != null && f.exists()) {
            try {
                // A read or parse failure ends the load and keeps any entries collected so far. If
                // the file itself fails, that means an empty list.
                String json = HexParser.readFileText(f);

                // now parse the json, so we can recover recent file info
                JSONArray recent = new JSONArray(json);
                for (int i = 0; i < recent.length(); i++) {
                    Object thisItem = recent.get(i);
                    if (thisItem instanceof JSONObject) {
                        JSONObject fileData = (JSONObject) thisItem;
                        // An entry whose keys cannot be read is skipped alone.
                        try {
                            String path = fileData.getString("file");
                            String fmt = fileData.getString("format");

                            // now build the entry and try to add it to ret.
                            if (path != null && fmt != null) {
                                RecentEntry rec = new RecentEntry(path, fmt);
                                File testObjFile = new File(rec.path);
                                // Missing files are dropped here, so they vanish from storage on
                                // the next save.
                                if (testObjFile.exists()) {
                                    ret.add(rec);
                                }
                            }
                        } catch (JSONException t) {
                        }
                    }
                }
            } catch (IOException e) {
            } catch (JSONException e) {
            }
        }

        return ret;
    }

    /**
     * Writes the list to the storage file, or deletes the file if the list is
     * empty.
     */
    static void saveRecent(LinkedList list) {
        String out = null;

        // An empty list leaves out null, which deletes the stored file.
        if (list.size() > 0) {
            JSONArray recent = new JSONArray();

            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                RecentEntry rec = (RecentEntry) iter.next();

                try {
                    JSONObject fileData = new JSONObject();
                    fileData.put("file", rec.path);
                    fileData.put("format", rec.format);
                    recent.put(fileData);
                } catch (Exception t) {
                }
            }

            // If serializing fails, out also stays null, and the existing file is deleted as well.
            try {
                StringBuilder ret = new StringBuilder();
                ret.append(recent.toString(0)).append("\n");

                out = ret.toString();
            } catch (Exception e) {
            }
        }

        File f = getStorageFile();
        if (f != null) {
            if (out != null) {
                try {
                    // Write errors are ignored, and the previous file contents may remain.
                    HexParser.writeFile(f, out);
                } catch (IOException e) {
                }
            } else if (f.exists()) {
                // nothing to store, so remove the file
                f.delete();
            }
        }
    }

    /**
     * Adds a file and its format to the front of the recent files list,
     * keeping at most 10 entries.
     */
    public static void addRecent(File file, FileEntry ref) {
        String path = null;
        try {
            // The canonical path makes different spellings of the same file match. If it cannot be
            // resolved, nothing is recorded.
            path = file.getCanonicalPath();
        } catch (IOException ioe) {
        }

        if (path != null) {
            LinkedList l = loadRecent();
            LinkedList l2 = new LinkedList();

            // traverse through, removing the pathname from the list
            Iterator iter = l.iterator();
            while (iter.hasNext()) {
                RecentEntry next = (RecentEntry) iter.next();
                // The same path is removed first so that reopening a file moves it to the front
                // instead of duplicating it.
                if (!path.equals(next.path)) {
                    l2.add(next);
                }
            }

            // add the new one
            l2.addFirst(new RecentEntry(path, ref.filePath));

            // shorten the list
            while (l2.size() > 10) {
                // Only the 10 most recent entries are kept.
                l2.removeLast();
            }

            // and save the new list
            saveRecent(l2);
        }
    }
}
