/*
 * Deletes files from a directory until at most maxCount remain. Files are listed (optionally
 * filtered by name), sorted by the comparator, and removed from the front of that order. For
 * example, 7 files with maxCount 4 lose the first 3 and the call returns 4. An unlistable
 * directory returns 0.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

final class FileTrimmer {
    private static final FilenameFilter ACCEPT_ALL = new FilenameFilter() {
        @Override
        public boolean accept(File directory, String name) {
            return true;
        }
    };

    /**
     * Applies the limit to every file in the directory, since ACCEPT_ALL accepts any name.
     */
    static int trimFiles(File directory, int maxCount, Comparator<File> comparator) {
        return trimFiles(directory, ACCEPT_ALL, maxCount, comparator);
    }

    static int trimFiles(File directory, FilenameFilter filenameFilter, int maxCount, Comparator<File> comparator) {
        int length;
        File[] files = directory.listFiles(filenameFilter);
        if (files == null) {
            return 0;
        }
        length = files.length;
        Arrays.sort(files, comparator);
        for (File candidate : files) {
            if (length <= maxCount) {
                break;
            }
            candidate.delete();
            length--;
        }
        return length;
    }
}
