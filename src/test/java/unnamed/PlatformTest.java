/*
 * Checks two platform helpers against the running JVM: that the environment lookup returns what
 * System.getenv returns, and that the recent-files list, kept as a JSON file in the application
 * data folder, holds its ordering, length and existence rules after twelve temporary files are
 * added.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlatformTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Surefire sets FC_DEFINITIONS_DIR (pom.xml); the program must see it on Java 17. */
    @Test
    public void environmentVariableIsRead() {
        String dir = Platform.getEnvVariable("FC_DEFINITIONS_DIR");
        assertEquals(System.getenv("FC_DEFINITIONS_DIR"), dir);
        // The suffix check holds only because the build points the variable at a folder named
        // definitions; a null result would fail here with a NullPointerException.
        assertTrue(dir.endsWith("definitions"));
    }

    /** Newest first, at most 10, no duplicates, missing files dropped, stored in the data folder. */
    @Test
    public void recentFilesKeepTheTenNewest() throws Exception {
        File def = new File(Platform.getEnvVariable("FC_DEFINITIONS_DIR"), "Example.xml");
        FileEntry entry = new XmlFileReader().parseFile(def, new HashMap());
        entry.setFilePath(def.getName());
        File[] files = new File[12];
        for (int i = 0; i < files.length; i++) {
            files[i] = tmp.newFile("f" + i);
            RecentFiles.addRecent(files[i], entry);
        }
        // Adding files[5] again moves it to the front instead of adding a second entry.
        RecentFiles.addRecent(files[5], entry);
        // Trace: twelve adds capped at ten leave f11 down to f2; re-adding f5 gives f5, f11,
        // f10…f6, f4, f3, f2; deleting f11 drops it on load, leaving nine with f10 second and f2
        // last.
        files[11].delete();

        LinkedList list = RecentFiles.loadRecent();
        assertEquals(9, list.size());
        RecentEntry first = (RecentEntry) list.getFirst();
        assertEquals(files[5].getCanonicalPath(), first.path);
        assertEquals("Example.xml", first.format);
        assertEquals(files[10].getCanonicalPath(), ((RecentEntry) list.get(1)).path);
        assertEquals(files[2].getCanonicalPath(), ((RecentEntry) list.getLast()).path);
        assertTrue(new File(Platform.getAppDataDir(), "com.examplevendor.FileCarver.RecentDocs.json").exists());
    }
}
