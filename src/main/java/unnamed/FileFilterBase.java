package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts definition files: readable "*.xml" files.
 */
public class FileFilterBase implements FileFilter {
    public boolean accept(File file) {
        return file.isFile() && file.canRead() && file.getName().toLowerCase().endsWith(".xml");
    }
}
