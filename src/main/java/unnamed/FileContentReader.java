/*
 * Reads a whole file into a String by opening a buffered stream on its path and passing it to
 * IoUtils.readFully. The stream is closed in a finally block, whether reading returns or throws.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

class FileContentReader implements FileContents.Reader {
    @Override
    public String readFile(File fileName) throws FileNotFoundException {
        return readFileContent(fileName.getPath());
    }

    private static String readFileContent(String path) throws FileNotFoundException {
        BufferedInputStream fileInputStream = null;
        try {
            fileInputStream = new BufferedInputStream(new FileInputStream(path));
            return IoUtils.readFully(fileInputStream);
        } finally {
            IoUtils.closeQuietly((Closeable) fileInputStream);
        }
    }
}
