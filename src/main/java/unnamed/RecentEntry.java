package unnamed;

/**
 * One recently opened file: its path and the file name of its definition.
 */
final class RecentEntry {
    final String path;
    final String format;

    RecentEntry(String path, String format) {
        this.path = path;
        this.format = format;
    }
}
