package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlatformTest {

    /** Surefire sets FC_DEFINITIONS_DIR (pom.xml); the program must see it on Java 17. */
    @Test
    public void environmentVariableIsRead() {
        String dir = Platform.getEnvVariable("FC_DEFINITIONS_DIR");
        assertEquals(System.getenv("FC_DEFINITIONS_DIR"), dir);
        assertTrue(dir.endsWith("definitions"));
    }

    @Test
    public void baseDirectoryEndsWithSeparator() {
        assertTrue(Platform.getBaseDirectory().startsWith(Platform.getAppDataDir()));
        assertTrue(Platform.getBaseDirectory().endsWith(java.io.File.separator));
    }
}
